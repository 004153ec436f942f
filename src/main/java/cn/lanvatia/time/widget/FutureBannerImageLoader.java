/*
 * Adapts banner items to image views: each item is loaded into a rounded CircleImageView and wired
 * to open its ad when tapped. Every banner path must be an AdListBean.DataBean, because both the
 * image URL and the click handler cast it to that type.
 */
package cn.lanvatia.time.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lanvatia.time.bean.AdListBean;
import cn.lanvatia.time.utils.AdUtils;
import cn.lanvatia.time.utils.GlideUtils;

import com.youth.banner.loader.ImageLoader;

public class FutureBannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        //Glide 加载图片
        GlideUtils.getInstance().loadImg(context, ((AdListBean.DataBean) path).getPic(), imageView);
        // The item is captured in the listener, so each view reopens the ad it was last bound to.
        imageView.setOnClickListener(v -> AdUtils.adClick(context, (AdListBean.DataBean) path));
    }

    @Override
    public ImageView createImageView(Context context) {
        CircleImageView circleImageView = new CircleImageView(context);
        // The view fills its parent, and setFillet(16) rounds its corners.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        circleImageView.setLayoutParams(layoutParams1);

        //设置圆角
        circleImageView.setFillet(16);
        return circleImageView;
    }
}
