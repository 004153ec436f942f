/*
 * Pages through the server's video tag list and collects every page in memory, then syncs the tags
 * into the local AllVideoTagTable for the current user. setContext must be called before any
 * request because it creates the shared RequestUrlUtils and sets the context used for the user id.
 * The offset starts at 1 and advances after each non-empty page. An empty page or a network error
 * triggers compareVideoTag.
 */
package cn.lanvatia.time.utils;

import android.content.Context;

import cn.lanvatia.time.bean.VideoTagListBean;
import cn.lanvatia.time.db.AllVideoTagTable;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.listener.SelfObserver;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class VideoTagRequestUtils {
    private static final String TAG = "VideoTagRequestUtils";
    private static VideoTagRequestUtils sVideoTagRequestUtils;
    private static RequestUrlUtils sRequestUrlUtils;
    private Context mContext;
    /**
     * Page counter that is not reset by getAllVideoTag, so a new run needs setRequestAllTagOffset
     * to start over.
     */
    private int offset = 1;
    private List<VideoTagListBean.DataBean> mAllTagList = new ArrayList<>();

    public static VideoTagRequestUtils getInstance() {
        if (sVideoTagRequestUtils == null) {
            synchronized (VideoTagRequestUtils.class) {
                if (sVideoTagRequestUtils == null) {
                    sVideoTagRequestUtils = new VideoTagRequestUtils();
                }
            }
        }
        return sVideoTagRequestUtils;
    }

    public void setContext(Context context) {
        sRequestUrlUtils = new RequestUrlUtils();
        mContext = context;
    }

    /*
     * 设置新的offset，清空后重新请求全部数据
     * */
    public void setRequestAllTagOffset(int offset) {
        this.offset = offset;
        mAllTagList.clear();
        getAllVideoTag();
    }

    public void getAllVideoTag() {
        // The request is issued on a ThreadUtil sub thread, and each non-empty page issues the
        // next request recursively.
        ThreadUtil.runOnSubThread(() -> sRequestUrlUtils.getAllVideoTag(offset)
                .subscribe(new SelfObserver<VideoTagListBean>() {
                    @Override
                    public void onNext(VideoTagListBean videoTagListBean) {
                        // A null response or non-zero code stops paging without syncing.
                        if (videoTagListBean != null && videoTagListBean.getCode() == 0) {
                            List<VideoTagListBean.DataBean> data = videoTagListBean.getData();
                            if (CommonUtils.ListHasVluse(data)) {
                                ++offset;
                                mAllTagList.addAll(data);
                                getAllVideoTag();
                            } else {
                                compareVideoTag();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On an error, whatever pages were gathered so far are still synced.
                        compareVideoTag();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                }));
    }

    /*
     * 和本地数据 相比较，如果有更新，就重新更新到本地库*/
    private void compareVideoTag() {
        // Nothing gathered means the database is left untouched.
        if (!CommonUtils.ListHasVluse(mAllTagList)) {
            return;
        }
        String userId = UserUtils.getUserId(mContext);
        for (int i = 0; i < mAllTagList.size(); i++) {
            String tag_name = mAllTagList.get(i).getTag_name();
            int tag_id = mAllTagList.get(i).getTag_id();
            // A row matches by tag name and user id. A matching row gets its server id updated
            // when it differs, and a missing tag is inserted; rows are never deleted here.
            AllVideoTagTable videoTagTable = LitePal.where("videoTag = ? and user_id = ?", tag_name, userId).findFirst(AllVideoTagTable.class);
            if (videoTagTable != null) {
                int server_id = videoTagTable.getServer_id();
                if (server_id != tag_id) {
                    videoTagTable.setServer_id(tag_id);
                    videoTagTable.update(videoTagTable.getId());
                }
            } else {
                videoTagTable = new AllVideoTagTable(userId);
                videoTagTable.setServer_id(tag_id);
                videoTagTable.setVideoTag(tag_name);
                videoTagTable.save();
            }
        }
    }
}
