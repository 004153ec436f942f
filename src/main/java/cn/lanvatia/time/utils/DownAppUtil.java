/*
 * Downloads an APK named after a title into the public Downloads directory with the system
 * DownloadManager, then opens the package installer for it. downApp checks whether title.apk
 * already exists. If it does, it looks up a download id saved in SPUtils under the title and
 * reports that download's status. Otherwise it deletes the file and enqueues a new download.
 * initDownLoadManager enqueues the request, saves the id and registers a completion receiver.
 * queryStatus reads the status; on success it installs and unregisters that receiver. YYBDownApp
 * first scans installed non-system packages for one package name, opening a market details page in
 * that app when found and falling back to downApp when not.
 */
package cn.lanvatia.time.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.List;

public class DownAppUtil {

    private String TAG = "DownAppUtil";

    private Context mContext;
    /**
     * Set by downApp or initDownLoadManager and read from the completion receiver, so one of them
     * must run before queryStatus is reached through the receiver.
     */
    private DownloadManager mDownloadManager;
    /**
     * Holds the newest receiver from listener; cleared after a successful status query unregisters
     * it.
     */
    private BroadcastReceiver broadcastReceiver;

    public DownAppUtil(Context context) {
        mContext = context;
    }

    // 下载apk，若已存在同名apk则按记录的下载id查询状态
    public void downApp(String title, String url) {
        String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        // The same Downloads-dir plus title plus ".apk" path is rebuilt in initDownLoadManager and
        // installApk, so all three must agree on the name.
        File apkFile = new File(absolutePath + "/" + title + ".apk");
        if (FileUtils.isFileAndExists(apkFile)) { // 该文件存在，查询是否是我们要下载的
            mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            Long downId = SPUtils.getLong(mContext, title);
            Log.d("==name=id=", "" + downId);
            // A stored id of 0 is treated as no record for this title, so the stale file is
            // removed and a new download starts.
            if (downId == 0) { // 无该记录，删除apk，重新下载
                apkFile.delete();
                initDownLoadManager(title, url);
            } else {
                // No receiver is registered on this path, so a still-running download only
                // produces the toast.
                queryStatus(downId, mDownloadManager, title);
            }
        } else {
            initDownLoadManager(title, url);
        }
    }

    private void initDownLoadManager(String title, String url) {
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        DownloadManager.Request apkRequest = new DownloadManager.Request(Uri.parse(url));  //请求下载apk路径
        apkRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);//指定类型
        apkRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);    //过程和下载完成之后显示通知栏提示
        apkRequest.allowScanningByMediaScanner();  //出现在资源库中
        apkRequest.setVisibleInDownloadsUi(true);
        apkRequest.setTitle(title);
        apkRequest.setDescription("正在下载，请耐心等待...");
        apkRequest.setMimeType("application/vnd.android.package-archive");

        //apk文件存储到位置（SD卡的Download目录）
        File downAPKFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downAPKFileDir.mkdir();

        apkRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title + ".apk");
        long downId = mDownloadManager.enqueue(apkRequest);
        // The id is stored under the title, which is the key downApp reads on a later call.
        SPUtils.saveLong(mContext, title, downId);
        ToastUtil.showToast(mContext, "开始下载:" + title);
        // The receiver reacts only to this id; completion broadcasts for other downloads are
        // ignored.
        listener(downId, title);
    }


    private void listener(long downId, String title) {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra yields -1 and is ignored.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id == downId) {
                    queryStatus(downId, mDownloadManager, title);
                }
            }
        };
        mContext.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void queryStatus(long downId, DownloadManager downloadManager, final String title) {
        DownloadManager.Query query = new DownloadManager.Query();  //建立查询对象
        query.setFilterById(downId);  //设置查询的过滤条件为软件下载的返回的downLoadId
        Cursor cursor = downloadManager.query(query);
        // If the query finds no row, nothing is shown and the cursor is still closed.
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // Pending and paused states fall to default and show nothing.
                case DownloadManager.STATUS_RUNNING:
                    ToastUtil.showToast(mContext, "任务正在下载，请等待");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    ToastUtil.showToast(mContext, title + "下载完成");
                    installApk(title); //下载完成之后安装apk
                    // The null check lets this run from the downApp path, where no receiver was
                    // registered, and stops a second unregister.
                    if (broadcastReceiver != null) {
                        mContext.unregisterReceiver(broadcastReceiver); //注销广播
                        broadcastReceiver = null;
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    ToastUtil.showToast(mContext, "下载失败，请重试!");
                    break;
                default:
                    break;
            }
        }

        cursor.close();
    }

    /* 安装apk文件 */
    private void installApk(String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        File apkFile = new File(absolutePath + File.separator + title + ".apk");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, "cn.lanvatia.time.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets this start from a non-Activity context.
        mContext.startActivity(intent);
    }

    // 已安装应用宝则跳转到应用详情，否则直接下载apk
    public void YYBDownApp(String title, String url, String downId) {
        // The package scan runs off the calling thread, and the downApp fallback runs on this same
        // worker thread.
        new Thread(() -> {
            List<PackageInfo> packageInfos = mContext.getPackageManager().getInstalledPackages(0);
            for (PackageInfo packageInfo : packageInfos) {
                // FLAG_SYSTEM is a single bit, so the masked value is 0 for non-system apps;
                // system copies of the package are not matched.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    if (TextUtils.equals("com.tencent.android.qqdownloader", packageInfo.packageName)) {
                        // The downId argument is used as the id in the market details link, not as
                        // a DownloadManager id.
                        launchAppDetail(downId, "com.tencent.android.qqdownloader");
                        return;
                    }
                }
            }
            downApp(title, url);
        }).start();
    }

    /**
     * 启动到app详情界面
     *
     * @param appId      应用id
     * @param appPackage 应用包名
     */
    private void launchAppDetail(String appId, String appPackage) {
        try {
            // An empty id returns before anything is opened.
            if (TextUtils.isEmpty(appId))
                return;
            Uri uri = Uri.parse("market://details?id=" + appId);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricting the intent to the package means only that app may handle the details
            // link.
            if (!TextUtils.isEmpty(appPackage))
                intent.setPackage(appPackage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            // Failures such as no activity handling the intent are caught here and only printed.
            e.printStackTrace();
        }
    }
}
