/*
 * Stand-in for PdfViewPager's DownloadFile: downloads a URL with okhttp3 into the app's files
 * directory, under the name FileUtil.extractFileNameFromURL gives, and reports progress, success
 * or failure to its Listener on the main thread.
 */
package es.voghdev.pdfviewpager.library.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Takes only the URL and picks the destination itself, whereas PdfViewPager's DownloadFile is an
 * interface whose download(url, destinationPath) is given the path by its caller.
 */
public class DownloadFile {

    public interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private final Listener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public DownloadFile(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void download(final String url) {
        final Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            fail(e);
            return;
        }
        final File destination = new File(context.getFilesDir(), FileUtil.extractFileNameFromURL(url));
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    save(response, destination);
                    main.post(() -> listener.onSuccess(url, destination.getAbsolutePath()));
                } catch (IOException e) {
                    fail(e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Writes the body to a part file first, so that a broken download never stands as the file. */
    private void save(Response response, File destination) throws IOException {
        final int total = (int) response.body().contentLength();
        File part = new File(destination.getPath() + ".part");
        byte[] buffer = new byte[8192];
        int done = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                final int progress = done;
                main.post(() -> listener.onProgressUpdate(progress, total));
            }
        }
        if (!part.renameTo(destination)) {
            part.delete();
            throw new IOException("cannot write " + destination);
        }
    }

    private void fail(final Exception e) {
        main.post(() -> listener.onFailure(e));
    }
}
