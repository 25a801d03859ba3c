/*
 * Loads image files at a reduced size, turns bitmaps into Base64 JPEG text or PNG files, and frees
 * bitmaps once they are done with. decodeSampledFile reads the file twice with BitmapFactory. The
 * first pass reads only the dimensions, so calculateInSampleSize can pick a scale factor. The
 * second pass decodes the pixels at that scale. bitmapToBase64 and recycleBitmap use up the bitmap
 * they are given, so callers must not draw or reuse it afterwards.
 */
package com.jalrira.common.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtil {

    /**
     * Returns the smaller of the two rounded size ratios, or 1 when the image already fits. For a
     * 1600-high, 960-wide image and a 480 by 800 target, both ratios round to 2, giving 2. For
     * 1000 high by 3000 wide the ratios are 1 and 6, giving 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledFile(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and returns no
        // bitmap, which is why its result is ignored.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // The target is 480 wide and 800 high.
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        // The flag must be cleared, or the second call would again return no pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    @SuppressLint("NewApi")
    public static String bitmapToBase64(Bitmap bitmap) throws Exception {
        String base64 = "";
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 40 JPEG, then Base64.DEFAULT text. The bitmap is recycled afterwards, so the
            // caller can no longer use it. A null bitmap yields "".
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
            base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

            baos.close();
            recycleBitmap(bitmap);
        }

        return base64;
    }


    public static void saveBitmapPng(Bitmap bmp, String fileFolder, String fileName) {

        if (isExternalStorageReady()) {
            File path = new File(fileFolder);
            if (!path.exists()) {
                path.mkdirs();
            }
            // ".png" is appended here, so callers pass the name without an extension. If bmp is
            // null, opening the stream still creates the file, which stays empty. Nothing is
            // written at all while external storage is not mounted.
            File f = new File(fileFolder, fileName + ".png");

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                if (null != bmp && bmp.compress(Bitmap.CompressFormat.PNG,
                        100, fos)) {
                    fos.flush();
                }
            } catch (FileNotFoundException e) {
                // A failed open or write deletes the file, so no partial PNG remains.
                f.delete();
                e.printStackTrace();
            } catch (IOException e) {
                f.delete();
                e.printStackTrace();
            } finally{
                if (fos != null) {
                    try{
                        fos.close();
                    }catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static boolean isExternalStorageReady() {
        return Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    @SuppressLint("NewApi")
    public static Bitmap decodeBitmap(String path) {
        return decodeSampledFile(path);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // Does nothing for null or an already recycled bitmap, so repeated calls are harmless.
        // System.gc only asks the VM to collect.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
    }
}
