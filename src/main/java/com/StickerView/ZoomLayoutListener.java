package com.StickerView;

/**
 * Reports the touches and scale changes of a ZoomLayout.
 */
public interface ZoomLayoutListener {

    /** A pinch step changed the scale by this factor. */
    void onScale(float factor);

    /** A pinch or pan ended; the layout holds this scale and getPrevDx/getPrevDy. */
    void onScaleFinished(float scale);

    /** Any finger went down on the layout. */
    void onTouchDown();

    /** The last finger went up. */
    void onTouchUp();

    /** The content scale is now currentScale. */
    void onZoomScaleChanged(float currentScale);
}
