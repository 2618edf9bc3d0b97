/*
 * Saves an image that the game made and has the media scanner add it to the gallery.
 */
package com.quanevo.bfg.placeholder.utils;

import android.media.MediaScannerConnection;

import com.quanevo.bfg.placeholder.App;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageGallery {
    public static void setImageToGallery(String filePath, byte [] pImageData, int nImageDataSize)
    {
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(pImageData, 0, nImageDataSize);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        MediaScannerConnection.scanFile(App.getApp(), new String[] { filePath }, null, null);
    }
}
