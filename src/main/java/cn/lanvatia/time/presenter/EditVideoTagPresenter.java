/*
 * Manages the tag-editing screen in three flows. It validates new tags and appends them to the
 * caller's list, deletes a previously used tag on the server and then from the local LitePal
 * tables, and loads recommended tags. Deletion is a chain: a confirm dialog, a loading dialog, a
 * background lookup, the server request, local deletes, and finally a UI-thread update that passes
 * the loading dialog to the view. Network subscriptions go to addDisposables, and results reach
 * the view through the UI thread.
 */
package cn.lanvatia.time.presenter;

import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.bean.RecommendTagBean;
import cn.lanvatia.time.db.AllVideoTagTable;
import cn.lanvatia.time.db.VideoTagTable;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.ui.view.EditVideoTagView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.ThreadUtil;
import cn.lanvatia.time.utils.UserUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class EditVideoTagPresenter extends BasePresenter<EditVideoTagView> {

    /**
     * 添加tag :
     * 1.支持或最多6个
     * 2.标签最多5个汉字
     * 3.不能少于一个字
     * 4.不能标签重复
     * @param videoTags
     * @param tagStr
     */
    public void addVideoTag(List<VideoTagTable> videoTags, String tagStr) {
        // Checks run in order: count, length, emptiness, then duplicates. A seventh tag is refused
        // before its text is examined, and a six-character tag gets the length toast. A string
        // that CommonUtils rejects returns without any message.
        if (videoTags.size()>=6){
            showToast("标签最多支持6个~");
            return;
        }
        if (tagStr.length()>5){
            showToast("标签最多5个字~");
            return;
        }
        if (!CommonUtils.StringHasVluse(tagStr)){
            return;
        }
        // Uses an exact, case-sensitive string match against the tags already in the list.
        for (int i = 0; i < videoTags.size(); i++) {
            if (videoTags.get(i).getVideoTag().equals(tagStr)) {
                showToast("当前标签已存在,不可重复添加");
                return;
            }
        }

        // The new tag belongs to the current user and is appended to the caller's list in place;
        // that same list is then handed to the view.
        VideoTagTable videoTag = new VideoTagTable(UserUtils.getUserId(mContext));
        videoTag.setVideoTag(tagStr);
        videoTags.add(videoTag);
        mvpView.updateUi(videoTags,true);
    }

    /**
     * 移除历史添加过的标签
     * @param mVideoTags
     * @param videoTag
     */
    public void removeHistoryTag(List<VideoTagTable> mVideoTags, String videoTag) {
        LoadDialogUtils.getInstance().commonHintDialog(mContext,
                "删除此标签后，对应的所有的相关视频都将会删除此标签",
                (dialog, which) -> {
                    // Runs only after the user confirms the hint. The loading dialog is shown
                    // first, then the database lookup and the request start on a background
                    // thread.
                    MaterialDialog loadDialog =  LoadDialogUtils.getInstance().showLoadDialog_O(mContext,"请等待...");
                    ThreadUtil.runOnSubThread(()->{
                        String user_id = UserUtils.getUserId(mContext);

                        // Takes the first row for this tag and user; its server id identifies the
                        // tag in the delete request.
                        AllVideoTagTable allVideoTagTable = LitePal
                                .where("videoTag = ? and user_id = ?",videoTag,user_id)
                                .findFirst(AllVideoTagTable.class);

                       //请求接口删除标签
                        mRequestUrlUtils.deleteVideoTag(allVideoTagTable.getServer_id())
                                .subscribe(new SelfObserver<BaseRespondBean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        addDisposables(d);
                                    }

                                    @Override
                                    public void onNext(BaseRespondBean baseRespondBean) {
                                        //请求成功，开始删除：
                                        if (baseRespondBean != null){
                                            // Only code 0 deletes locally. Other codes and a null
                                            // body dismiss the loading dialog and show a toast,
                                            // leaving the database unchanged.
                                            if (baseRespondBean.getCode() == 0){
                                                //1.删除线程中：
                                                LitePal.delete(AllVideoTagTable.class,allVideoTagTable.getId());
                                                deleteHomeItemTableTag(videoTag, user_id, mVideoTags, loadDialog);
                                            }else {
                                                handlerDeleteTagError(loadDialog,baseRespondBean.getMessage());
                                            }
                                        }else {
                                            handlerDeleteTagError(loadDialog,"请求数据错误，请重试");
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        handlerDeleteTagError(loadDialog,"网络请求错误，请重试");
                                    }
                                });
                    });
                });
    }

    /**
     * 错误处理
     * @param loadDialog
     * @param string
     */
    private void handlerDeleteTagError(MaterialDialog loadDialog,String string) {
        // The dialog and toast changes are posted to the UI thread because this is reached from
        // the request callbacks.
        ThreadUtil.runOnUiThread(()->{
            loadDialog.dismiss();
            showToast(string);
        });
    }

    /**
     * 更新videoTagList
     * 删除home_item_table的标签
     * @param videoTag
     * @param user_id
     * @param mVideoTags
     */
    private void deleteHomeItemTableTag(String videoTag, String user_id, List<VideoTagTable> mVideoTags, MaterialDialog loadDialog) {
        boolean providerDeleteVideoTag = false;
        // Every VideoTagTable row with this tag and user is deleted one at a time by its id.
        // providerDeleteVideoTag records whether any such rows existed.
        List<VideoTagTable> videotags = LitePal
                .where("videoTag = ? and user_id = ?",videoTag, user_id)
                .find(VideoTagTable.class);
        long[] timeIds = new long[videotags.size()];
        if (CommonUtils.ListHasVluse(videotags)) {
            providerDeleteVideoTag = true;
            for (int j = 0; j < videotags.size(); j++) {
                timeIds[j] = videotags.get(j).getTimesId();
                // 删除videoTag
                VideoTagTable videoTagBean1 = videotags.get(j);
                LitePal.delete(VideoTagTable.class, videoTagBean1.getId());
            }
        }

        //更新TagList
        for (int i = 0; i < mVideoTags.size(); i++) {
            if (mVideoTags.get(i).getVideoTag().equals(videoTag)){
                mVideoTags.remove(i);
            }
        }
        // Copied into an effectively final local so the lambda below can capture it.
        boolean finalProvideDeleteVideoTag = providerDeleteVideoTag;
        // doneTagEdit runs only when stored tag rows were deleted; the list and history updates
        // always run.
        ThreadUtil.runOnUiThread(()->{
            mvpView.updateUi(mVideoTags,true);
            mvpView.updateHistoryTag(loadDialog);
            if (finalProvideDeleteVideoTag){
                mvpView.doneTagEdit();
            }
        });
    }

    /**
     * 加载推荐标签
     */
    public void loadRecommendTag() {
        mRequestUrlUtils.getRecommendTag(1)
                .subscribe(new SelfObserver<RecommendTagBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposables(d);
                    }

                    @Override
                    public void onNext(RecommendTagBean recommendTagBean) {
                        // Building the list moves to a background thread, and
                        // setRecommendTagAdapter is posted back to the UI thread. A null response
                        // throws inside this runnable.
                        ThreadUtil.runOnSubThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only code 0 produces a list. Each entry becomes an unsaved
                                // VideoTagTable holding just the name, and an empty or missing
                                // data list gives an empty list.
                                if (recommendTagBean.getCode() == 0) {
                                    VideoTagTable videoTag;
                                    ArrayList<VideoTagTable> videoTags =  new ArrayList<VideoTagTable>();
                                    List<RecommendTagBean.DataBean> data = recommendTagBean.getData();
                                    if (!CommonUtils.ListHasVluse(data)){
                                        videoTags = new ArrayList<>();
                                    }else {
                                        for (int i = 0; i < data.size(); i++) {
                                            videoTag = new VideoTagTable();
                                            videoTag.setVideoTag(data.get(i).getName());
                                            videoTags.add(videoTag);
                                        }
                                    }
                                    // Copied to a final local for the lambda, since videoTags may
                                    // be reassigned above.
                                    ArrayList<VideoTagTable> finalVideoTags = videoTags;
                                    ThreadUtil.runOnUiThread(() -> mvpView.setRecommendTagAdapter(finalVideoTags));
                                }
                            }
                        });
                    }

                    // Errors are ignored, so the view receives no recommended tags on failure.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
}
