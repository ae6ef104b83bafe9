package com.MyCollage.listener;

/**
 * Events from ManagerCollage. Called on the main thread.
 */
public interface CollageViewListener {

    /**
     * A cell was tapped and is now the selected cell.
     *
     * @param isSelected true when that cell was already selected (with its highlight showing)
     *                   before the tap
     */
    void onCollageTouched(boolean isSelected);
}
