/*
 * Queries the MediaStore for images and videos into MediaBean lists, runs a queued automatic cut
 * that turns each imported item into a short compiled MP4 with a cover frame, and compresses
 * images with Luban. The cut works through bean.getImportList() from the head. autoCutVideo builds
 * a one-track timeline for the head item and compiles it. On success or failure it drops the head
 * and calls itself again until the list is empty. Progress reaches callers through the single
 * mAutoCutDoneListener and through EventBus posts of EBusHomeReviseItemBean, and the shared
 * instance comes from getInstance.
 */
package cn.lanvatia.time.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import cn.lanvatia.time.bean.AutoCutVideoBean;
import cn.lanvatia.time.bean.CreateNvsTimeLineBean;
import cn.lanvatia.time.bean.EBusHomeReviseItemBean;
import cn.lanvatia.time.bean.MediaBean;
import cn.lanvatia.time.dao.NotUploadTimeDataDao;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.db.SyncHomeTimeItemTable;
import cn.lanvatia.time.listener.AutoCutDoneListener;
import cn.lanvatia.time.listener.LuBanCompressDoneCallBack;
import cn.lanvatia.time.nvsutils.NvsTimeLineUtils;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImageVideoUtils {

    private static ImageVideoUtils sImageVideoUtils;
    private static final String TAG = "ImageVideoUtils";

    /**
     * Creates the shared instance on the first call. The method itself is synchronized, so the
     * inner locked check always runs under the same class lock and creation happens once.
     */
    public static synchronized ImageVideoUtils getInstance() {
        if (sImageVideoUtils == null) {
            synchronized (ImageVideoUtils.class) {
                if (sImageVideoUtils == null) {
                    sImageVideoUtils = new ImageVideoUtils();
                }
            }
        }
        return sImageVideoUtils;
    }

    /**
     * Returns images with MIME type image/jpeg, image/png or image/jpg, with the newest DATE_ADDED
     * first. Any exception, including a null cursor, is only logged, so the caller gets the rows
     * read so far or an empty list.
     */
    public List<MediaBean> getAllPhotoInfo(Context context) {

        List<MediaBean> list = new ArrayList<>();
        String fileName;
        byte[] filePath;
        Cursor cursor;
        try {
            String[] projection = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED };
            String[] selectionArgs = new String[] { "image/jpeg", "image/png", "image/jpg" };
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?",
                    selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor.moveToNext()) {
                fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                // The path is read as a blob, and its last byte is dropped before the bytes become
                // a String.
                filePath = cursor.getBlob(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // DATE_ADDED is a MediaStore timestamp in seconds. It is stored raw as createTime
                // and passed to DateUtils to fill createDate.
                long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED));
                File file = new File(new String(filePath, 0, filePath.length - 1));

                MediaBean mediaBean = new MediaBean();
                mediaBean.setFileName(fileName);
                mediaBean.setFilePath(file.getPath());
                mediaBean.setCreateTime(dateTime + "");
                mediaBean.setCreateDate(DateUtils.getSdfTime(dateTime, "yyyy-MM-dd"));
                mediaBean.setFileType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                list.add(mediaBean);
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("", "getAllPhotoInfo: ");
        }

        return list;
    }

    /**
     * Returns every video whose MediaStore DURATION (milliseconds) is at least leastVideoTime, in
     * the provider's default order. A null cursor gives an empty list, and exceptions are printed
     * and swallowed.
     */
    public List<MediaBean> getAllVideosInfo(Context context,long leastVideoTime) {
        List<MediaBean> list = new ArrayList<>();
        try {

            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // DURATION is read with getInt and widened to long. Example: with leastVideoTime
                // 1000, a 999 ms clip is skipped and a 1000 ms clip is kept.
                long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME));
                long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED));
                File file = new File(path);
                if (duration < leastVideoTime) {
                    continue;
                }
                MediaBean mediaBean = new MediaBean();
                mediaBean.setFileName(title);
                mediaBean.setFilePath(file.getPath());
                mediaBean.setFileType(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
                mediaBean.setCreateTime(dateTime+"");
                mediaBean.setCreateDate(DateUtils.getSdfTime(dateTime, "yyyy-MM-dd"));
                list.add(mediaBean);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads images and videos together from the Files table, newest date_modified first, so both
     * kinds come back in one sorted list. Unlike getAllPhotoInfo, createTime here is
     * DATE_MODIFIED, and fileType carries the row's own MEDIA_TYPE.
     */
    public List<MediaBean> getAllPhotoAndVideo(Context context,long leastVideoTime) {
        List<MediaBean> list = new ArrayList<>();

        try {
            Uri fileUri = MediaStore.Files.getContentUri("external");

            String[] projection = new String[]{
                            MediaStore.Files.FileColumns.DATA,
                            MediaStore.Files.FileColumns.DISPLAY_NAME,
                            MediaStore.Files.FileColumns.DATE_ADDED,
                            MediaStore.Files.FileColumns.DATE_MODIFIED,
                            MediaStore.Files.FileColumns.MEDIA_TYPE,
                            MediaStore.Files.FileColumns.SIZE,
                            MediaStore.Files.FileColumns._ID,
                            MediaStore.Video.VideoColumns.DURATION,
                            MediaStore.Files.FileColumns.PARENT
                    };

            String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ;
            Cursor cursor = context.getContentResolver().query(fileUri, projection, selection, null, "date_modified DESC");

            if (cursor == null) {
                return list;
            }

            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME));
                int mediaType = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));
                long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));


                // Only videos are filtered by length; images pass whatever their DURATION column
                // holds.
                if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    if (duration < leastVideoTime) {
                        continue;
                    }
                }

                File file = new File(path);
                MediaBean mediaBean = new MediaBean();
                mediaBean.setFileName(title);
                mediaBean.setFilePath(file.getPath());
                mediaBean.setCreateTime(dateTime+"");
                mediaBean.setCreateDate(DateUtils.getSdfTime(dateTime, "yyyy-MM-dd"));
                mediaBean.setFileType(mediaType);
                list.add(mediaBean);
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("ImageVideoUtils", "getAllPhotoAndVideo: ");
        }
        return list;
    }
    /**
     * @param context
     * @return 获取所有图片视频
     */
    public List<MediaBean> getAllPhotoAndVideo(Context context) {
        // Uses a default minimum of 1000, so videos shorter than one second are left out.
        return getAllPhotoAndVideo(context,1000);
    }

    /**
     * This is the single receiver for cut progress, set through setAutoCutDoneListener. Because
     * the class is a singleton, a later set replaces the earlier listener for every caller.
     */
    private AutoCutDoneListener mAutoCutDoneListener;

    /**
     * Processes the head of the import list and recurses until the list is empty. Each call first
     * reports the remaining count, for example 3, then 2, then 1, and finally 0 together with
     * autoCutAllDone. A null bean reports 0 but not autoCutAllDone. The context must be an
     * Activity, because it is cast to obtain the streaming context.
     */
    public void autoCutVideo(final Context context, AutoCutVideoBean bean) {

        if (bean == null) {
            if (mAutoCutDoneListener != null) {
                mAutoCutDoneListener.autoCutSurplusCount(0);
            }
            return;
        }
        List<HomeItemTimeTable> importList = bean.getImportList();

        if (!CommonUtils.ListHasVluse(importList)) {
            if (mAutoCutDoneListener != null) {
                mAutoCutDoneListener.autoCutAllDone();
                mAutoCutDoneListener.autoCutSurplusCount(0);
            }
            return;
        }
        if (mAutoCutDoneListener != null) {
            mAutoCutDoneListener.autoCutSurplusCount(importList.size());
        }
        final HomeItemTimeTable homeItemTimeTable = importList.get(0);

        // A null head returns without removing it or notifying anyone, so the chain stops here.
        if (homeItemTimeTable == null) {
            return;
        }

        // getFlags is passed unchanged as the compile resolution argument. cutLeastTime is the
        // clip length for images and the window length for videos.
        int compileVideoResolution = bean.getFlags();
        final long cutLeastTime = bean.getCutLeastTime();

        final String sourceFilePath = homeItemTimeTable.getVideoPath();
        final NvsStreamingContext nvsStreamingContext = NvsTimeLineUtils.getNvsStreamingContext((Activity) context);

        NvsTimeLineUtils nvsTimeLineUtils = NvsTimeLineUtils.getInstance();
        NvsTimeline nvsTimeline = nvsTimeLineUtils.createTimeLine(new CreateNvsTimeLineBean(nvsStreamingContext, sourceFilePath,
                2));

        // Failures before compiling go to handlerClipIsNull with an empty path, since no output
        // file exists yet.
        if (nvsTimeline == null) {
            handlerClipIsNull(context, bean, importList, homeItemTimeTable, "");
            return;
        }
        NvsVideoTrack nvsVideoTrack = nvsTimeline.appendVideoTrack();
        // The new track is cleared so the item's clip is its only content, and the timeline
        // duration then equals that clip's length.
        nvsVideoTrack.removeAllClips();
        NvsVideoClip clip;
        int nativeFileType = homeItemTimeTable.getNativeFileType();
        switch (nativeFileType) {
            case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
                try {
                    // A still image becomes a clip shown from 0 to cutLeastTime. An exception from
                    // appendClip is handled the same way as a null return.
                    clip = nvsVideoTrack.appendClip(sourceFilePath, 0, cutLeastTime);
                    if (clip == null) {
                        handlerClipIsNull(context, bean, importList, homeItemTimeTable, "");
                        return;
                    }
                    clip.setImageMotionAnimationEnabled(true);
                    HomeItemTimeTable.RectFBean rectFBean = homeItemTimeTable.getRectFBean();
                    // When both a start and an end rectangle are stored, they are set as the
                    // clip's motion ROI with mode 2; otherwise mode 0 is used.
                    if (rectFBean != null && rectFBean.getStartRectF() != null && rectFBean.getEndRectF() != null) {
                        clip.setImageMotionMode(2);
                        clip.setImageMotionROI(rectFBean.getStartRectF(), rectFBean.getEndRectF());
                    } else {
                        clip.setImageMotionMode(0);
                    }

                } catch (Exception e) {
                    handlerClipIsNull(context, bean, importList, homeItemTimeTable, "");
                    return;
                }

                break;

            case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                clip = nvsVideoTrack.appendClip(sourceFilePath);
                if (clip == null) {
                    handlerClipIsNull(context, bean, importList, homeItemTimeTable, "");
                    return;
                }


                // Because the track holds only this clip, the timeline duration is the source
                // video's length.
                long clipDuration = nvsTimeline.getDuration();
                long startTime = 0;
                long endTime = clipDuration;

                // 视频长于最短裁剪时长时，随机选取一段 cutLeastTime 长的片段
                if (clipDuration > cutLeastTime) {
                    // Picks a random start in [0, clipDuration - cutLeastTime) so the window stays
                    // inside the video. Example: clipDuration 10,000,000 and cutLeastTime
                    // 3,000,000 can give start 4,200,000 and end 7,200,000. If the video is not
                    // longer than cutLeastTime, the whole clip is kept, from 0 to clipDuration.
                    Long highEnd = 0 + (long) (new Random().nextDouble() * (clipDuration - cutLeastTime - 0));
                    if (highEnd < 0) {
                        highEnd = 0L;
                    }
                    startTime = highEnd;
                    endTime = startTime + cutLeastTime;
                }

                Log.d(TAG, "autoCutVideo: startTime = " + startTime + "; endTime =" + endTime);
                // The trims shorten the clip, so the compile below spans only the selected window.
                clip.changeTrimInPoint(startTime, true);
                clip.changeTrimOutPoint(endTime, true);
                break;

            default:
                handlerClipIsNull(context, bean, importList, homeItemTimeTable, "");
                return;
        }

        clip.setSourceBackgroundMode(1);

        // The output reuses the source file's name from FileUtils.getFileName, with .mp4 appended,
        // inside the video save folder.
        final String outPath = FileUtils.getVideoSavePath() + FileUtils.getFileName(sourceFilePath) + ".mp4";

        // The callback is set on the shared streaming context before compiling starts, so it
        // replaces any earlier one and receives this item's result.
        nvsStreamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileFinished(NvsTimeline nvsTimeline) {

                ThreadUtil.runOnSubThread(() -> {
                    // Takes a frame of the finished file at position 0 through the retriever, and
                    // the imagePath it returns becomes the item's cover.
                    NvsTimeLineUtils.createVideoFrameRetriever(context,nvsStreamingContext,outPath, 0, (imagePath, isSuccess) -> {

                        ThreadUtil.runOnSubThread(() -> {
                            homeItemTimeTable.setImagePath(imagePath);
                            homeItemTimeTable.setVideoPath(outPath);
                            // An id of -1 marks a row that was never saved, and that row is
                            // inserted. An existing row instead gets its server id, size, upload
                            // keys and URLs reset to column defaults before the update, since its
                            // video file was just replaced.
                            if (homeItemTimeTable.getId() == -1) {
                                homeItemTimeTable.save();
                            } else {
                                homeItemTimeTable.setToDefault("server_id");
                                homeItemTimeTable.setToDefault("fileSize");
                                homeItemTimeTable.setToDefault("videoPathKey");
                                homeItemTimeTable.setToDefault("imagePathKey");
                                homeItemTimeTable.setToDefault("imageUrl");
                                homeItemTimeTable.setToDefault("videoUrl");
                                homeItemTimeTable.update(homeItemTimeTable.getId());
                            }

                            if (mAutoCutDoneListener != null) {
                                mAutoCutDoneListener.autoCutDonePath(homeItemTimeTable);
                            }

                            // Posting the update and advancing the queue run on the UI thread, so
                            // the next item's timeline and compile start there while this sub
                            // thread continues with the bookkeeping below.
                            ThreadUtil.runOnUiThread(() -> {
                                EBusHomeReviseItemBean eBusHomeReviseItemBean = new EBusHomeReviseItemBean();
                                eBusHomeReviseItemBean.setHomeItemTimeTable(homeItemTimeTable);
                                EventBus.getDefault().post(eBusHomeReviseItemBean);

                                importList.remove(0);
                                bean.setImportList(importList);
                                autoCutVideo(context, bean);
                            });

                            // Records the item as not uploaded, then deletes every
                            // SyncHomeTimeItemTable row for this user and the item's yyyy-MM-dd
                            // date.
                            NotUploadTimeDataDao.addData(context, homeItemTimeTable.getId());

                            String userId = UserUtils.getUserId(context);
                            List<SyncHomeTimeItemTable> syncHomeTimeItemTables = LitePal.where("user_id = ? and date = ?", userId, DateUtils.getSdfTime(homeItemTimeTable.getTimeStamp(), "yyyy-MM-dd")).find(SyncHomeTimeItemTable.class);
                            if (CommonUtils.ListHasVluse(syncHomeTimeItemTables)) {
                                for (int i = 0; i < syncHomeTimeItemTables.size(); i++) {
                                    LitePal.delete(SyncHomeTimeItemTable.class, syncHomeTimeItemTables.get(i).getId());
                                }
                            }
                        });

                    });
                });
            }

            @Override
            public void onCompileFailed(NvsTimeline nvsTimeline) {
                // Passes outPath so a partly written output file is deleted before the queue moves
                // on.
                handlerClipIsNull(context, bean, importList, homeItemTimeTable, outPath);
            }

            @Override
            public void onCompileProgress(NvsTimeline nvsTimeline, int i) {

            }
        });
        // Compiles the whole timeline, from 0 to its duration, into outPath; the callbacks above
        // then continue the queue.
        NvsTimeLineUtils.nvsCompileTimeline(nvsStreamingContext, nvsTimeline, outPath, 0, nvsTimeline.getDuration(), compileVideoResolution);

    }

    /**
     * This is the shared failure path: it clears the item, posts it, drops the head and recurses,
     * all on the calling thread. importList must still hold the failed item at index 0.
     */
    private void handlerClipIsNull(Context context, AutoCutVideoBean bean, List<HomeItemTimeTable> importList, HomeItemTimeTable homeItemTimeTable, String imagePath) {
        upDataHomeAdapterHandlerFailed(homeItemTimeTable, imagePath);
        importList.remove(0);
        bean.setImportList(importList);
        autoCutVideo(context, bean);
    }

    public void setAutoCutDoneListener(AutoCutDoneListener autoCutDoneListener) {
        mAutoCutDoneListener = autoCutDoneListener;
    }

    /*
     * 裁剪失败：删除已生成的文件，并通知首页刷新该条目
     * */
    private void upDataHomeAdapterHandlerFailed(HomeItemTimeTable table, String imagePath) {
        // This parameter receives the compiled video path from onCompileFailed, or an empty string
        // from failures before compiling.
        if (FileUtils.isFileAndExists(imagePath)) {
            File file = new File(imagePath);
            file.delete();
        }
        if (table != null) {
            // The paths are cleared only in memory for the posted event; the row is not saved
            // here.
            table.setImagePath("");
            table.setVideoPath("");
            EBusHomeReviseItemBean eBusHomeReviseItemBean = new EBusHomeReviseItemBean();
            eBusHomeReviseItemBean.setHomeItemTimeTable(table);
            EventBus.getDefault().post(eBusHomeReviseItemBean);
        }
    }


    /**
     * Compresses the image at loadPath into targetPath with Luban, excluding empty paths and any
     * path ending in .gif regardless of case. On success the callback gets the compressed file
     * path and true; on error it gets loadPath unchanged and false.
     */
    public static void luBanCompressImg(Context context,String targetPath, String loadPath,LuBanCompressDoneCallBack callBack) {
        Luban.with(context).load(loadPath)
                .setTargetDir(targetPath)                        // 设置压缩后文件存储位置
                .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {}

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        callBack.compressDone(file.getPath(), true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        callBack.compressDone(loadPath, false);
                    }
                }).launch();    //启动压缩

    }

}
