/*
 * Shows one group album: a header with its icon, name, member avatars and counts, above a paged,
 * pull-to-refresh list of its posts. The presenter does the requests and calls back into
 * upDataTopInfoUi and setGaContentAdapterData, while this activity keeps the page number in offset
 * and whether more pages exist in isNeedLoadMore. Creating a video first pages through every
 * remaining post with request type 2, one request per callback, and only then opens the video
 * screen with the whole list. New content is picked, edited in GaUploadEditActivity and uploaded
 * through the application object, whose callbacks drive the progress bar here.
 */
package cn.lanvatia.time.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.GaListContentAdapter;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.base.MvpBaseActivity;
import cn.lanvatia.time.bean.AlbumPhotoInfoBean;
import cn.lanvatia.time.bean.GaContentListBean;
import cn.lanvatia.time.bean.GroupAlbumInfoBean;
import cn.lanvatia.time.listener.UPLoadGaContentListener;
import cn.lanvatia.time.presenter.GaListContentPresenter;
import cn.lanvatia.time.ui.view.GaListContentView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.ScreenUtil;
import cn.lanvatia.time.utils.UserUtils;
import cn.lanvatia.time.widget.CircleImageView;
import cn.lanvatia.time.widget.CustomPopWindow;
import cn.lanvatia.time.widget.CustomProgressBar;
import cn.lanvatia.time.widget.PileLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册内容列表
 */

