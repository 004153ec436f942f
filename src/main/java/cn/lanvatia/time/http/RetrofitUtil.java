package cn.lanvatia.time.http;

import cn.lanvatia.time.data.CommonURL;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit service. The base URL is CommonURL.getBaseUrl(): the system property
 * timeapp.base.url when set, else the server CommonURL chooses.
 */
public class RetrofitUtil {

    private static HttpServiceApi sService;
    private static String sBaseUrl;

    /** Built again only when the base URL setting has changed since the last call. */
    public static synchronized HttpServiceApi getHttpServiceInstance() {
        // The setting is read on every call, so a changed timeapp.base.url takes effect on the
        // next call without a restart.
        String baseUrl = CommonURL.getBaseUrl();
        // A new client and service are built only here. Callers that kept the earlier instance
        // still use the old base URL.
        if (sService == null || !baseUrl.equals(sBaseUrl)) {
            sBaseUrl = baseUrl;
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new HttpHeaderInterceptor())
                    .build();
            sService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(HttpServiceApi.class);
        }
        return sService;
    }
}
