/*
 * Saves one home-page item and syncs it with the server through a chain of asynchronous steps,
 * each starting the next from its callback. First any new tags are registered, then the cover
 * image and the video are uploaded to Qiniu if either remote URL is still missing, then the item
 * fields are sent to the server. Finally the result is written to the local LitePal tables. The
 * HomeItemTimeTable passed in is changed along the way (paths, keys, URLs, size, server id) before
 * it is saved or updated. Any failure dismisses the loading dialog when one exists and calls
 * upDataFails on the listener; success posts an EventBus event, calls upDataSuccess and may finish
 * the activity.
 */
package cn.lanvatia.time.utils;

import android.content.Context;

import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.bean.CreateVideoTagBean;
import cn.lanvatia.time.bean.EBusHomeReviseItemBean;
import cn.lanvatia.time.bean.EditHomeItemDataBean;
import cn.lanvatia.time.bean.QnyUpLoadTokenBean;
import cn.lanvatia.time.dao.AllTimeLineDao;
import cn.lanvatia.time.dao.NotUploadTimeDataDao;
import cn.lanvatia.time.db.AllVideoTagTable;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.db.SyncHomeTimeItemTable;
import cn.lanvatia.time.db.VideoTagTable;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.listener.SelfObserver;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**编辑/上传首页item数据的工具类
 */
public class ChangeVideoInfoUtils {
    private boolean isIntoDetail = true; //上传成功之后弹窗是否可以进入详情页
    /**
     * Read in handlerTimeItemUploadSucc, and only when a loading dialog exists, so without a
     * dialog the activity is never finished whatever this says.
     */
    private boolean isFinishAct = true; //上传成功之后是否finish当前的activity
    public static final String TAG = "ChangeVideoInfoUtils";
    /**
     * Optional; every success and failure branch checks it for null before calling it.
     */
    private UpDataListener mUpDataListener;
    /**
     * Builds a new object on every call, so the listener and flags set on one instance apply only
     * to the uploads it runs.
     */
    public static ChangeVideoInfoUtils getInstance() {
        return new ChangeVideoInfoUtils();
    }

    /**
     * 上传数据的回调 成功则保存成功后的table，否则提示错误信息
     */
    public void setUpdataListener(UpDataListener upDataListener) {
        this.mUpDataListener = upDataListener;
    }

    /**
     * 上传数据的回调 成功则保存成功后的table，否则提示错误信息
     */
    public interface UpDataListener {
        /**
         * isDeleted is true when the item had no content and was reset locally, whether or not a
         * server delete was needed.
         */
        void upDataSuccess(boolean isDeleted, HomeItemTimeTable itemTimeTable);

        void upDataFails();
    }

    /**
     * 上传成功后是否进入详情页
     */
    public void setIntoDetail(boolean intoDetail) {
        isIntoDetail = intoDetail;
    }

    /**
     * 上传成功后是否finish activity
     */
    public void setFinishAct(boolean finishAct) {
        isFinishAct = finishAct;
    }

    /**
     * 上传/修改数据
     * @param expectedIsOne 是否需要校验数据必须要有视频，并显示加载框
     * @param activity 当前的activity
     * @param addChangeTable 首页item数据的table
     */

