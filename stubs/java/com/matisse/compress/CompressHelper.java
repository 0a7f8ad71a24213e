// Stand-in for an outside class the project uses: shrinks a picture to at most 720x1280 (either way round)
// and writes it as a JPEG (quality 80) into the cache dir.
package com.matisse.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CompressHelper {
    private static final int MAX_SHORT_SIDE = 720;
    private static final int MAX_LONG_SIDE = 1280;
    private static CompressHelper instance;

    private final File cacheDir;

    private CompressHelper(Context context) {
        cacheDir = context.getCacheDir();
    }

    public static synchronized CompressHelper getDefault(Context context) {
        if (instance == null) instance = new CompressHelper(context.getApplicationContext());
        return instance;
    }

    /** The compressed copy, or null when the file is no readable picture or cannot be written. */
    public File compressToFile(File file) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(file, options);
            int width = options.outWidth;
            int height = options.outHeight;
            if (width <= 0 || height <= 0) return null;
            float scale = Math.min(1f, Math.min(MAX_SHORT_SIDE / (float) Math.min(width, height),
                    MAX_LONG_SIDE / (float) Math.max(width, height)));
            options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (options.inSampleSize * 2 * scale <= 1f) options.inSampleSize *= 2;
            Bitmap decoded = decode(file, options);
            if (decoded == null) return null;
            Bitmap scaled = Bitmap.createScaledBitmap(decoded, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
            File out = File.createTempFile("compress_", ".jpg", cacheDir);
            try (OutputStream stream = new FileOutputStream(out)) {
                if (!scaled.compress(Bitmap.CompressFormat.JPEG, 80, stream)) return null;
            }
            return out;
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
