/*
 * Shows a bottom sheet offering to shoot a video, pick from the album, or cancel, and then starts
 * the chosen flow for a date. The date given to showBottomTakeOrSelectPhotoDialog is stored and
 * later used by openAlbumToVideo to load that day's record. Both flows check permissions first. A
 * full grant continues the flow. A permanent denial shows a toast and opens the app's permission
 * settings. Any other denial shows a hint dialog whose confirm button asks again.
 */
package cn.lanvatia.time.widget;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.BottomDialogAdapter;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.AddVideoActBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.ui.activity.AddVideoEditInfoActivity;
import cn.lanvatia.time.ui.activity.ShootVideoActivity;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.ToastUtil;
import cn.lanvatia.time.utils.UmengEventTj;
import cn.lanvatia.time.utils.XXPermissionsUtils;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 底部拍摄或者相片选择
 */

public class NowBottomTakePhotoDialogUtils {
    private BaseActivity mContext;
    /**
     * Set only by showBottomTakeOrSelectPhotoDialog. A direct call to openAlbumSelectPhoto before
     * that passes null to the day query.
     */
    private String date;

    public NowBottomTakePhotoDialogUtils(BaseActivity context) {
        this.mContext = context;
    }

    /**
     * 底部选择拍摄照片或视频
     *
     * @param date
     */
    public void showBottomTakeOrSelectPhotoDialog(String date) {
        this.date = date;
        Dialog dialog = LoadDialogUtils.CreateBottomListDialogAndShow(mContext, R.layout.layout_dialog_bottom_list_select);
        RecyclerView rv = dialog.findViewById(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        ArrayList<String> strings = new ArrayList<>();
        strings.add("拍摄");
        strings.add("选择照片或视频");
        strings.add("取消");
        BottomDialogAdapter adapter = new BottomDialogAdapter(strings);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(((adapter1, view, position) -> {
            // The dialog is dismissed before the switch, so the cancel case only dismisses it
            // again.
            dialog.dismiss();
            // Positions match the order of the strings list: 0 shoots, 1 opens the album, 2
            // cancels.
            switch (position) {
                case 0:
                    //打开拍摄
                    openShootVideo();
                    break;
                case 1:
                    //打开相册
                    openAlbumSelectPhoto();
                    break;
                case 2:
                    //取消
                    dialog.dismiss();
                    break;
                default:
            }
        }));
    }

    /**
     * 打开相册
     */
    public void openAlbumSelectPhoto() {
        // The "now_album" event is logged only on this path. After a grant from the request,
        // openAlbumToVideo is called directly and no event is logged.
        if (XXPermissions.isHasPermission(mContext, Permission.Group.STORAGE)) {
            //拥有权限直接打开相册
            //统计
            UmengEventTj.onEvent(mContext, "now_album");
            openAlbumToVideo();
        } else {
            applyStoragePermissions();
        }
    }

    //申请存储获取权限
    private void applyStoragePermissions() {
        XXPermissionsUtils.applyPermissions(mContext, new XXPermissionsUtils.ApplyPermissionsListener() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                // The flow continues only if every permission in the storage group was granted. A
                // partial grant does nothing.
                if (isAll) {
                    //存储权限以被授予，插入本地视频
                    openAlbumToVideo();
                }
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                // quick is treated as permanent denial, so the user is sent to settings instead of
                // being asked again.
                if (quick) {
                    //如果是被永久拒绝就跳转到应用权限系统设置页面
                    ToastUtil.showErrorToast(mContext, "被永久拒绝授权，请手动授予权限");
                    XXPermissions.gotoPermissionSettings(mContext);
                } else {
                    //提示申请
                    LoadDialogUtils.getInstance().commonHintDialog(mContext
                            , "请打开存储读写权限"
                            , (dialog, which) -> applyStoragePermissions());//重新申请权限
                }
            }
        }, Permission.Group.STORAGE);
    }


    /**
     * 统一的打开相册选照片的地方
     */
    public void openAlbumToVideo() {
        //获取当天回忆数据
        HomeItemTimeTable todayVideo = HomeTimeItemDao.queryCalendarOneDay(mContext, date);
        //添加视频的实体类
        AddVideoActBean addVideoActBean = new AddVideoActBean(todayVideo);
        addVideoActBean.setHandlerType(AddVideoEditInfoActivity.handlerType_open_album);
        addVideoActBean.setRequestCode(10001);
        AddVideoEditInfoActivity.startActivity(mContext, addVideoActBean, null);
    }

    /**
     * 打开拍摄视频
     */
    public void openShootVideo() {
        // Camera, write-storage and record-audio permissions are all needed, and any one missing
        // starts a request for all three.
        if (!XXPermissions.isHasPermission(mContext, Permission.CAMERA)
                || !XXPermissions.isHasPermission(mContext, Permission.WRITE_EXTERNAL_STORAGE)
                || !XXPermissions.isHasPermission(mContext, Permission.RECORD_AUDIO)) {
            applyCameraPermissions();
        } else {
            //统计
            UmengEventTj.onEvent(mContext, "now_shooting");
            Intent intent = new Intent(mContext, ShootVideoActivity.class);
            // The result comes back to the hosting activity's onActivityResult under request code
            // 4353.
            mContext.startActivityForResult(intent, 4353);

        }
    }

    //申请相机权限
    private void applyCameraPermissions() {
        XXPermissionsUtils.applyPermissions(mContext, new XXPermissionsUtils.ApplyPermissionsListener() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                //申请到相机权限
                if (isAll) {
                    // Re-enters openShootVideo, which checks all three permissions again, logs the
                    // event and launches the camera screen.
                    openShootVideo();
                }
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                if (quick) {
                    //如果是被永久拒绝就跳转到应用权限系统设置页面
                    ToastUtil.showErrorToast(mContext, "被永久拒绝授权，请手动授予权限");
                    XXPermissions.gotoPermissionSettings(mContext);
                } else {
                    //提示申请
                    LoadDialogUtils.getInstance().commonHintDialog(mContext
                            , "请打开相机相关的权限"
                            , (dialog, which) -> applyCameraPermissions());//重新申请权限
                }
            }
        }, Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE, Permission.RECORD_AUDIO);
    }


}
