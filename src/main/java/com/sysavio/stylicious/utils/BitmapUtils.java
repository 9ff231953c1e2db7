/*
 * Image helpers for loading, scaling, rotating and allocating bitmaps. loadSampledBitmap reads a
 * file's size, picks a power-of-two sample size with calculateSampleSize, decodes the downsampled
 * image and rotates it by its EXIF orientation through applyExifRotation. The other methods stand
 * on their own: scaling a bitmap into a drawable, reading only the bounds, allocating blank
 * ARGB_8888 bitmaps and converting dp to pixels.
 */
package com.sysavio.stylicious.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.util.TypedValue;
import android.view.Display;

import com.sysavio.stylicious.globals.ItemCatalog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapUtils {

    public static int fullQuality = 100;
    public static int thumbQuality = 80;
    public static int defaultQuality = 80;

    /**
     * Scales width and height by the same factor with filtering, so a scale of 0.5 turns a 400x300
     * bitmap into 200x150.
     */
    public static BitmapDrawable toScaledDrawable(Context context, Bitmap src, float scale){

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        Bitmap bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Only the size and type fields are filled, because inJustDecodeBounds stops pixel decoding;
     * if the file cannot be opened, the exception is printed and the options come back with those
     * fields unset.
     */
    public static BitmapFactory.Options readImageBounds(Activity activity, File file){

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(fileInputStream, null, options);
            fileInputStream.close();

        } catch (Exception e){
            e.printStackTrace();
        }
        return options;
    }

    public static Bitmap loadSampledBitmap(File file, int maxSize){

        Bitmap bitmap = null;
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the bounds, so the full-size image is never held in
            // memory.
            options.inJustDecodeBounds = true;
            options.inTempStorage = new byte[1024];
            options.inPurgeable = true;
            FileInputStream in = new FileInputStream(file);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;

            // Only the width drives the sample size, so a tall, narrow image may stay larger than
            // maxSize in height.
            int sampleSize = calculateSampleSize(imageWidth, maxSize);

            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[32 * 1024];

            in = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();

            // If the EXIF data cannot be read, the unrotated bitmap is kept.
            try {
                bitmap =  applyExifRotation(file, bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            // A missing or unreadable file makes this method return null.
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Halves fullSize while it is at least twice targetSize and doubles the factor each time, for
     * at most 10 halvings (1024). Example: 4000 and 1000 give 4000 to 2000 (factor 2), then 2000
     * to 1000 (factor 4), then 1000 < 2000 stops, so the result is 4.
     */
    private static int calculateSampleSize(int fullSize, int targetSize) {
        int inSampleSize = 1;
        for (int i = 0; i < 10; i++) {
            if (fullSize < targetSize * 2) {
                break;
            }
            fullSize /= 2;
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap applyExifRotation(File imageFile, Bitmap bitmap) throws IOException {

        ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
        String orient = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
        // A missing orientation tag counts as normal, which leaves the bitmap unrotated.
        int orientation = orient != null ? Integer.parseInt(orient) : ExifInterface.ORIENTATION_NORMAL;

        int rotationAngle = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;

        if (rotationAngle != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        return bitmap;
    }
    /**
     * Allocates an ARGB_8888 bitmap the size of the default display; an exception during
     * allocation yields null.
     */
    public static Bitmap captureScreen(Activity activity) {
        Bitmap bitmap = null;

        try {
            Display display = activity.getWindowManager().getDefaultDisplay();
            bitmap = Bitmap.createBitmap(display.getWidth(),
                    display.getHeight(),
                    Bitmap.Config.ARGB_8888);

        } catch (Exception e) {
        }

        return bitmap;
    }

    public static Bitmap createEmptyBitmap(){

        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(ItemCatalog.displayWidth, ItemCatalog.displayHeight, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * With a display density of 2, 10 dp gives 20 px.
     */
    public static float dpToPx(Context context, float dp){
        Resources r = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());

        return px;
    }
}
