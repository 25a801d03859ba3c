/*
 * Turns camera images upright according to their EXIF orientation tag. rotateImageFile reads the
 * tag through getExifRotation, then decodes the file at reduced size and rotates it with
 * rotateBitmap. It writes the result as a PNG beside the source and returns that new path. Images
 * needing no rotation keep their own path. Each step recycles the bitmap it was handed, so
 * ownership moves forward along the chain.
 */
package com.jalrira.common.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class ImageRotator {
    public static int getExifRotation(String absFilePath) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(absFilePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees. Mirrored or transposed orientations, a
            // missing tag and an unreadable file all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    rotation = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotation;
    }

    public static Bitmap rotateBitmap(Bitmap srcBitmap, int rotation)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);

        Bitmap destBitmap = null;

        try
        {
            // When memory runs out, the source comes back unrotated. The source is recycled only
            // when a distinct bitmap was produced, since createBitmap can return the source
            // itself.
            destBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
        }
        catch(OutOfMemoryError err)
        {

        }

        if(destBitmap == null)
        {
            destBitmap = srcBitmap;
        }

        if(srcBitmap != destBitmap)
        {
            BitmapUtil.recycleBitmap(srcBitmap);
        }

        return destBitmap;
    }

    public static String rotateImageFile(String sourceImageFile)
    {
        final String rotatedPrefix = "ROTATED_";

        if(sourceImageFile == null)
        {
            return null;
        }

        try
        {
            File file = new File(sourceImageFile);

            int rotation = getExifRotation(sourceImageFile);

            if(rotation != 0)
            {
                Bitmap srcBitmap = BitmapUtil.decodeBitmap(sourceImageFile);
                Bitmap destBitmap = rotateBitmap(srcBitmap, rotation);
                // Only ".png" is stripped, so "a.jpg" is saved as "ROTATED_a.jpg.png".
                String rotatedName = rotatedPrefix + file.getName().replace(".png", "");
                BitmapUtil.saveBitmapPng(destBitmap, file.getParent(), rotatedName);

                BitmapUtil.recycleBitmap(destBitmap);

                // saveBitmapPng always writes a ".png" file
                return file.getParent() + "/" + rotatedName + ".png";
            }
            else
            {
                return sourceImageFile;
            }
        }
        catch(Exception e)
        {

        }

        // Reached only after an exception, so the caller gets the original path as if no rotation
        // were needed.
        return sourceImageFile;
    }
}