    public void upDataDbAndHomeRv(Context context, HomeItemTimeTable addChangeTable, List<VideoTagTable> videoTagTableList, BaseActivity activity, boolean expectedIsOne) {
        //数据校验
        if (expectedIsOne) {
            // Only runs when expectedIsOne is true, and then videoTagTableList must be non-null
            // because size() is called on it; an item with tags but no local video path is
            // rejected, while no tags and no video passes.
            if (!CommonUtils.StringHasVluse(addChangeTable.getVideoPath()) && videoTagTableList.size() > 0) {
                ToastUtil.showToast(context, "别忘了添加视频哦~");
                if (mUpDataListener != null) {
                    mUpDataListener.upDataFails();
                }
                return;
            }
        }
        // The dialog exists only when expectedIsOne is true; with a null dialog the later failure
        // branches skip their toasts and the activity is never finished.
        MaterialDialog loadingDialog = null; //加载框
        if (expectedIsOne) {
            loadingDialog = LoadDialogUtils.getInstance().showLoadDialog_O(context, "保存中...");
        }
        //将数据填加进历史tag表中
        MaterialDialog finalLoadingDialog = loadingDialog;
        // Tags are registered first so that the server knows them before the item that lists them
        // is uploaded; the dialog is copied into a final local because the lambdas below capture
        // it.
        addHistoryTag(context, videoTagTableList, finalLoadingDialog, () -> {
            // Qiniu is contacted when either URL is empty; when both are set, both keys passed on
            // are null, so the request map gets neither image_path nor video_path.
            if (!CommonUtils.StringHasVluse(addChangeTable.getImageUrl()) || !CommonUtils.StringHasVluse(addChangeTable.getVideoUrl())) {
                //说明封面或视频还没有上传成功
                new QiNiuUpLoadUtils().getUploadQnyToken(context, new QiNiuUpLoadUtils.UploadQnyResultCallBack() {
                    @Override
                    public void onSuccess(QnyUpLoadTokenBean qnyUpLoadTokenBean) {
                        // Image first, then video; each step hands on the same table, possibly
                        // with new paths and URLs, plus its key, which is null when that file was
                        // not uploaded in this run.
                        uploadImageToQny(context, finalLoadingDialog, addChangeTable, qnyUpLoadTokenBean, (table, imageKey) -> uploadVideoToQny(context, finalLoadingDialog, table, qnyUpLoadTokenBean, (table1, videoKey) -> {
                            //上传数据到服务器
                            directUpLoad(context, finalLoadingDialog, imageKey, videoKey, table1, videoTagTableList, activity);
                        }));
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Token failure: the toast is shown only together with the dialog, but the
                        // listener is told in either case.
                        if (finalLoadingDialog != null) {
                            finalLoadingDialog.dismiss();
                            ToastUtil.showToast(context, errorMsg);
                        }
                        if (mUpDataListener != null) {
                            mUpDataListener.upDataFails();
                        }
                    }
                });
            } else {
                //上次已经上传到七牛成功了 不用上传了
                directUpLoad(context, finalLoadingDialog, null, null, addChangeTable, videoTagTableList, activity);
            }
        });
    }

    /**
     * 将上传成功的数据保存到本地数据库表
     * @param dialog 加载框
     * @param videoTagTableList 标签的table容器
     * @param activity 当前的activity
     */
    private void directUpLoad(Context context, MaterialDialog dialog, String imageKey, String videoKey, HomeItemTimeTable addChangeTable, List<VideoTagTable> videoTagTableList, BaseActivity activity) {
        //根据返回的数据进行存储或者页面的刷新
        uploadItemTimeToServer(context, dialog, addChangeTable, videoTagTableList, imageKey, videoKey, (fileId, deleteTable) -> {
            // fileId is -1 when the item was found empty and deleted or never uploaded, so the row
            // keeps -1 as its server id.
            addChangeTable.setServer_id(fileId);
            if (deleteTable) {
                //删除本地文件并重置数据
                File videoFile = new File(FileUtils.getVideoSavePath() + addChangeTable.getVideoPathKey() + ".mp4");
                File imageFile = new File(FileUtils.getImageSavePath() + addChangeTable.getImagePathKey() + ".png");
                if (videoFile.exists()) videoFile.delete();
                if (imageFile.exists()) imageFile.delete();
                // The empty item is reset through its own method before being written, so the row
                // stays but holds default values.
                addChangeTable.allDateSetToDefault(addChangeTable);
            }
            // An id of -1 means the row was never stored and is inserted; any other id updates the
            // existing row in place.
            if (addChangeTable.getId() != -1) {
                // LitePal does not write a field holding its default on update, so a 0 is marked
                // here, where it is final; a mark made earlier would also overwrite a later 1.
                if (addChangeTable.getIsBigDay() == 0) {
                    addChangeTable.setToDefault("isBigDay");
                }
                addChangeTable.update(addChangeTable.getId());
            } else {
                // LitePal save assigns the new row id to the object, which the steps below depend
                // on.
                addChangeTable.save();
            }
            //保存数据库 更新数据
            if (addChangeTable.getId() >= 0) {
                //不用上传了，删除掉之前修改的数据
                NotUploadTimeDataDao.deleteDate(context, addChangeTable.getId());
            }
            // Once the item is in sync, the pending sync records for this user and day (date
            // formatted as yyyy-MM-dd) are deleted one by one.
            String userId = UserUtils.getUserId(context);
            //查找多余的上传记录
            List<SyncHomeTimeItemTable> allItems = LitePal.where("user_id = ? and date = ?", userId, DateUtils.getSdfTime(addChangeTable.getTimeStamp(),"yyyy-MM-dd")).find(SyncHomeTimeItemTable.class);
            if (CommonUtils.ListHasVluse(allItems)) {
                //删除多余的上传数据
                for (int i = 0; i < allItems.size(); i++) {
                    LitePal.delete(SyncHomeTimeItemTable.class, allItems.get(i).getId());
                }
            }
            //更新首页list数据
            handlerTimeItemUploadSucc(context, dialog, addChangeTable, videoTagTableList, activity, deleteTable);
        });
    }

