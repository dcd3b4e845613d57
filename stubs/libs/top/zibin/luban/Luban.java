// A small stand-in for top.zibin:Luban, written from the app's callers: on a background thread,
// each image is decoded with BitmapFactory, halved until its longer side is about 1280 px or less,
// and written as a JPEG into the target dir; the listener hears about each file on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<File> files = new ArrayList<>();
    /** Files of at most this many KB are handed on as they are; 100 is the library's default. */
    private int ignoreByKb = 100;
    private String targetDir;
    private CompressionPredicate filter;
    private OnCompressListener listener;

    private Luban() {
    }

    /** The context is not needed: the app always sets the target dir. */
    public static Luban with(Context context) {
        return new Luban();
    }

    public Luban load(String path) {
        files.add(new File(path));
        return this;
    }

    public Luban load(List<File> list) {
        files.addAll(list);
        return this;
    }

    public Luban ignoreBy(int kb) {
        ignoreByKb = kb;
        return this;
    }

    public Luban setTargetDir(String dir) {
        targetDir = dir;
        return this;
    }

    public Luban filter(CompressionPredicate predicate) {
        filter = predicate;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        new Thread(() -> {
            for (File file : files) {
                mainHandler.post(listener::onStart);
                try {
                    File result = compress(file);
                    mainHandler.post(() -> listener.onSuccess(result));
                } catch (IOException e) {
                    mainHandler.post(() -> listener.onError(e));
                }
            }
        }).start();
    }

    private File compress(File file) throws IOException {
        if ((filter != null && !filter.apply(file.getPath())) || file.length() <= ignoreByKb * 1024L) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        File out = new File(targetDir, System.currentTimeMillis() + "_" + file.getName().replaceAll("\\.\\w+$", "") + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
