/*
 * Writes a Bitmap to a file as a PNG, creating any missing parent directories first and logging
 * any I/O error instead of throwing it.
 */
package com.gallavia.base.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {


    public static void saveBitmapPng(Bitmap bmp , File file){
        // Without this step, FileOutputStream would fail when the parent directory does not exist.
        // The mkdirs result is not checked, so a failure only shows up when the stream is opened.
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            LogUtil.exception(e);
        }finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    LogUtil.exception(e);
                }
            }
        }
    }

}