    /**
     * 处理时光item数据更新成功，发送事件刷新首页列表
     */
    private void handlerTimeItemUploadSucc(Context context, MaterialDialog dialog, HomeItemTimeTable addChangeTable, List<VideoTagTable> videoTagTableList, BaseActivity activity, boolean deleteTable) {
        // Must run after the save or update above, because the new tag rows are linked through
        // addChangeTable.getId().
        changeNewTag(context, addChangeTable, videoTagTableList);
        EBusHomeReviseItemBean homeReviseItemBean = new EBusHomeReviseItemBean();
        homeReviseItemBean.setHomeItemTimeTable(addChangeTable);
        // The home list is refreshed from this event, which carries the already-saved table.
        EventBus.getDefault().post(homeReviseItemBean);
        if (mUpDataListener != null) {
            // The listener is called before the dialog is dismissed and before the activity may
            // finish.
            mUpDataListener.upDataSuccess(deleteTable, addChangeTable);
        }
        if (dialog != null) {
            dialog.dismiss();
            // Finishing depends both on a dialog having been shown and on isFinishAct.
            if (activity != null && isFinishAct) {
                activity.finish();
            }
        }
    }

    /**
     * fileId is the server id of the item, or -1 together with deleteTable true for an item that
     * was removed.
     */
    interface UploadItemTimeToServerCallback {
        void uploadSuccess(int fileId, boolean deleteTable);
    }

