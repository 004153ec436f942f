/*
 * Manages the upload-edit grid of chosen media, limits how many more items may be picked, and
 * checks the text and media before handing them to the view for upload. initShowRvAdapter must run
 * first, because selectPhoto and upLoadPhoto both read the adapter it stores.
 */
package cn.lanvatia.time.presenter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.lanvatia.time.adapter.GaUploadEditItemAdapter;
import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.bean.SelectPhotoIntentBean;
import cn.lanvatia.time.ui.activity.CustomAlbumActivity;
import cn.lanvatia.time.ui.view.GaUploadEditView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.widget.DividerGridItemDecoration;

import java.util.List;

public class GaUploadEditPresenter extends BasePresenter<GaUploadEditView> {

    /**
     * Set only by initShowRvAdapter. Its list includes one placeholder entry for adding media.
     */
    private GaUploadEditItemAdapter mGaUploadEditItemAdapter;

    public GaUploadEditItemAdapter initShowRvAdapter(int type, RecyclerView mShowRv) {
        mShowRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        mGaUploadEditItemAdapter = new GaUploadEditItemAdapter(type);
        mShowRv.addItemDecoration(new DividerGridItemDecoration(mContext, mGaUploadEditItemAdapter));
        return mGaUploadEditItemAdapter;
    }

    public void selectPhoto() {
        SelectPhotoIntentBean build = new SelectPhotoIntentBean();
        int type = mvpView.getType();
        int selectCount = 1;
        if (type == 1) {
            build.setShowType(1);
            // One entry is the placeholder, so the remaining picks equal 9 minus the real items.
            // For example, 4 entries means 3 media and 6 more allowed.
            selectCount = 9 - (mGaUploadEditItemAdapter.getData().size() - 1);
        } else {
            build.setShowType(2);
        }
        build.setMaxSelectCount(selectCount);
        build.setMaxSelectVideoTime(SelectPhotoIntentBean.time_30s);
        CustomAlbumActivity.startActivity(mvpView.getActivitys(), 100, build);
    }

    public void upLoadPhoto(String content) {
        // Text longer than 200 characters is rejected with a toast before the media is checked.
        if (content.length() > 200) {
            showErrorToast("内容最多200个字~");
            return;
        }
        List<String> data = mGaUploadEditItemAdapter.getData();
        // Returns without feedback when both the list and the text are empty.
        if (!CommonUtils.ListHasVluse(data) && !CommonUtils.StringHasVluse(content))
            return;
        // A list holding only a blank placeholder returns silently, even when the text is filled.
        if (data.size() == 1 && !CommonUtils.StringHasVluse(data.get(0))) {
            return;
        }
        // A blank last entry is the add placeholder and is dropped before upload. This changes the
        // adapter's own list.
        if (mvpView.getType() == 1 && !CommonUtils.StringHasVluse(data.get(data.size() - 1))) {
            data.remove(data.size() - 1);
        }

        // The view receives the text together with the same list object the adapter holds.
        mvpView.backAndStartUpLoad(content, data);

    }
}
