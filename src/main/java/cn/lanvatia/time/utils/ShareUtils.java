/*
 * Builds and launches ShareSDK OnekeyShare shares to WeChat friends, WeChat Moments, QQ and QZone,
 * and renders offscreen layouts into PNG share cards. Callers either open showBottomShareDialog,
 * whose buttons write the platform onto the passed ShareDataBean and hand it to shareInfo, or call
 * shareInfo directly. shareInfo reads the bean's shareType to build a webpage or an image share.
 * createVideoShareImage writes two card variants that differ only in their QR code and stores them
 * as image and image2, and the image branch of shareInfo picks between those two by platform.
 * shareHomeImteCardImage checks storage permission, gets a card file locally or by download, and
 * opens the dialog.
 */
package cn.lanvatia.time.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.application.MyApplication;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.ShareDataBean;
import cn.lanvatia.time.bean.UserInfoBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.data.CommData;
import cn.lanvatia.time.data.CommonURL;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.listener.SelfObserver;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

/**
 分享配置类
 */
public class ShareUtils{
    /**
     显示分享界面
     */
    public static Dialog showBottomShareDialog(Context context,ShareDataBean shareDataBean){
        // Each of the four platform buttons below writes its platform name into the caller's bean
        // before sharing, so the bean is mutated and keeps the last platform chosen.
        Dialog dialog= LoadDialogUtils.CreateBottomListDialogAndShow(context,R.layout.layout_custom_share);
        TextView tv_title=(TextView)dialog.findViewById(R.id.tv_title);
        tv_title.setText(shareDataBean.getDialogTitle());
        dialog.findViewById(R.id.tv_close).setOnClickListener(v->{
            dialog.dismiss();
        });
        //微信好友
        dialog.findViewById(R.id.ll_share_wx).setOnClickListener(v->{
            shareDataBean.setPlatform(Wechat.NAME);
            shareInfo(context,shareDataBean);
            dialog.dismiss();
        });
        //朋友圈
        dialog.findViewById(R.id.ll_share_wx_pyq).setOnClickListener(v->{
            shareDataBean.setPlatform(WechatMoments.NAME);
            shareInfo(context,shareDataBean);
            dialog.dismiss();
        });
        //QQ好友
        dialog.findViewById(R.id.ll_share_qq).setOnClickListener(v->{
            shareDataBean.setPlatform(QQ.NAME);
            shareInfo(context,shareDataBean);
            dialog.dismiss();
        });
        //QQ空间
        dialog.findViewById(R.id.ll_share_qq_zone).setOnClickListener(v->{
            shareDataBean.setPlatform(QZone.NAME);
            shareInfo(context,shareDataBean);
            dialog.dismiss();
        });
        return dialog;
    }

