/*
 * Turns a list of year-end video template entries into ViewPager pages, one SampleCoverVideo per
 * entry, each showing the entry's cover image and set up with its video URL. The pager reads the
 * page total from getCount, calls instantiateItem to build and attach the page for a position, and
 * later calls destroyItem to detach it. isViewFromObject matches a page to what instantiateItem
 * returned, which is the view itself.
 */
package cn.lanvatia.time.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.YearEndVideoTemplateBean;
import cn.lanvatia.time.widget.SampleCoverVideo;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.util.List;

public class YearEndVideoTemplateAdapter extends PagerAdapter {
    public static final String TAG = "YearEndVideoTemplateAdapter";
    /**
     * Held by reference, and getCount reads its size, so any change to the list must be followed
     * by notifyDataSetChanged for the pager to see it.
     */
    private List<YearEndVideoTemplateBean.DataBean> guideImage;

    public YearEndVideoTemplateAdapter(List<YearEndVideoTemplateBean.DataBean> guideImage) {
        this.guideImage = guideImage;
    }

    @Override
    public int getCount() {
        return guideImage.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        YearEndVideoTemplateBean.DataBean dataBean = guideImage.get(position);

        SampleCoverVideo view = new SampleCoverVideo(container.getContext());
        view.loadCoverImage(dataBean.getImage_path_url(), R.drawable.img_glide_load_default);
        view.setUpLazy(dataBean.getVideo_path_url(), true, null, null, "");
        view.getTitleTextView().setVisibility(View.GONE);
        view.getBackButton().setVisibility(View.GONE);
        //设置全屏按键功能
        view.getFullscreenButton().setOnClickListener(v -> {
            view.startWindowFullscreen(container.getContext(), false, true);
        });
        //设置播放tag
        view.setPlayTag(TAG + position);
        //设置view的tag
        view.setTag(TAG + position);
        //设置播放位置
        view.setPlayPosition(position);
        //全屏时按视频尺寸决定方向
        view.setAutoFullWithSize(true);
        //音频焦点冲突时不释放
        view.setReleaseWhenLossAudio(false);
        //关闭全屏动画
        view.setShowFullAnimation(false);
        //禁止滑动操作
        view.setIsTouchWiget(false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The show type is set through a static call on GSYVideoType rather than on this view, so
        // it is set again each time a page is built; requestLayoutShowType then applies it to this
        // view.
        GSYVideoType.setShowType(-4); //设置屏比类型
        view.requestLayoutShowType(); //请求刷新屏比
        container.addView(view);
        // The view is both the page and its key; for position 2 its play tag and view tag are both
        // "YearEndVideoTemplateAdapter2".
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
