/*
 * Displays a pager of year-end video templates whose list comes back through setTemplateVideoData
 * after the presenter is asked to load it. Each page's player is found by the tag
 * "YearEndVideoTemplateAdapter" plus its position. GSYVideoManager's shared state is used to stop
 * the previous video before the selected page starts playing. The background, title and
 * description follow the selected template. The select button passes the list and index on to the
 * import screen, and the share icon opens a share dialog built from the template's two image URLs.
 * Lifecycle callbacks forward to GSYVideoManager so playback pauses, resumes and is released
 * together with the activity.
 */
package cn.lanvatia.time.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.YearEndVideoTemplateAdapter;
import cn.lanvatia.time.base.MvpBaseActivity;
import cn.lanvatia.time.bean.ShareDataBean;
import cn.lanvatia.time.bean.YearEndVideoTemplateBean;
import cn.lanvatia.time.presenter.YearEndVideoPresenter;
import cn.lanvatia.time.ui.view.YearEndVideoView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.utils.ShareUtils;
import cn.lanvatia.time.widget.DepthPageTransformer;
import cn.lanvatia.time.widget.SampleCoverVideo;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

public class YearEndVideoActivity extends MvpBaseActivity<YearEndVideoView, YearEndVideoPresenter> implements View.OnClickListener, YearEndVideoView {


    /**
     * Null until setTemplateVideoData runs; the click listeners are attached only once this list
     * is non-empty, which lets onClick index into it.
     */
    private ArrayList<YearEndVideoTemplateBean.DataBean> mVideoTemplateData;

    private ImageView mIvBg;     //底部的背景
    private TextView mTvTemplateTitle; //模板标题
    private TextView mTvTemplateDesc; // 模板介绍
    private ViewPager mViewPager;  //模板的滑动
    private Button mBtSelectTemplate;
    private YearEndVideoTemplateAdapter mTemplateAdapter;


    @Override
    protected void onResume() {
        super.onResume();
        // GSYVideoManager keeps playback state outside this activity, so it has to be told
        // explicitly when the screen returns and when it is hidden.
        GSYVideoManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing on destroy stops any video that would otherwise keep playing or holding the
        // player after the screen is gone.
        GSYVideoManager.releaseAllVideos();

    }


    @Override
    public void mvpInitView(Bundle savedInstanceState) {
        // The title is made by joining the text with the number 2018.
        setToolbarTitleAndBack(this, true, "至" + 2018 + "的美好时光");
        getToolbar(this).setNavigationIcon(R.drawable.img_back_white);
        getToolbarTextView(this).setTextColor(ContextCompat.getColor(context, R.color.white));
        mTvTemplateTitle = (TextView) findViewById(R.id.tv_template_title);
        mTvTemplateDesc = (TextView) findViewById(R.id.tv_template_desc);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mBtSelectTemplate = (Button) findViewById(R.id.bt_select_template);
        mIvBg = (ImageView) findViewById(R.id.iv_template_bg);

    }


    @Override
    public YearEndVideoPresenter initPresenter() {
        return new YearEndVideoPresenter();
    }


