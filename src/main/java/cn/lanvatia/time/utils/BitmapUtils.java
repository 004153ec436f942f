package cn.lanvatia.time.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;

/** Bitmap file helpers. */
public class BitmapUtils {
    /** The decoded image, or null when the file is missing or unreadable. */
    public static Bitmap fileToBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /** Writes the bitmap as PNG (JPEG for .jpg/.jpeg); returns the file's path, or "" on failure. */
    public static String BitmapToFile(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return "";
        }
        File parent = file.getParentFile();
        if (parent != null) {
            // The mkdirs result is not checked. A missing folder surfaces as an exception below,
            // and the method returns "".
            parent.mkdirs();
        }
        String name = file.getName().toLowerCase();
        // The extension match ignores case. Any other extension gets PNG data.
        Bitmap.CompressFormat format = name.endsWith(".jpg") || name.endsWith(".jpeg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 matters only for JPEG, since PNG is lossless.
            bitmap.compress(format, 100, out);
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        // Multiples of 360, including 0 and -360, return the same bitmap object. Any other angle
        // returns a new bitmap and leaves the input as it was.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // true filters the pixels, so rotated edges come out smooth.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
