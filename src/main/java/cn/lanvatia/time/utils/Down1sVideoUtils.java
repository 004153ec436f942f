/*
 * Fetches the video and cover image for stored home-list rows into local files, then writes each
 * saved path back onto its row and persists it. initDownState runs on a background thread, leaves
 * when NetworkUtil does not report "WIFI", loads rows from HomeTimeItemDao and hands them to
 * downVideoAndSave. That method queues one task per row on a shared 20-thread pool, and each task
 * calls downVideoOrImage for the video and for the image. The isForce field is shared by every
 * download: initDownState clears it, and when set it lets a download go ahead off Wi-Fi.
 */
package cn.lanvatia.time.utils;

import cn.lanvatia.time.application.MyApplication;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.listener.SelfObserver;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class Down1sVideoUtils {

    /**
     * Created lazily by getInstance; the constructor is public, so other instances can still be
     * made with new.
     */
    private static Down1sVideoUtils sDown1sVideoUtils;
    private final String TAG = "Down1sVideoUtils";
    /**
     * initDownState resets this to false, so a forced setting does not carry over into the
     * page-init pass.
     */
    private boolean isForce = false;// 强制下载

    /**
     * Created on the first newFixThreadPool call and reused by every later batch.
     */
    private ThreadPoolExecutor mThreadPoolExecutor;

    public Down1sVideoUtils() {

    }

    public static Down1sVideoUtils getInstance() {
        if (sDown1sVideoUtils == null) {
            synchronized (Down1sVideoUtils.class) {
                if (sDown1sVideoUtils == null) {
                    sDown1sVideoUtils = new Down1sVideoUtils();
                }
            }
        }
        return sDown1sVideoUtils;
    }

    // 页面初始化的时候进行下载
    // 1、只有在WIFI的情况下下载
    // 2、只有后台没有下载的视频才可以下载
    public void initDownState() {
        isForce = false;
        ThreadUtil.runOnSubThread(() -> {
            String netType = NetworkUtil.getNetworkType(MyApplication.mContext);
            if (!netType.equals("WIFI")) return;

            List<HomeItemTimeTable> datas = HomeTimeItemDao
                    .queryDownVideoData(MyApplication.mContext);

            // Rows reach the pool only when CommonUtils.ListHasVluse accepts the list.
            if (CommonUtils.ListHasVluse(datas)) {
                downVideoAndSave(datas);
            }
        });
    }

    /**
     * Core and max are both 20 with an unbounded queue, so at most 20 rows download at once and
     * extra tasks wait rather than being rejected.
     */
    public ExecutorService newFixThreadPool() {
        if (mThreadPoolExecutor == null) {
            mThreadPoolExecutor = new ThreadPoolExecutor(20, 20, 0,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        }
        return mThreadPoolExecutor;
    }

    public void downVideoAndSave(List<HomeItemTimeTable> list) {
        ExecutorService executorService = newFixThreadPool();
        for (int i = 0; i < list.size(); i++) {
            HomeItemTimeTable table = list.get(i);

            executorService.execute(() -> {
                // A row is skipped when its recorded video file already exists or it has no key to
                // name the new file with.
                if (!FileUtils.isFileAndExists(table.getVideoPath()) && CommonUtils.StringHasVluse(table.getVideoPathKey())) {
                    // For key "abc" the target is the video save directory followed by "abc.mp4".
                    String savePathKey = FileUtils.getVideoSavePath() + table.getVideoPathKey() + ".mp4";
                    downVideoOrImage(1, table, table.getVideoUrl(), savePathKey);
                }
                if (!FileUtils.isFileAndExists(table.getImagePath()) && CommonUtils.StringHasVluse(table.getImagePathKey())) {
                    String savePathKey = FileUtils.getImageSavePath() + table.getImagePathKey() + ".png";
                    downVideoOrImage(0, table, table.getImageUrl(), savePathKey);
                }
            });
        }
    }

    public void isForce(boolean isForce) {
        this.isForce = isForce;
    }

    /**
     * type 1 records the result as the video path and 0 as the image path; any other value still
     * writes the file and updates the row but sets neither path.
     */
    public void downVideoOrImage(int type, HomeItemTimeTable table, String url, String savePath) {
        if(!CommonUtils.StringHasVluse(url)) return;
        String netType = NetworkUtil.getNetworkType(MyApplication.mContext);
        // The Wi-Fi check is repeated here because the network may change between queueing and
        // running, and callers can reach this method directly.
        if (!isForce && !netType.equals("WIFI")) return;

        RequestUrlUtils requestUrl = new RequestUrlUtils();
        requestUrl.downloadFile(url).subscribe(new SelfObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {
                // The copy runs on a fresh thread, not inside onNext.
                new Thread(() -> {
                    File file = new File(savePath);
                    InputStream inputStream = responseBody.byteStream();
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        // read fills up to 1 MiB per pass and returns -1 at end of stream, which
                        // ends the loop.
                        byte[] bytes = new byte[1024 * 1024];
                        int len;
                        while ((len = inputStream.read(bytes)) != -1) {
                            fileOutputStream.write(bytes, 0, len);
                        }
                        if (type == 0) {
                            table.setImagePath(savePath);
                        } else if (type == 1) {
                            table.setVideoPath(savePath);
                        }
                        // The path is set only after the whole body has been copied, then the row
                        // is saved by its id.
                        table.update(table.getId());
                        fileOutputStream.close();
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).start();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }
        });
    }
}
