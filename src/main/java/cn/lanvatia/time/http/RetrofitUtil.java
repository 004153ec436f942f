package cn.lanvatia.time.http;

import cn.lanvatia.time.data.CommonURL;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit service. The base URL is the system property timeapp.base.url when
 * set, else CommonURL.BASE_URL.
 */
public class RetrofitUtil {

    private static HttpServiceApi sService;
    private static String sBaseUrl;

    /** Built again only when the base URL setting has changed since the last call. */
    public static synchronized HttpServiceApi getHttpServiceInstance() {
        String baseUrl = System.getProperty("timeapp.base.url");
        if (baseUrl == null || baseUrl.isEmpty()) {
            baseUrl = CommonURL.BASE_URL;
        }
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