    /**
     * 上传/修改时光item数据到后台
     * @param dialog 加载框
     * @param callback 上传成功回调 封面、视频、日记、标签都没有时fileId为-1，代表删除此条数据
     */
    private void uploadItemTimeToServer(Context context, MaterialDialog dialog, HomeItemTimeTable addChangeTable, List<VideoTagTable> videoTagTableList, String imageKey, String videoKey, UploadItemTimeToServerCallback callback) {

        // The time line is looked up by its name; -1 means no server id is known, and nothing is
        // sent.
        int timeId = AllTimeLineDao.queryTimeLineServerId(context, addChangeTable.getTimesLineName());
        if (timeId == -1) {
            if (dialog != null) {
                dialog.dismiss();
                ToastUtil.showToast(context, "time_id错误");
            }
            if (mUpDataListener != null) {
                mUpDataListener.upDataFails();
            }
            return;
        }
        //拼接标签数据
        String tags = "";
        // Tags are joined with commas and no trailing comma, e.g. ["a","b"] gives "a,b"; a null or
        // empty list gives "".
        if (CommonUtils.ListHasVluse(videoTagTableList)) {
            for (int i = 0; i < videoTagTableList.size(); i++) {
                if (i == videoTagTableList.size() - 1) {
                    tags += videoTagTableList.get(i).getVideoTag();
                } else {
                    tags += videoTagTableList.get(i).getVideoTag() + ",";
                }
            }
        }
        //封面、 视频、 日记、 标签 四个中一个都没有
        if (!CommonUtils.StringHasVluse(addChangeTable.getImagePath())
                && !CommonUtils.StringHasVluse(addChangeTable.getVideoPath())
                && !CommonUtils.StringHasVluse(addChangeTable.getVideoDiary())
                && (videoTagTableList == null || videoTagTableList.size() == 0)) {
            // An empty item never uploaded (negative server id) is reported as deleted without any
            // request.
            if (addChangeTable.getServer_id() < 0) {
                //还没有上传到服务器，直接返回-1
                if (callback != null) {
                    callback.uploadSuccess(-1, true);
                }
                return;
            }
            //删除已经上传到服务器的此条数据
            RequestUrlUtils requestUrlUtils = new RequestUrlUtils();
            // The server copy is addressed by time line id and the day string, not by the item's
            // server id.
            requestUrlUtils.deleteHomeItemData(timeId, DateUtils.getSdfTime(addChangeTable.getTimeStamp(),"yyyy-MM-dd")).subscribe(new SelfObserver<BaseRespondBean>() {
                @Override
                public void onNext(BaseRespondBean baseRespondBean) {
                    //无需上传
                    if (callback != null) {
                        callback.uploadSuccess(-1, true);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (dialog != null) {
                        dialog.dismiss();
                        onRequestError();
                    }
                    if (mUpDataListener != null) {
                        mUpDataListener.upDataFails();
                    }
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                }
            });
            return;
        }
        //上传到服务器
        Map<String, Object> map = new HashMap<>();
        // The item is sent keyed by time line id and day, so the same pair addresses one item on
        // the server.
        map.put("time_id", timeId);
        map.put("date", DateUtils.getSdfTime(addChangeTable.getTimeStamp(),"yyyy-MM-dd"));
        // Keys are added only for files uploaded in this run, so an unchanged cover or video
        // leaves its field out.
        if (imageKey != null) {
            map.put("image_path", imageKey);
        }
        if (videoKey != null) {
            map.put("video_path", videoKey);
        }
        map.put("tags", tags);
        // A null diary is sent as an empty string so the key is always present.
        if (addChangeTable.getVideoDiary() != null) {
            map.put("diary", addChangeTable.getVideoDiary());
        } else {
            map.put("diary", "");
        }
        // The size is the one set by uploadVideoToQny after a video upload, or whatever the table
        // held before.
        map.put("size", addChangeTable.getFileSize());
        map.put("is_big_day", addChangeTable.getIsBigDay());
        List<String> desire = addChangeTable.getDesire();
        StringBuilder builder = new StringBuilder();
        // Unlike tags, each desire gets a trailing comma, e.g. ["x","y"] gives "x,y,"; with no
        // desires the key is left out.
        if (CommonUtils.ListHasVluse(desire)) {
            for (int i = 0; i < desire.size(); i++) {
                builder.append(desire.get(i) + ",");
            }
            map.put("desire", builder.toString());
        }
        RequestUrlUtils requestUrlUtils = new RequestUrlUtils();
        requestUrlUtils.editTimeLineItemData(map).subscribe(new SelfObserver<EditHomeItemDataBean>() {
            @Override
            public void onNext(EditHomeItemDataBean baseRespondBean) {
                if (baseRespondBean != null) {
                    // Only code 0 counts as success, and then the server's file_id becomes the
                    // item's server id.
                    if (baseRespondBean.getCode() == 0) {
                        if (callback != null) {
                            callback.uploadSuccess(baseRespondBean.getFile_id(), false);
                        }
                    } else {
                        // Any other code shows the server's message, but only when a dialog
                        // exists.
                        if (dialog != null) {
                            dialog.dismiss();
                            ToastUtil.showToast(context, baseRespondBean.getMessage());
                        }
                        if (mUpDataListener != null) {
                            mUpDataListener.upDataFails();
                        }
                    }
                } else {
                    // A null body is treated as a failure.
                    if (dialog != null) {
                        dialog.dismiss();
                        handleEmptyResponse();
                    }
                    if (mUpDataListener != null) {
                        mUpDataListener.upDataFails();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (dialog != null) {
                    dialog.dismiss();
                    onRequestError();
                }
                if (mUpDataListener != null) {
                    mUpDataListener.upDataFails();
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

        });
    }

    interface UpLoadVideoQnyCallBack {
        void upLoadVideoSuccess(HomeItemTimeTable table, String videoKey);
    }

    /**
     * 如果视频已经上传成功，并且没有改变过，就直接返回成功，不用再次上传
     */
    private void uploadVideoToQny( Context context, MaterialDialog dialog, HomeItemTimeTable addChangeTable, QnyUpLoadTokenBean qnyUpLoadTokenBean, UpLoadVideoQnyCallBack upLoadVideoQnyCallBack) {
        // Upload is skipped when there is no token, when the file name from FileUtils.getFileName
        // equals the stored key (taken as already uploaded), or when the path is not an existing
        // file.
        String fileNmae = FileUtils.getFileName(addChangeTable.getVideoPath());
        if (qnyUpLoadTokenBean != null && !fileNmae.equals(addChangeTable.getVideoPathKey()) && FileUtils.isFileAndExists(addChangeTable.getVideoPath())) {
            QiNiuUpLoadUtils.upLoadFilePath(addChangeTable.getVideoPath(), qnyUpLoadTokenBean.getUp_token(), (key, info, res) -> {
                if (info.isOK()) {
                    try {
                        // The key is read from the Qiniu response JSON; if it is missing, the
                        // exception is caught below and reported with the empty-key toast.
                        String videoKey = (String) res.get("key");
                        try {
                            // The size is taken before the rename, from the path that was
                            // uploaded; if this fails, the earlier size stays.
                            addChangeTable.setFileSize(new File(addChangeTable.getVideoPath()).length());
                        } catch (Exception ignored) {
                        }
                        // The local file is renamed to the key, e.g. key "k1" gives
                        // getVideoSavePath() + "k1.mp4"; path and key change only if the rename
                        // succeeds.
                        String newPath = FileUtils.getVideoSavePath() + videoKey + ".mp4";
                        if (FileUtils.renameFile(addChangeTable.getVideoPath(), newPath)) {
                            addChangeTable.setVideoPath(newPath);
                            addChangeTable.setVideoPathKey(videoKey);
                        }
                        // The URL is always set, e.g. domain "d" and key "k1" give "d/k1", so a
                        // later run that finds both URLs set skips Qiniu.
                        addChangeTable.setVideoUrl(qnyUpLoadTokenBean.getDomain() + "/" + videoKey);
                        if (upLoadVideoQnyCallBack != null) {
                            upLoadVideoQnyCallBack.upLoadVideoSuccess(addChangeTable, videoKey);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (dialog != null) {
                            dialog.dismiss();
                            ToastUtil.showToast(context, "上传key为空");
                        }
                        if (mUpDataListener != null) {
                            mUpDataListener.upDataFails();
                        }
                    }
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                        ToastUtil.showToast(context, info.error);
                    }
                    if (mUpDataListener != null) {
                        mUpDataListener.upDataFails();
                    }
                }
            });
        } else {
            //代表没有修改过视频，或者已经上传过了
            if (upLoadVideoQnyCallBack != null) {
                // A null key here keeps video_path out of the request map.
                upLoadVideoQnyCallBack.upLoadVideoSuccess(addChangeTable, null);
            }
        }

    }

    private interface UpLoadImageQnyCallBack {
        void uploadImageSuccess(HomeItemTimeTable addChangeTable, String imageKey);
    }

    /**
     * 如果图片已经上传成功并且没有改变过，就直接返回成功，不用再次上传
     */
    private void uploadImageToQny(Context context, MaterialDialog dialog, HomeItemTimeTable addChangeTable, QnyUpLoadTokenBean qnyUpLoadTokenBean, UpLoadImageQnyCallBack upLoadImageQnyCallBack) {
        String fileNmae = FileUtils.getFileName(addChangeTable.getImagePath());
        // Same skip rule as for the video: no token, a name equal to the stored key, or a path
        // that is not an existing file.
        if (qnyUpLoadTokenBean != null && !fileNmae.equals(addChangeTable.getImagePathKey()) && FileUtils.isFileAndExists(addChangeTable.getImagePath())) {
            QiNiuUpLoadUtils.upLoadFilePath(addChangeTable.getImagePath(), qnyUpLoadTokenBean.getUp_token(), (key, info, res) -> {
                if (info.isOK()) {
                    try {
                        String imageKey = (String) res.get("key");
                        // The cover is renamed to its key with a .png suffix; path and key change
                        // only when the rename succeeds.
                        String newPath = FileUtils.getImageSavePath() + imageKey + ".png";
                        if (FileUtils.renameFile(addChangeTable.getImagePath(), newPath)) {
                            addChangeTable.setImagePath(newPath);
                            addChangeTable.setImagePathKey(imageKey);
                        }
                        // Built the same way as the video URL, as domain + "/" + key.
                        addChangeTable.setImageUrl(qnyUpLoadTokenBean.getDomain() + "/" + imageKey);
                        if (upLoadImageQnyCallBack != null) {
                            upLoadImageQnyCallBack.uploadImageSuccess(addChangeTable, imageKey);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (dialog != null) {
                            dialog.dismiss();
                            ToastUtil.showToast(context, "上传key为空");
                        }
                        if (mUpDataListener != null) {
                            mUpDataListener.upDataFails();
                        }
                    }
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                        ToastUtil.showToast(context, info.error);
                    }
                    if (mUpDataListener != null) {
                        mUpDataListener.upDataFails();
                    }
                }
            });
        } else {
            //代表没有修改过封面图，或者已经上传过了
            if (upLoadImageQnyCallBack != null) {
                // A null key here keeps image_path out of the request map.
                upLoadImageQnyCallBack.uploadImageSuccess(addChangeTable, null);
            }
        }
    }

    /**
     * 将标签改变新的数据存储
     * @param addChangeTable 首页item数据的table
     * @param videoTagTableList 标签的table容器
     */
    private void changeNewTag(Context context, HomeItemTimeTable addChangeTable, List<VideoTagTable> videoTagTableList) {
        // A null list leaves the item's tag rows as they are; an empty list deletes all of them
        // and adds none.
        if (videoTagTableList == null) {
            return;
        }
        String userId = UserUtils.getUserId(context);
        // Old links are found by the item's row id and by the item's own user id, while the new
        // rows below use the user id from context.
        List<VideoTagTable> allVideoTag = LitePal.where("timesId = ? and user_id = ?", addChangeTable.getId() + "", addChangeTable.getUser_id()).find(VideoTagTable.class);
        //清空之前的数据
        if (CommonUtils.ListHasVluse(allVideoTag)) {
            for (int i = 0; i < allVideoTag.size(); i++) {
                LitePal.delete(VideoTagTable.class, allVideoTag.get(i).getId());
            }
        }
        //将新的数据填充
        for (int i = 0; i < videoTagTableList.size(); i++) {
            // Only tags that already have a history row are linked; tagId stores that history
            // row's local id, and tags without one are dropped.
            AllVideoTagTable fvideoTable = LitePal.where("videoTag = ? and user_id = ?", videoTagTableList.get(i).getVideoTag(), videoTagTableList.get(i).getUser_id()).findFirst(AllVideoTagTable.class);
            if (fvideoTable != null) {
                VideoTagTable videoTable = new VideoTagTable(userId);
                videoTable.setTagId(fvideoTable.getId());
                videoTable.setVideoTag(videoTagTableList.get(i).getVideoTag());
                videoTable.setTimesId(addChangeTable.getId());
                videoTable.save();
            }
        }
    }

    interface AddHistoryTagCallBack {
        void onSuccess();
    }

    /**
     * 将新的标签数据存储历史表中去,重复的不存储
     */
    private void addHistoryTag(Context context, List<VideoTagTable> videoTagTableList, MaterialDialog dialog, AddHistoryTagCallBack addHistoryTagCallBack) {
        // A tag counts as new when no history row of this user has the same text.
        String userId = UserUtils.getUserId(context);
        if (CommonUtils.ListHasVluse(videoTagTableList)) {
            List<AllVideoTagTable> findTag = LitePal.where("user_id = ?", userId).find(AllVideoTagTable.class);
            List<AllVideoTagTable> addTag = new ArrayList<>();
            if (CommonUtils.ListHasVluse(findTag)) {
                for (int i = 0; i < videoTagTableList.size(); i++) {
                    String tag = videoTagTableList.get(i).getVideoTag();
                    for (int j = 0; j < findTag.size(); j++) {
                        // The inner loop marks a tag as new only on reaching the last history row
                        // without a match, e.g. history [a,b] and tags [b,c] add only c; a tag
                        // repeated in the input is added once per repeat.
                        if (tag.equals(findTag.get(j).getVideoTag())) {
                            break;
                        } else {
                            if (j == findTag.size() - 1) {
                                AllVideoTagTable addTable = new AllVideoTagTable(videoTagTableList.get(i).getUser_id());
                                addTable.setVideoTag(videoTagTableList.get(i).getVideoTag());
                                addTag.add(addTable);
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < videoTagTableList.size(); i++) {
                    AllVideoTagTable addTable = new AllVideoTagTable(videoTagTableList.get(i).getUser_id());
                    addTable.setVideoTag(videoTagTableList.get(i).getVideoTag());
                    addTag.add(addTable);
                }
            }
            if (addTag.size() > 0) {
                // One create request is sent per new tag, and they run independently.
                RequestUrlUtils requestUrlUtils = new RequestUrlUtils();
                //所有标签都创建成功后才继续
                final int[] remaining = {addTag.size()};
                for (int i = 0; i < addTag.size(); i++) {
                    String tag = addTag.get(i).getVideoTag();
                    requestUrlUtils.createVideoTag(tag).subscribe(new SelfObserver<CreateVideoTagBean>() {
                        @Override
                        public void onNext(CreateVideoTagBean baseRespondBean) {
                            if (baseRespondBean != null) {
                                if (baseRespondBean.getCode() == 0) {
                                    //数据储存到本地
                                    AllVideoTagTable collectFail = LitePal.where("videoTag = ? and user_id = ?", tag, userId).findFirst(AllVideoTagTable.class);
                                    if (collectFail == null || collectFail.getServer_id() != -1) {
                                        collectFail = new AllVideoTagTable(userId);
                                        collectFail.setVideoTag(tag);
                                        collectFail.setServer_id(baseRespondBean.getTag_id());
                                        collectFail.save();
                                    } else {
                                        collectFail.setServer_id(baseRespondBean.getTag_id());
                                        collectFail.update(collectFail.getId());
                                    }
                                    if (--remaining[0] == 0 && addHistoryTagCallBack != null) {
                                        addHistoryTagCallBack.onSuccess();
                                    }
                                } else {
                                    // On a failed create the counter is not decremented, so the
                                    // item upload that follows addHistoryTag does not start.
                                    if (dialog != null) {
                                        dialog.dismiss();
                                        ToastUtil.showToast(context, baseRespondBean.getMessage());
                                    }
                                    if (mUpDataListener != null) {
                                        mUpDataListener.upDataFails();
                                    }
                                }
                            } else {
                                if (dialog != null) {
                                    dialog.dismiss();
                                    handleEmptyResponse();
                                }
                                if (mUpDataListener != null) {
                                    mUpDataListener.upDataFails();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (dialog != null) {
                                dialog.dismiss();
                                onRequestError();
                            }
                            if (mUpDataListener != null) {
                                mUpDataListener.upDataFails();
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }
                    });
                }
            } else {
                //直接跳过添加标签环节
                if (addHistoryTagCallBack != null) {
                    // Every tag is already in history, so the next step starts at once.
                    addHistoryTagCallBack.onSuccess();
                }
            }
        } else {
            //直接跳过添加标签环节
            if (addHistoryTagCallBack != null) {
                // A null or empty tag list skips tag registration entirely.
                addHistoryTagCallBack.onSuccess();
            }
        }
    }

}
