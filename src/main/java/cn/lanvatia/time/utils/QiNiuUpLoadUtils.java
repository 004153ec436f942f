/*
 * Uploads a local file to Qiniu cloud storage through the Qiniu SDK, and fetches an upload token
 * from the app's server through an RxJava request. The static upload needs an uploadToken from the
 * caller. The instance side fetches a token as a QnyUpLoadTokenBean and keeps that request's
 * Disposable so the request can be stopped.
 */
package cn.lanvatia.time.utils;

import android.content.Context;

import cn.lanvatia.time.bean.QnyUpLoadTokenBean;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.listener.SelfObserver;

import com.qiniu.android.common.AutoZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class QiNiuUpLoadUtils {
    /**
     * Holds only the latest token request's subscription, because each getUploadQnyToken call
     * overwrites it.
     */
    private Disposable disposable = null;

    public interface UploadQnyResultCallBack {
        void onError(String error);

        void onSuccess(QnyUpLoadTokenBean bean);
    }

    public interface SelfUpCompletionHandler extends UpCompletionHandler {
        void complete(String key, ResponseInfo info, JSONObject response);
    }

    public static void upLoadFilePath(String filePath, String uploadToken, SelfUpCompletionHandler completionHandler) {
        upLoadFilePath(filePath, uploadToken, completionHandler, null);
    }

    /**
     * Builds a new UploadManager for each call. Files above 1 MiB are sent in 1 MiB chunks over
     * HTTPS, with a 10 second connect timeout and a 60 second response timeout, and the upload
     * host is chosen by AutoZone. A null handler drops the result, and null uploadOptions uses the
     * SDK defaults.
     */
    public static void upLoadFilePath(String filePath, String uploadToken, SelfUpCompletionHandler completionHandler, UploadOptions uploadOptions) {
        Configuration config = new Configuration.Builder()
                .chunkSize(1024 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                .connectTimeout(10)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .zone(AutoZone.autoZone)      // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                .build();
        UploadManager mUploadManager = new UploadManager(config);

        mUploadManager.put(filePath, null, uploadToken,
                (key, info, response) -> {
                    if (completionHandler != null) {
                        completionHandler.complete(key, info, response);
                    }
                }, uploadOptions);
    }

    /**
     * Disposing ends the subscription, so neither callback of a pending token request fires
     * afterwards.
     */
    public void getTokenDisposableStop() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void getUploadQnyToken(Context context, UploadQnyResultCallBack back) {
        // Requests token type 0.
        getUploadQnyToken(context, 0, back);
    }

    public void getUploadQnyToken(Context context, int tokenType, UploadQnyResultCallBack callBack) {

        new RequestUrlUtils().getQnyUpLoadToken(tokenType).subscribe(new SelfObserver<QnyUpLoadTokenBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(QnyUpLoadTokenBean stringBaseResultBean) {
                if (callBack != null) {
                    if (stringBaseResultBean != null) {
                        // A code of 0 means success. Any other code reports the server's message,
                        // and a null body reports a generic retry message.
                        if (stringBaseResultBean.getCode() == 0) {
                            callBack.onSuccess(stringBaseResultBean);
                        } else {
                            callBack.onError(stringBaseResultBean.getMessage());
                        }
                    } else {
                        callBack.onError("请求数据异常，请重试");
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                if (callBack != null) {
                    callBack.onError("网络请求错误，请重试");
                }
            }
        });
    }
}