public class GaContentListActivity extends MvpBaseActivity<GaListContentView, GaListContentPresenter> implements View.OnClickListener,
GaListContentView, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

    /**
     * Intent extra key under which startActivity stores the album id and mvpInitData reads it
     * back.
     */
    private static final String gidExtra = "gidExtra";

    /**
     * 相册头像
     */
    private ImageView mIvGroupIcon;

    /**
     * 相册名称
     */
    private TextView mTvGroupName;
    
    /**
     * 相册成员列表展示
     */
    private PileLayout mPileLayout;
    
    /**
     * 相册简要信息： 人数，文件总数
     */
    private TextView mTvPeopleCount;
    
    /**
     *  创建视频
     */
    private TextView mTvCreateVideo;
    
    /**
     * 内容列表
     */
    private RecyclerView mRecyclerView;
    /**
     * Built by the presenter in mvpInitData, so it is null before then; it holds every page loaded
     * so far, which the create-video path passes on as the full list.
     */
    private GaListContentAdapter mGaListContentAdapter;
    
    /**
     * 添加内容
     */
    private ImageView mIvAddPhoto;
    
    /**
     * 设置
     */
    private ImageView mIvSetting;

    /**
     * 分页数据容器view
     */
    private SmartRefreshLayout mSmartRefreshLayout;


    /**
     * 从其他activity 传进来的id ，该参数不能为空
     */
    private int mGroupId;

    /**
     * 页面最上面的相册信息数据缓存一下，以供其他 Activity 使用，防止重新请求
     */
    private GroupAlbumInfoBean mAlbumInfoBean;

    /**
     * 是否是创建者，创建者可解散相册，其他成员只能退出相册
     */
    private boolean isCreator = false;

    /**
     * 添加图片dialog
     */
    private Dialog mAddPhotoDialog;


    /**
     * RecyclerView 的 Empty view
     */
    private View mEmptyView;

    /**
     * 相册新添内容上传时 progress
     */
    private RelativeLayout mRlProgressView;
    private TextView mTvProgress;
    private CustomProgressBar mCustomProgressBar;

    /**
     * 设置弹窗
     */
    private CustomPopWindow mSetTingPopupWindow;
    /**
     * Inflated once in mvpInitView and reused each time the settings popup is shown; its
     * leave/dismiss and member entries route their clicks to this activity's onClick.
     */
    private View mSettingPopupWindowView;

    /**
     * 退出相册  或 解散相册
     */
    private TextView mTvOutAlbum;

    /**
     * 相册第一个用户名
     * 只有一个人时展示
     */
    private TextView mTvFirstUserName;

    /**
     * 当前页码
     */
    private int offset = 1;

    private Handler mHandler = new Handler();


    /**
     * Only finds views and sets listeners; the empty view and popup layout are inflated without a
     * parent so the adapter and popup window can attach them later.
     */
    @Override
    public void mvpInitView(Bundle savedInstanceState) {
        mEmptyView = LayoutInflater.from(context).inflate(R.layout.layout_ga_list_content_empty_view, null);
        mSettingPopupWindowView =  LayoutInflater.from(context).inflate(R.layout.layout_ga_setting_popupwindow, null);
        mTvOutAlbum = (TextView) mSettingPopupWindowView.findViewById(R.id.tv_out_album);
        mIvGroupIcon = (ImageView) findViewById(R.id.iv_group_icon);
        mTvGroupName = (TextView) findViewById(R.id.tv_group_name);
        mTvCreateVideo = (TextView) findViewById(R.id.tv_create_video);
        mPileLayout = (PileLayout) findViewById(R.id.pile_layout);
        mTvPeopleCount = (TextView) findViewById(R.id.tv_people_count);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mIvAddPhoto = (ImageView) findViewById(R.id.iv_add_photo);
        mIvSetting = (ImageView) findViewById(R.id.iv_setting);
        mRlProgressView = (RelativeLayout) findViewById(R.id.rl_progress_view);
        mTvProgress = (TextView) findViewById(R.id.tv_progress);
        mCustomProgressBar = (CustomProgressBar) findViewById(R.id.progress_bar);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        mTvFirstUserName = (TextView) findViewById(R.id.tv_first_user_name);

        mIvAddPhoto.setOnClickListener(this);
        mIvSetting.setOnClickListener(this);
        mTvCreateVideo.setOnClickListener(this);
        mTvOutAlbum.setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_add_user).setOnClickListener(this);
        mSettingPopupWindowView.findViewById(R.id.tv_album_member).setOnClickListener(this);

    }

    /**
     * Entry point for other screens; the id must not be -1, since mvpInitData treats -1 as missing
     * and closes the page.
     */
    public static void startActivity(Context context, int int_gid) {
        Intent intent = new Intent(context, GaContentListActivity.class);
        intent.putExtra(gidExtra, int_gid);
        context.startActivity(intent);
    }

    @Override
    public GaListContentPresenter initPresenter() {
        return new GaListContentPresenter();
    }

    @Override
    public int mvpResView() {
        return R.layout.activity_ga_list_content;
    }

    @Override
    public void mvpInitData() {
        // -1 is the default when the extra is absent, so a missing id shows an error and finishes
        // before any listener or request is set up.
        mGroupId = getIntent().getIntExtra(gidExtra, -1);
        if (mGroupId == -1) {
            showErrorToast("id无效");
            finish();
            return;
        }
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        // The adapter must exist before either request below returns, because both callbacks write
        // into it.
        mGaListContentAdapter = presenter.initListDetailedRecycler(mRecyclerView, mGroupId);
        mRecyclerView.setAdapter(mGaListContentAdapter);
        mGaListContentAdapter.setOnItemClickListener(this);
        mGaListContentAdapter.setOnItemChildClickListener(this);
        presenter.requestGroupAlbumInfo(mGroupId);
        // The first page uses request type 0, the same path as pull-to-refresh, which replaces the
        // adapter data; offset starts at 1.
        presenter.getGaContentList(0, mGroupId, offset);
    }

    @Override
    protected void onDestroy() {
        // Detaches the upload callbacks from the application object, so a running upload stops
        // reporting into this destroyed activity.
        getApp().cancelUpLoadGaContentListener();
        super.onDestroy();
    }

    @Override
    public void upDataTopInfoUi(GroupAlbumInfoBean bean) {
        // null: the info failed to load (already toasted); the header keeps what it shows.
        if (bean == null) {
            return;
        }
        this.mAlbumInfoBean = bean;
        mGaListContentAdapter.setOwnerUid(bean.getOwner_uid());
        // Compares the stored user id string with the owner uid turned into a string; the result
        // sets isCreator and the popup label, which later decide whether tv_out_album dismisses or
        // leaves the album.
        if (UserUtils.getUserId(context).equals("" + bean.getOwner_uid())) {
            this.isCreator = true;
            mTvOutAlbum.setText("解散相册");
        }else {
            this.isCreator = false;
            mTvOutAlbum.setText("退出相册");
        }
        GlideUtils.getInstance().loadImg(context, bean.getImage_path_url(), mIvGroupIcon);
        mTvGroupName.setText(bean.getName());
        // For example, 3 members and 12 files show as "3人  |  12张".
        mTvPeopleCount.setText(bean.getUser_num() + "人  |  " + bean.getFile_num() + "张");

        // Cleared first because this runs again after every refresh, upload and deletion; without
        // it avatars would pile up.
        mPileLayout.removeAllViews();

        List<GroupAlbumInfoBean.MemberListBean> member_list = bean.getMember_list();
        if (CommonUtils.ListHasVluse(member_list)) {
            // The single member's name is shown only when the album has exactly one member; with
            // more, or none, it is hidden.
            if (member_list.size() == 1) {
                mTvFirstUserName.setVisibility(View.VISIBLE);
                mTvFirstUserName.setText(member_list.get(0).getUser_name());
            }else {
                mTvFirstUserName.setVisibility(View.GONE);
            }
            // Each avatar is a 32dp square converted to pixels, one per member, with no cap on how
            // many are added.
            int w = ScreenUtil.dip2px(context, 32);
            for (int i = 0; i < member_list.size() ; i++) {
                CircleImageView imageView = new CircleImageView(context);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(w, w));
                GlideUtils.getInstance().loadAvatarImg(context, member_list.get(i).getAvatar(), imageView);
                mPileLayout.addView(imageView);
            }
        }else {
            mTvFirstUserName.setVisibility(View.GONE);
        }
    }



    @Override
    public GroupAlbumInfoBean getAlbumInfoBean() {
        return mAlbumInfoBean;
    }


    /**
     * Loading dialog shown while create-video fetches the remaining pages; dismissed here once an
     * empty page ends that chain.
     */
    private MaterialDialog mLoadMoreDialog;
    /**
     * @param reqType 请求类型 0 下拉刷新  1 上拉加载更多    2 请求全部数据，创建视频时使用
     * @param list 拿到的分页数据
     */
    @Override
    public void setGaContentAdapterData(int reqType, List<GaContentListBean.DataBean> list) {
        // Type 0 replaces the list and re-enables paging; types 1 and 2 append, and an empty or
        // null page marks the end.
        if (reqType == 0) {
            // 下拉刷新
            isNeedLoadMore = true;
            mGaListContentAdapter.setNewData(list);
            mSmartRefreshLayout.finishRefresh();
        }else {
            // An empty page means the last request asked past the end, so offset steps back to the
            // last page that had data; e.g. pages 1 to 3 loaded, the request for 4 comes back
            // empty, and offset goes from 4 back to 3.
            if (!CommonUtils.ListHasVluse(list)) {
                isNeedLoadMore = false;
                /**
                 * 数据全部加载完毕时回退页码，防止 offset 无限进行++操作
                 * 上拉加载更多和请求全部数据都会导致 offset  ++
                 */
                offset--;
                mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                if (reqType == 1) {
                    showToast("数据全部加载完毕");
                }else if (reqType == 2) {

                    // Type 2 is done: the adapter now holds every page, so its data is handed over
                    // as the full list to the video picker.
                    mAllContentList = mGaListContentAdapter.getData();
                    if (mLoadMoreDialog != null && mLoadMoreDialog.isShowing()) {
                        mLoadMoreDialog.dismiss();
                    }
                    GaSelectCreateVideoActivity.startActivity(context, mAlbumInfoBean.getName(), mAllContentList);
                }
            }else {
                isNeedLoadMore = true;
                // Appends in page order; for type 2 the next page is requested right away, so the
                // chain continues until an empty page arrives.
                mGaListContentAdapter.addData(list);
                if (reqType == 1) {
                    mSmartRefreshLayout.finishLoadMore();
                }else if (reqType == 2) {
                    // Each non-empty page in the all-data chain advances offset before the next
                    // request, keeping offset equal to the last page asked for.
                    offset++;
                    presenter.getGaContentList(2, mGroupId, offset);
                }
            }

        }

        // 设置空数据的时候 view
        if (!CommonUtils.ListHasVluse(mGaListContentAdapter.getData())) {
            // Runs after every request type, so an empty list turns paging off and shows the empty
            // view whether it came from a refresh or a load.
            isNeedLoadMore = false;
            mGaListContentAdapter.setEmptyView(mEmptyView);
        }

    }

    @Override
    public int getGid() {
        return this.mGroupId;
    }

    @Override
    public void removeContentItem(int position) {
        // Removes only the local row and refreshes the header counts; the list itself is not
        // reloaded.
        mGaListContentAdapter.remove(position);
        /**
         * 内容 list 长度发生改变 ，但是分页请求的页码 offset 不会改变，可能出现的问题是 删除一条后还有几条需要刷新才会加载数据
         */
        presenter.requestGroupAlbumInfo(mGroupId);
    }

    // 新的文件选择到的时候类型
    public static final int SELECTED_PHOTO_CODE = 100;
    /**
     * Request code for the edit screen, whose result carries the content type, file list and text
     * to upload.
     */
    public static final int EDIT_CONTENT_CODE = 101;
    /**
     * 1 for photos and 2 for video, set by the add dialog entries in onClick and read again when
     * the picker returns.
     */
    private int mSelectType;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results for either request are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECTED_PHOTO_CODE:
                    List<AlbumPhotoInfoBean> list = CustomAlbumActivity.obtainPathResult(data);

                    List<String> selectList = new ArrayList<>();
                    for (int i = 0; i < list.size() ; i++) {
                        selectList.add(list.get(i).getPath());
                    }
                    // In photo mode with fewer than 9 picks, an empty string is appended as an
                    // extra slot; e.g. 4 photos give a list of 5 entries, 9 photos stay at 9, and
                    // video mode never gets it.
                    if (mSelectType == 1 && selectList.size() < 9) {
                        selectList.add("");
                    }
                    GaUploadEditActivity.startActivity(this, mSelectType, selectList);
                    break;
                case EDIT_CONTENT_CODE:
                    int getType = data.getIntExtra(GaUploadEditActivity.typeExtra, -1);
                    List contentListBea = (List) data.getSerializableExtra(GaUploadEditActivity.listDataExtra);
                    String content = data.getStringExtra(GaUploadEditActivity.contentExtra);

                    mRlProgressView.setVisibility(View.VISIBLE);
                    mCustomProgressBar.setMaxProgress(100);
                    mCustomProgressBar.setCurProgress(0);

                    // Share of the bar each item takes; e.g. 4 items give 25 per item.
                    float perItemProgress = (float) 100/contentListBea.size();

                    // The upload runs on the application object rather than this activity, so it
                    // can outlive the page; onDestroy detaches this listener.
                    getApp().upLoadGaContent(mAlbumInfoBean.getGid(), getType, contentListBea, content, new UPLoadGaContentListener() {
                        @Override
                        public void onSuccess(GaContentListBean.DataBean dataBean) {
                            try {
                                // Each callback returns early once the activity is finishing, so
                                // its views are not touched after the user leaves.
                                if (isFinishing()) {
                                    return;
                                }
                                if (dataBean != null && mGaListContentAdapter != null) {
                                    // The new post is inserted at the top without reloading any
                                    // page, so offset is unchanged.
                                    mGaListContentAdapter.addData(0, dataBean);
                                }

                                // 重新请求头部文件信息，以更新最新数据
                                presenter.requestGroupAlbumInfo(mGroupId);

                                mRlProgressView.setVisibility(View.GONE);
                                showSuccessToast("上传成功");

                                // Reset so the next upload starts from zero.
                                mCustomProgressBar.setCurProgress(0);
                            }catch (Exception e) {

                            }
                        }

                        @Override
                        public void onProgress(int index, int curPos) {
                            try {
                                if (isFinishing()) {
                                    return;
                                }

                                // 保留两位小数
                                float mCurProgress = (float) ((index * perItemProgress) + (perItemProgress/100)*curPos);
                                // Progress is completed items plus curPos percent of the current
                                // one, cut to two decimals; with 4 items (25 each), index 1 and
                                // curPos 30 give 25 + 7.5 = 32.5, times 100 is 3250, back to 32.5,
                                // so the bar gets 32 and the text reads 32.5%.
                                int v = (int) (mCurProgress * 100);
                                mCurProgress = (float) v / 100;

                                Log.d(BaseActivity.TAG, "onProgress: " + mCurProgress);
                                mCustomProgressBar.setCurProgress((int) mCurProgress);
                                mTvProgress.setText("已上传" + mCurProgress + "%");
                            }catch (Exception e) {

                            }
                        }

                        @Override
                        public void onError(String errorHint) {
                            try {
                                if (isFinishing()) {
                                    return;
                                }
                                mRlProgressView.setVisibility(View.GONE);
                                // Blank error text gives no toast; the progress view is hidden
                                // either way.
                                if (CommonUtils.StringHasVluse(errorHint)) {
                                    showErrorToast(errorHint);
                                }
                            }catch (Exception e) {

                            }
                        }
                    });

                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from this layout, the settings popup and the presenter's add dialog,
        // which all use this activity as their listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add_user:// 添加成员（加人/邀请码）
                // Header info not loaded yet: the tap is ignored, because the invite, add and
                // settings actions need mAlbumInfoBean.
                if (mAlbumInfoBean == null) {
                    return;
                }
                GaInviteActivity.startActivity(context, mAlbumInfoBean, 1);
                break;
            case R.id.iv_add_photo:// 添加内容
                if (mAlbumInfoBean == null) {
                    return;
                }
                /**
                 * 弹窗选择上传的是  图片 还是 视频
                 */
                mAddPhotoDialog = presenter.showBottomAddDialog(this);
                break;
            case R.id.iv_setting:
                if (mAlbumInfoBean == null) {
                    return;
                }
                mSetTingPopupWindow = presenter.showSetTingPopupWindow(mSettingPopupWindowView, mIvSetting);
                break;

            case R.id.tv_create_video:
                List<GaContentListBean.DataBean> data = mGaListContentAdapter.getData();
                if (!CommonUtils.ListHasVluse(data)) {
                    showErrorToast("请至少上传一张照片或视频");
                    return;
                }
                // When more pages remain, offset advances and a type 2 request starts the chain
                // that loads every page before the video screen opens; otherwise the loaded list
                // is already complete.
                if (isNeedLoadMore) {
                    offset++;
                    mLoadMoreDialog = LoadDialogUtils.getInstance().showLoadDialog_O(context, "正在加载全部数据...");
                    presenter.getGaContentList(2, mGroupId, offset);
                }else {
                    mAllContentList = data;
                    GaSelectCreateVideoActivity.startActivity(context, mAlbumInfoBean.getName(), mAllContentList);
                }
                break;
            case R.id.tv_out_album:
                mSetTingPopupWindow.dissmiss();
                // The owner dismisses the album and other members leave it; isCreator is set in
                // upDataTopInfoUi.
                if (isCreator) {
                    presenter.dismissGroupAlbum(true);
                }else {
                    presenter.bowOutGroupAlbum(true);
                }
                break;
            case R.id.tv_album_member:
                mSetTingPopupWindow.dissmiss();
                GaMemberActivity.startActivity(context, mAlbumInfoBean);
                break;
            // This entry and the two below belong to the add dialog the presenter builds.
            case R.id.tv_cancel_dialog:
                mAddPhotoDialog.dismiss();
                break;
            case R.id.tv_add_photo:
                mSelectType = 1;
                applyStoragePermissions();
                break;
            case R.id.tv_add_video:
                mSelectType = 2;
                // 权限申请
                applyStoragePermissions();
                break;
            default:
                break;
        }
    }

    /**
     * 申请储存权限
     */
    private void applyStoragePermissions() {
        // Already granted: opens the picker at once and closes the add dialog.
        if (XXPermissions.isHasPermission(context, Permission.Group.STORAGE)) {
            presenter.selectPhoto(mSelectType);
            mAddPhotoDialog.dismiss();
            return;
        }
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Partial grants do nothing; the picker opens only when the whole storage
                        // group is granted.
                        if (isAll) {
                            presenter.selectPhoto(mSelectType);
                            mAddPhotoDialog.dismiss();
                        }
                    }
                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // quick means denied permanently, so the system settings page opens
                        // instead of asking again; otherwise a hint dialog offers to repeat the
                        // request.
                        if (quick) {
                            showErrorToast("被永久拒绝授权，请手动授予权限");
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(context);
                        } else {
                            LoadDialogUtils.getInstance().commonHintDialog(context, "请打开读写权限", (dialog, which) -> applyStoragePermissions());
                        }
                    }
                });

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh resets to page 1 and reloads the header too, since its counts may have changed.
        offset = 1;
        presenter.requestGroupAlbumInfo(mGroupId);
        presenter.getGaContentList(0, mGroupId, offset);

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // offset is the page number to fetch; an empty reply steps it back in
        // setGaContentAdapterData.
        offset++;
        presenter.getGaContentList(1, mGroupId, offset);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GaContentListBean.DataBean dataBean = (GaContentListBean.DataBean) adapter.getItem(position);
        GaContentListItemDetailedActivity.startActivity(context, dataBean);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        GaContentListBean.DataBean dataBean = (GaContentListBean.DataBean) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.iv_more:
                presenter.showMorePopUpWindow(view, dataBean.getId(), position);
                break;
            default:
                break;
        }
    }

    /**
     * 当数据全部加载完毕时，暂时将全部数据缓存，以方便创建视频时使用
     */
    private List<GaContentListBean.DataBean> mAllContentList;

    /**
     * 是否可以进行分页请求
     *  true 代表还有数据可以加载 ， flase 代表全部数据以加载完成
     *     通过 getGaContentList 接口判断
     */
    private boolean isNeedLoadMore = true;
}
