// Stand-in for Qiniu Android SDK (UploadManager): posts the file to the backend replacement's
// "qiniu/upload" route (base URL from system property timeapp.base.url) and reports on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public final class UploadManager {
    private final OkHttpClient client;

    public UploadManager(Configuration config) {
        client = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .build();
    }

    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        new Thread(() -> upload(filePath, key, token, handler, options), "qiniu-upload").start();
    }

    private void upload(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        String base = System.getProperty("timeapp.base.url");
        File file = filePath == null ? null : new File(filePath);
        if (base == null) {
            finish(handler, key, new ResponseInfo(ResponseInfo.NetworkError, "no upload host (timeapp.base.url unset)"), null);
            return;
        }
        if (file == null || !file.isFile()) {
            finish(handler, key, new ResponseInfo(-3, "file not found: " + filePath), null);
            return;
        }
        if (cancelled(options)) {
            finish(handler, key, new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user"), null);
            return;
        }
        String mime = options != null && options.mimeType != null ? options.mimeType : "application/octet-stream";
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (token != null) body.addFormDataPart("token", token);
        if (key != null) body.addFormDataPart("key", key);
        // The file is sent as a single form part; options.params and checkCrc are never sent or
        // checked, whereas Qiniu sends params as custom variables.
        body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mime), file));
        Request request = new Request.Builder().url(base + "qiniu/upload").post(body.build()).build();
        try (Response response = client.newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            JSONObject json = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            // Cancellation is checked only before and after the request, so a cancel during
            // transfer still sends the whole file, unlike Qiniu, which stops mid-upload.
            if (cancelled(options)) {
                finish(handler, key, new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user"), null);
            } else if (response.code() == 200) {
                String storedKey = json.optString("key", key);
                if (options != null && options.progressHandler != null) {
                    // Progress is reported once, as 1.0 and only on success, where Qiniu reports
                    // it repeatedly as bytes are sent.
                    main(() -> options.progressHandler.progress(storedKey, 1.0));
                }
                finish(handler, storedKey, new ResponseInfo(200, null), json);
            } else {
                finish(handler, key, new ResponseInfo(response.code(), json.optString("error", "upload failed")), null);
            }
        } catch (Exception e) {
            finish(handler, key, new ResponseInfo(ResponseInfo.NetworkError, String.valueOf(e.getMessage())), null);
        }
    }

    private static boolean cancelled(UploadOptions options) {
        return options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled();
    }

    private static void finish(UpCompletionHandler handler, String key, ResponseInfo info, JSONObject response) {
        if (handler != null) main(() -> handler.complete(key, info, response));
    }

    private static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