    /**
         配置要分享的信息
     */
    public static void shareInfo(Context context,ShareDataBean shareDataBean,PlatformActionListener shareListener){
        // These values are captured now, but shareType, image and image2 are read from the bean
        // again inside the callback, so changes made to the bean before the share is sent still
        // reach those branches.
        String title=shareDataBean.getTitle();
        String shareUrl=shareDataBean.getShareUrl();
        String text=shareDataBean.getShareContent();
        String iconUrl=shareDataBean.getImage();
        String platform=shareDataBean.getPlatform();
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // A null platform leaves the OnekeyShare without a fixed platform; showBottomShareDialog
        // always sets one before calling.
        if(platform!=null){
            oks.setPlatform(platform);
        }
        //分享内容定制
        oks.setShareContentCustomizeCallback((arg0, paramsToShare) -> {
            String shareType=arg0.getName();
            umengTj(context,shareType);
            // Only shareType 0 (webpage) and 1 (image) fill parameters; any other value leaves
            // paramsToShare untouched apart from the statistics call above.
            if(shareDataBean.getShareType()==0){//网页分享
                // Image source precedence: an existing local file goes in imagePath, a value
                // starting with http (which also matches https) goes in imageUrl, and anything
                // else falls back to the decoded launcher icon bitmap.
                if (FileUtils.isFileAndExists(iconUrl)) {
                    paramsToShare.set("imagePath", iconUrl);
                } else if(iconUrl!=null&&iconUrl.startsWith("http")) {
                    paramsToShare.set("imageUrl",iconUrl);
                } else {
                    paramsToShare.set("imageData", BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon_launcher));
                }
                paramsToShare.set("text", text);
                paramsToShare.set("title", title);
                // QQ links through titleUrl, QZone also needs siteUrl and site, and both WeChat
                // targets become a webpage share with url; any other platform gets only image,
                // text and title.
                if(shareType.equals(QQ.NAME)){
                    paramsToShare.set("titleUrl", shareUrl);
                }else if(shareType.equals(QZone.NAME)){
                    paramsToShare.set("titleUrl", shareUrl);
                    paramsToShare.set("siteUrl", CommonURL.BASE_URL);
                    paramsToShare.set("site", "时光机");
                }else if(shareType.equals(Wechat.NAME)||shareType.equals(WechatMoments.NAME)){
                    paramsToShare.set("shareType", Platform.SHARE_WEBPAGE);
                    paramsToShare.set("url", shareUrl);
                }
            }else if(shareDataBean.getShareType()==1){//图片分享
                // WeChat targets read image and the others read image2, so with
                // createVideoShareImage output WeChat friends and Moments receive the card with
                // the first QR code, and QQ and QZone receive the card with the second.
                String imageUrl=null;
                if(shareType.equals(Wechat.NAME)||shareType.equals(WechatMoments.NAME)){
                    paramsToShare.set("shareType", Platform.SHARE_IMAGE);
                    imageUrl=shareDataBean.getImage();
                }else{
                    imageUrl=shareDataBean.getImage2();
                }
                if(FileUtils.isFileAndExists(imageUrl)){
                    paramsToShare.set("imagePath",imageUrl);
                }else if(imageUrl!=null&&imageUrl.startsWith("http")){
                    paramsToShare.set("imageUrl",imageUrl);
                }else{
                    paramsToShare.set("imageData", BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon_launcher));
                }
            }
        });
        // Without a listener no ShareSDK callback is set, so success, error and cancel go
        // unobserved.
        if(shareListener!=null){
            //设置分享监听事件
            oks.setCallback(shareListener);
        }
        oks.show(context);
    }

    public static void shareInfo(Context context,ShareDataBean shareDataBean){
        shareInfo(context,shareDataBean,null);
    }

    /**
     * Maps the four supported platform names to statistics event ids; any other platform records
     * nothing.
     */
    private static void umengTj(Context context,String shareType) {
        if(shareType.equals(QQ.NAME)){
            UmengEventTj.onEvent(context,"video_share_qq");
        }else if(shareType.equals(QZone.NAME)){
            UmengEventTj.onEvent(context,"video_share_qqzone");
        }else if(shareType.equals(Wechat.NAME)){
            UmengEventTj.onEvent(context,"video_share_weixin");
        }else if(shareType.equals(WechatMoments.NAME)){
            UmengEventTj.onEvent(context,"video_share_moments");
        }
    }

    /**
     合成视频分享用图片
     */
    public static ShareDataBean createVideoShareImage(Context context, ShareDataBean shareDataBean, String videoImagePath, String userIconPath, int videoId){
        int width = ScreenUtil.getScreenWidth(context);
        int height = ScreenUtil.getScreenHeight(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_share_video_image, null);
        CalendarUtils calendarUtils=new CalendarUtils();
        TextView tv_year=(TextView)view.findViewById(R.id.tv_year);
        tv_year.setText(calendarUtils.getYear()+"");
        TextView tv_title=(TextView)view.findViewById(R.id.tv_title);
        tv_title.setText(shareDataBean.getTitle());
        // When CommonUtils.StringHasVluse rejects the share content, a fixed default caption is
        // used so the card never shows a blank description.
        if(CommonUtils.StringHasVluse(shareDataBean.getShareContent())){
            TextView tv_desc=(TextView)view.findViewById(R.id.tv_desc);
            tv_desc.setText(shareDataBean.getShareContent());
        }else{
            TextView tv_desc=(TextView)view.findViewById(R.id.tv_desc);
            tv_desc.setText("过去的那段时光，庆幸有你");
        }
        UserInfoBean userInfo=UserUtils.getUserInfo();
        // When UserUtils.getUserInfo returns null, the name view keeps whatever the layout sets.
        if(userInfo!=null){
            TextView tv_user_name=(TextView)view.findViewById(R.id.tv_user_name);
            tv_user_name.setText(userInfo.getUser_name());
        }
        //头像
        if(FileUtils.isFileAndExists(userIconPath)){
            //本地文件
            ImageView cir_user_icon=(ImageView)view.findViewById(R.id.cir_user_icon);
            // The avatar is drawn only from an existing local file; otherwise the layout's own
            // image stays.
            cir_user_icon.setImageBitmap(BitmapUtils.fileToBitmap(userIconPath));
        }
        //封面
        ImageView iv_img=(ImageView)view.findViewById(R.id.iv_img);
        iv_img.setImageBitmap(BitmapUtils.fileToBitmap(videoImagePath));
        //二维码
        ImageView iv_qr_code=(ImageView)view.findViewById(R.id.iv_qr_code);
        // The first card carries QR code 1, whose value is passed to BitmapUtils.fileToBitmap like
        // the other local image paths here.
        iv_qr_code.setImageBitmap(BitmapUtils.fileToBitmap(shareDataBean.getQrCodeUrl1()));
        //指定固定的大小
        view.layout(0, 0, width, height);
        //测量使得view指定成改尺寸
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        // After measuring to the exact screen width and at most the screen height, the view is
        // laid out again at its measured size, so the bitmap below is only as tall as the content
        // needs, up to the screen height.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        // The bitmap is sized to the laid-out view, and it is filled white before drawing so
        // transparent areas of the layout come out white in the PNG.
        Bitmap b = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        view.layout(0, 0, viewWidth, viewHeight);
        view.draw(c);
        // Example: videoId 7 writes share_video_71.png here and share_video_72.png for the second
        // card; repeat calls for the same id overwrite both files.
        String videoImage1Path=FileUtils.getSdImageSavePath()+"share_video_"+videoId+"1.png";
        BitmapUtils.BitmapToFile(b, new File(videoImage1Path));
        shareDataBean.setImage(videoImage1Path);

        // Only the QR image is swapped and the view is redrawn without measuring again, so the
        // second card keeps the first card's size and layout.
        iv_qr_code.setImageBitmap(BitmapUtils.fileToBitmap(shareDataBean.getQrCodeUrl2()));
        Bitmap b2 = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas c2 = new Canvas(b2);
        c2.drawColor(Color.WHITE);
        view.layout(0, 0, viewWidth, viewHeight);
        view.draw(c2);
        String videoImage2Path=FileUtils.getSdImageSavePath()+"share_video_"+videoId+"2.png";
        BitmapUtils.BitmapToFile(b2, new File(videoImage2Path));
        shareDataBean.setImage2(videoImage2Path);
        return shareDataBean;
    }

    /**
     创建往日视频分享用图片
     */
    public static String createFormerlyVideoShare(Context context,long timeLongValue,String videoImagePath){
        int width = ScreenUtil.getScreenWidth(context);
        int height = ScreenUtil.getScreenHeight(context);
        View rootView= LayoutInflater.from(context).inflate(R.layout.layout_share_formerly_image,null);
        TextView tv_date=(TextView) rootView.findViewById(R.id.tv_date);
        tv_date.setText(DateUtils.getSdfTime(timeLongValue,"yyyy/MM/dd"));
        ImageView iv_photo=(ImageView)rootView.findViewById(R.id.iv_photo);
        iv_photo.setImageBitmap(BitmapUtils.fileToBitmap(videoImagePath));
        TextView tv_bottom_text=(TextView)rootView.findViewById(R.id.tv_bottom_text);
        tv_bottom_text.setText("一天一秒，记录你的生活\n长按识别二维码，下载时光机APP");
        // The record count is the number of rows that HomeTimeItemDao.queryDownVideoData returns,
        // so 30 rows gives a 30-day caption.
        List list= HomeTimeItemDao.queryDownVideoData(context);
        TextView tv_record_count=(TextView)rootView.findViewById(R.id.tv_record_count);
        tv_record_count.setText("我已用时光机记录"+list.size()+"天生活");
        UserInfoBean userInfo=UserUtils.getUserInfo();
        if(userInfo!=null){
            TextView tv_user_name=(TextView)rootView.findViewById(R.id.tv_user_name);
            tv_user_name.setText(userInfo.getUser_name());
            String userIconPath=UserUtils.getUserIconPath(context);
            // With user info present, the avatar comes from the stored icon path or else the
            // default drawable; without user info neither the name nor the avatar is set.
            if(CommonUtils.StringHasVluse(userIconPath)){
                ImageView cir_user_icon=(ImageView)rootView.findViewById(R.id.cir_user_icon);
                cir_user_icon.setImageBitmap(BitmapUtils.fileToBitmap(userIconPath));
            }else{
                ImageView cir_user_icon=(ImageView)rootView.findViewById(R.id.cir_user_icon);
                cir_user_icon.setImageResource(R.drawable.img_user_default_icon);
            }
        }
        //指定固定的大小
        rootView.layout(0, 0, width, height);
        //测量使得view指定成改尺寸
        rootView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
        int viewWidth = rootView.getWidth();
        int viewHeight = rootView.getHeight();
        Bitmap b = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        rootView.layout(0, 0, viewWidth, viewHeight);
        rootView.draw(c);
        // There is one file per date: sharing twice for the same day overwrites share_formerly_
        // followed by the yyyy-MM-dd date and .png.
        String shareImagePath=FileUtils.getSdImageSavePath()+"share_formerly_"+DateUtils.getSdfTime(timeLongValue,"yyyy-MM-dd")+".png";
        BitmapUtils.BitmapToFile(b,new File(shareImagePath));
        return shareImagePath;
    }
    /**
     分享视频卡片图片
     */
    public static void shareHomeImteCardImage(BaseActivity activity, String cardImageUrl,String timeValue){
        // Without storage permission this only starts a permission request and returns; the grant
        // callback is empty, so the share happens only when this is called again.
        if(!XXPermissions.isHasPermission(activity,Permission.Group.STORAGE)){
            applyStoragePermissions(activity);
            return;
        }
        if(FileUtils.isFileAndExists(cardImageUrl)){
            // timeValue must parse as a long, or Long.parseLong throws NumberFormatException. A
            // local card is first composed into a dated share image, and that image is shared only
            // if the file then exists.
            String shareImagePath=ShareUtils.createFormerlyVideoShare(activity,Long.parseLong(timeValue),cardImageUrl);
            if(FileUtils.isFileAndExists(shareImagePath)){
                // image2 is set to the same path so that platforms outside WeChat, which read
                // image2 in the image branch of shareInfo, get the same file.
                ShareDataBean shareDataBean=new ShareDataBean(1,"",shareImagePath,"");
                shareDataBean.setImage2(shareImagePath);
                ShareUtils.showBottomShareDialog(activity,shareDataBean);
            }else{
                ToastUtil.showErrorToast(activity,"获取分享图失败");
            }
        }else{//卡片图片不是本地文件 请求下载
            // A remote card is downloaded and shared as-is, without createFormerlyVideoShare, and
            // always to the same formerly_image.png path, so each download replaces the previous
            // one.
            MaterialDialog loadingDialog=LoadDialogUtils.getInstance().showLoadDialog_O(activity,"获取分享图中...");
            RequestUrlUtils requestUrlUtils=new RequestUrlUtils();
            requestUrlUtils.downloadFile(cardImageUrl).subscribe(new SelfObserver<ResponseBody>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    String shareImageUrl=FileUtils.saveDownFile(responseBody,FileUtils.getSdImageSavePath()+"formerly_image.png");
                    loadingDialog.dismiss();
                    if(FileUtils.isFileAndExists(shareImageUrl)){
                        ShareDataBean shareDataBean=new ShareDataBean(1,"",shareImageUrl,"");
                        shareDataBean.setImage2(shareImageUrl);
                        ShareUtils.showBottomShareDialog(activity,shareDataBean);
                    }else{
                        ToastUtil.showErrorToast(activity,"获取分享图失败");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    loadingDialog.dismiss();
                    ToastUtil.showErrorToast(activity,"获取分享图失败");
                }
            });
        }
    }
    /**
     申请存储权限
     */
    public static void applyStoragePermissions(BaseActivity activity){
        XXPermissions.with(activity).permission(Permission.Group.STORAGE).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {

            }
            @Override
            public void noPermission(List<String> denied, boolean quick) {
                // A permanent refusal (quick) sends the user to the app's permission settings. Any
                // other denial shows a hint dialog whose button calls this method again, so the
                // request repeats until it is granted or permanently refused.
                if(quick){
                    ToastUtil.showErrorToast(activity,"被永久拒绝授权，请手动授予权限");
                    //如果是被永久拒绝就跳转到应用权限系统设置页面
                    XXPermissions.gotoPermissionSettings(activity);
                }else{
                    LoadDialogUtils.getInstance().commonHintDialog(activity, "请打开存储读写权限",(dialog, which) -> {applyStoragePermissions(activity);});
                }
            }
        });
    }

    /**
     * Shares a WeChat mini-program card inviting the recipient into a group album; the title
     * embeds userName, and userIcon is used as the image URL.
     */
    public static void shareGroupAlbumInviteWxXcx(Context context,int albumId,String inviterUserId,String userIcon,String userName){
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setPlatform(Wechat.NAME);
        oks.setText("时光机");
        oks.setTitle(userName+"邀请你加入TA的相册");
        oks.setUrl("https://www.timeapp.example/");
        oks.setImageUrl(userIcon);
        //分享内容定制
        oks.setShareContentCustomizeCallback((arg0, paramsToShare) -> {
            // The mini-program type is 0 when MyApplication.isDebug is false. In debug it is 0
            // only when the saved base-URL switch equals 2, and 2 otherwise.
            paramsToShare.setShareType(Platform.SHARE_WXMINIPROGRAM);
            if(MyApplication.isDebug){
                if(SPUtils.getInt(context,CommData.SPKEY_CHANGE_BASE_URL)==2){
                    paramsToShare.setWxMiniProgramType(0);
                }else{
                    paramsToShare.setWxMiniProgramType(2);
                }
            }else{
                paramsToShare.setWxMiniProgramType(0);
            }
            paramsToShare.setWxUserName("YOUR_WX_MINI_PROGRAM_ID");
            // Example: albumId 5 and inviterUserId u1 give the query gid=5&inviter_user_id=u1;
            // both values are concatenated as given.
            paramsToShare.setWxPath("/pages/timePhoto/photoinfo/photoinfo?gid="+albumId+"&inviter_user_id="+inviterUserId);
        });
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("", "onError: ");
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        oks.show(context);
    }


}
