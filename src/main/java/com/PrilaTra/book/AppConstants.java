package com.PrilaTra.book;

import android.os.Environment;

/**
 * Storage paths and shared data of the app. Every folder path ends with '/', so file names can be
 * appended directly; folders are created by their writers before the first write.
 */
public class AppConstants {
    /**
     * The app's folder on external storage.
     */
    public static final String APP_FOLDER_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoCollage/";
    /**
     * Marker file inside the app folder; it hides nothing, so media scans still list the saved photos.
     */
    public static final String APP_FILE_PATH = APP_FOLDER_PATH + ".photocollage";
    /**
     * Saved pictures (image<ms>.jpg), also listed by the menu and the gallery.
     */
    public static final String PATH_SAVED = APP_FOLDER_PATH + "Saved/";
    /**
     * Working files of the editor.
     */
    public static final String PATH_TEMP = APP_FOLDER_PATH + "Temp/";
    /**
     * The text editor renders its text here; the photo editor adds it as a sticker.
     */
    public static final String TEXT_IMAGE_PATH = PATH_TEMP + "text_sticker.png";
    /**
     * File name endings counted as pictures (case-sensitive).
     */
    public static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png"};
    /**
     * Palette colours, RRGGBB hex without '#'.
     */
    public static final String[] colorCodes = {
            "FFFFFF", "000000", "9E9E9E", "607D8B", "795548",
            "F44336", "E91E63", "9C27B0", "673AB7", "3F51B5",
            "2196F3", "03A9F4", "00BCD4", "009688", "4CAF50",
            "8BC34A", "CDDC39", "FFEB3B", "FFC107", "FF9800",
            "FF5722"
    };
    /**
     * Set by the menu from the package name at start.
     */
    public static String FILE_PROVIDER_AUTHORITY = "";
    /**
     * Built-in frame templates, parsed into moreapp.FrameCollection. Frames 1..totalImage are the
     * assets frame/frame_N.png; each define gives, for the frames start..end, the number of photo
     * slots and the collage define (slot rectangles) that ManagerCollage uses.
     */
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
