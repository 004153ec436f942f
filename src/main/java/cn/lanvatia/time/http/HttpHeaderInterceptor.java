/*
 * Adds one Cookie header to each OkHttp request passing through this interceptor, then hands the
 * rebuilt request down the chain. The header packs user id, token, device model, app name, version
 * code and the PackerNg channel, read from the application context on every call.
 */
package cn.lanvatia.time.http;

import android.os.Build;

import cn.lanvatia.time.application.MyApplication;
import cn.lanvatia.time.utils.PackageUtil;
import cn.lanvatia.time.utils.UserUtils;

import com.mcxiaoke.packer.helper.PackerNg;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 统一请求，添加cookie值
 *
 */
public class HttpHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String channel = "";
        // If reading the channel fails, the stack trace is printed and channel stays empty, so the
        // request is still sent.
        try {
            channel = PackerNg.getChannel(MyApplication.mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String user_id = UserUtils.getUserId(MyApplication.mContext);
        String userToken = UserUtils.getUserToken(MyApplication.mContext);

        String cookie = "USERID=" + user_id + ";TOKEN=" + userToken + ";device=" + Build.MODEL + ";app_name=android;app_version=" + PackageUtil.getVersionCode(MyApplication.mContext, null) + ";channel=" + channel;
        // addHeader appends, so any Cookie header already on the request is kept next to this one.
        Request deletionRequest = request.newBuilder().addHeader("Cookie", cookie).build();
        return chain.proceed(deletionRequest);
    }
}
