package com.PrilaTra.book.AllTab;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Listener of one AssetDownloader download. The loaded picture is kept in localFile, so the next
 * download of the same url reads it from there.
 */
public abstract class AssetLoadingListener implements ImageLoadingListener {
    private File localFile;

    public AssetLoadingListener(File localFile) {
        this.localFile = localFile;
    }

    public File getLocalFile() {
        return localFile;
    }

    /**
     * Writes the bitmap to localFile as PNG; a failed write only leaves no local copy.
     */
    void saveToLocalFile(Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(localFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
