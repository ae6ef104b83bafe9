package com.PrilaTra.book;

/**
 * Built-in frame templates, parsed into moreapp.FrameCollection. Frames 1..totalImage are the
 * assets frame/frame_N.png; each define gives, for the frames start..end, the number of photo
 * slots and the collage define (slot rectangles) that ManagerCollage uses.
 */
public class AppConstants2 {
    public static final String FRAMES_JSON = "{"
            + "\"totalImage\":9,"
            + "\"photoFramePosition\":1,"
            + "\"defines\":["
            + "{\"start\":1,\"end\":3,\"totalCollageItemContainer\":1,\"indexDefineCollage\":1},"
            + "{\"start\":4,\"end\":5,\"totalCollageItemContainer\":2,\"indexDefineCollage\":2},"
            + "{\"start\":6,\"end\":6,\"totalCollageItemContainer\":2,\"indexDefineCollage\":3},"
            + "{\"start\":7,\"end\":8,\"totalCollageItemContainer\":3,\"indexDefineCollage\":4},"
            + "{\"start\":9,\"end\":9,\"totalCollageItemContainer\":3,\"indexDefineCollage\":5}"
            + "]}";
}