    @Override
    public void mvpInitData() {
        // Loading is delegated to the presenter; the UI is set up only when the list reaches
        // setTemplateVideoData.
        mPresenter.loadYearEndVideoTemplateList();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_select_template:
                if (!CommonUtils.ListHasVluse(mVideoTemplateData)) {
                    return;
                }

                // The pager index doubles as the list index because the adapter is built from this
                // same list.
                int currentItem = mViewPager.getCurrentItem();
                YearEndVideoTemplateBean.DataBean dataBean = mVideoTemplateData.get(currentItem);
                trackEvent(dataBean.getEvent_name());
                YearEndImportActivity.startActivity(context, mVideoTemplateData, currentItem);

                break;
            case R.id.iv_toolbar_share:
                trackEvent("year_end_review_share");
                int position = mViewPager.getCurrentItem();
                YearEndVideoTemplateBean.DataBean shareBean = mVideoTemplateData.get(position);
                // Both URLs are required: the wxa image becomes the share's main image and the QR
                // image becomes its second image.
                if (!CommonUtils.StringHasVluse(shareBean.getWxa_image_path_url()) || !CommonUtils.StringHasVluse(shareBean.getQr_image_path_url())) {
                    showErrorToast("获取分享图片失败~");
                    return;
                }
                ShareDataBean shareDataBean = new ShareDataBean("", "", shareBean.getWxa_image_path_url(), "", 1);
                shareDataBean.setImage2(shareBean.getQr_image_path_url());
                ShareUtils.showBottomShareDialog(context, shareDataBean);

                break;


        }

    }


    @Override
    public void setTemplateVideoData(ArrayList<YearEndVideoTemplateBean.DataBean> videoTemplateList) {
        this.mVideoTemplateData = videoTemplateList;
        // With a null or empty list no listeners are attached, so both buttons stay inert and only
        // the toast is shown.
        if (CommonUtils.ListHasVluse(mVideoTemplateData)) {
            mBtSelectTemplate.setOnClickListener(this);
            findViewById(R.id.iv_toolbar_share).setOnClickListener(this);

            initViewpagerAdapter(videoTemplateList);
        } else {
            showToast("当前没有视频模板");
        }
    }

    public void initViewpagerAdapter(List<YearEndVideoTemplateBean.DataBean> videoTemplateList) {
        mTemplateAdapter = new YearEndVideoTemplateAdapter(videoTemplateList);
        mViewPager.setAdapter(mTemplateAdapter);
        // A margin of -10 px makes neighbouring pages overlap slightly; pages are then drawn with
        // DepthPageTransformer.
        mViewPager.setPageMargin(-10);
        mViewPager.setPageTransformer(false, new DepthPageTransformer());
        PageChangeListener pageChangeListener = new PageChangeListener();
        mViewPager.addOnPageChangeListener(pageChangeListener);
        // onPageSelected is not fired for the first page, so its text, background and playback are
        // started by hand here; the caller has already checked that the list is non-empty.
        YearEndVideoTemplateBean.DataBean dataBean = videoTemplateList.get(0);
        refreshUi(dataBean);
        // findViewWithTag returns null if page 0's view is not yet in the pager, in which case no
        // video starts automatically.
        SampleCoverVideo gsyVideoPlayer = (SampleCoverVideo) mViewPager.findViewWithTag("YearEndVideoTemplateAdapter" + 0);
        if (gsyVideoPlayer != null) {
            gsyVideoPlayer.startPlayLogic();
        }
    }

    private void refreshUi(YearEndVideoTemplateBean.DataBean dataBean) {
        if (dataBean == null) {
            return;
        }
        GlideUtils.getInstance().loadImg(context, dataBean.getBg_image_path_url(), mIvBg);
        mTvTemplateTitle.setText(dataBean.getTitle());
        mTvTemplateDesc.setText(dataBean.getDec());
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            YearEndVideoTemplateBean.DataBean dataBean = mVideoTemplateData.get(position);

            refreshUi(dataBean);

            // A negative play position means nothing is playing, so the player for the new page
            // can start directly.
            int playPosition = GSYVideoManager.instance().getPlayPosition();
            if (playPosition >= 0) {
                int currentPlayPosition = GSYVideoManager.instance().getPlayPosition();
                // Only a video playing from this pager is stopped. Example: page 1 playing, swipe
                // to page 2: the tag "…1" matches, the video is not full screen, so everything is
                // released and page 2's player starts. In full screen the method returns and the
                // new page is not started.
                if (GSYVideoManager.instance().getPlayTag().equals("YearEndVideoTemplateAdapter" + currentPlayPosition)) {
                    playPosition = currentPlayPosition;
                    if (!GSYVideoManager.isFullState(YearEndVideoActivity.this)) {
                        GSYVideoManager.releaseAllVideos();
                    } else {
                        return;
                    }
                }
            }

            SampleCoverVideo gsyVideoPlayer = (SampleCoverVideo) mViewPager.findViewWithTag("YearEndVideoTemplateAdapter" + position);
            if (gsyVideoPlayer != null) {
                gsyVideoPlayer.startPlayLogic();
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    @Override
    public void onBackPressed() {
        //加上视频全屏返回监听即可
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    public int mvpResView() {
        return R.layout.activity_year_end_video;
    }


}
