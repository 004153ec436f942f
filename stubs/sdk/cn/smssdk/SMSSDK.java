// Stand-in for Mob SMSSDK: asks the backend replacement ("stub/sms/send", base URL from system
// property timeapp.base.url) to issue a code, then tells the registered handlers on the main thread.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static final OkHttpClient client = new OkHttpClient();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String zone, String phone) {
        new Thread(() -> {
            Object data;
            int result = RESULT_ERROR;
            String base = System.getProperty("timeapp.base.url");
            try {
                // Nothing reaches a real SMS provider here: with timeapp.base.url unset, the
                // handlers get RESULT_ERROR at once, carrying a Throwable whose message is a JSON
                // object of status -1 and detail.
                if (base == null) throw error(-1, "no SMS host (timeapp.base.url unset)");
                FormBody.Builder form = new FormBody.Builder().add("phone", phone == null ? "" : phone);
                if (zone != null) form.add("zone", zone);
                Request request = new Request.Builder().url(base + "stub/sms/send").post(form.build()).build();
                try (Response response = client.newCall(request).execute()) {
                    String text = response.body() == null ? "" : response.body().string();
                    JSONObject json = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                    if (response.code() != 200 || json.optInt("code", -1) != 0) {
                        throw error(response.code(), json.optString("error", json.optString("message", "send failed")));
                    }
                }
                result = RESULT_COMPLETE;
                data = Boolean.TRUE;
            } catch (Throwable t) {
                data = t.getMessage() != null && t.getMessage().startsWith("{") ? t : error(-1, String.valueOf(t.getMessage()));
            }
            final int r = result;
            final Object d = data;
            // Handlers run on the main thread in this stub, while the real SDK calls afterEvent on
            // a background thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                for (EventHandler h : handlers) h.afterEvent(EVENT_GET_VERIFICATION_CODE, r, d);
            });
        }, "smssdk").start();
    }

    private static Throwable error(int status, String detail) {
        try {
            return new Throwable(new JSONObject().put("status", status).put("detail", detail).toString());
        } catch (Exception e) {
            return new Throwable(detail);
        }
    }
}
