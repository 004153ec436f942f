/*
 * Downloads a URL to a local file and reports progress, success or failure through a callback on
 * the UI thread. downFile subscribes to the request stream, and the body of each emitted response
 * is copied to filePath on a new background thread. Every subscription is stored in one shared
 * CompositeDisposable, so calling onDestroy disposes all downloads started by this instance.
 */
package cn.lanvatia.time.utils;

import android.content.Context;

import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.listener.SelfObserver;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * Desc: Retrofit下载文件
 * 利用 SelfObserver 这个继承类建立反馈渠道
 */
public class RetrofitDownFileUtils {

    /**
     * Holds the subscription of every downFile call on this instance, so that onDestroy can drop
     * them together.
     */
    protected CompositeDisposable disposables=new CompositeDisposable();
    public void downFile(Context context, String url, final String filePath, final RetrofitDownFileCallBack callBack){
        // When the url check fails, the method returns without subscribing and without calling any
        // callback method.
        if(!CommonUtils.StringHasVluse(url))return;
        new RequestUrlUtils().downloadFile(url).subscribe(new SelfObserver<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Register the subscription at once, so that a later onDestroy can dispose it.
                disposables.add(d);
            }

            @Override
            public void onNext(final ResponseBody responseBody) {
                // Stream reading and file writing block, so they run on a fresh thread; each
                // callback is posted back with ThreadUtil.runOnUiThread.
                new Thread(()->{
                    File file=new File(filePath);
                    InputStream is=responseBody.byteStream();
                    InputStream finalIs = is;
                    // OkHttp reports -1 when the length is unknown, and that value is passed
                    // unchanged as countSize to downProgress.
                    final long contentLength=responseBody.contentLength();
                    try {
                        FileOutputStream fos=new FileOutputStream(file);
                        byte[] buf=new byte[1024*1024];
                        int len;
                        long sum=0L;
                        while ((len= finalIs.read(buf))!=-1){
                            fos.write(buf,0,len);
                            sum+=len;
                            // The lambda needs an effectively final copy, because sum keeps
                            // changing while posted progress tasks wait to run.
                            final long finalSum = sum;
                            ThreadUtil.runOnUiThread(()->{
                                if(callBack!=null) callBack.downProgress(contentLength, finalSum);
                            });
                        }
                        // downSuccess is posted before the streams are closed.
                        ThreadUtil.runOnUiThread(()->{
                            if(callBack!=null) callBack.downSuccess(filePath);
                        });

                        fos.close();
                        finalIs.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception from opening, reading or writing ends the copy and reports
                        // downError instead of downSuccess.
                        ThreadUtil.runOnUiThread(()->{
                            if(callBack!=null) callBack.downError();
                        });
                    }
                }).start();
            }

            @Override
            public void onError(Throwable e) {
                ThreadUtil.runOnUiThread(()->{
                    if(callBack!=null) callBack.downError();
                });
            }
        });
    }

    /**
     * Disposing stops further onNext and onError delivery for subscriptions that are still active.
     */
    public void onDestroy(){
        disposables.clear();
    }

    //下载文件
    public interface RetrofitDownFileCallBack{
        void downProgress(long countSize, long downSize); //下载过程
        void downSuccess(String downFilePath); //下载成功
        void downError(); //下载失败
    }
}
