/*
 * Exercises the profile screen against the in-process backend: binding and changing a phone
 * number, renaming, choosing a sex, taking an avatar from the camera or the album, and binding and
 * unbinding WeChat and QQ. Each test signs in, opens the profile and waits for the name to load.
 * It then taps a row, answers the dialog or the screen it opens, and checks both the label and the
 * backend profile. Screens that Robolectric does not start by itself, such as the album and crop
 * screens, are launched by hand from the recorded intent. Their results are fed back with
 * receiveResult. The helper cropAndUpload shares the last two steps of both avatar tests.
 */
package cn.lanvatia.time.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import backend.BackendServer;
import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.TestGallery;
import cn.lanvatia.time.cache.CacheManager;
import cn.lanvatia.time.ui.activity.ClipImageActivity;
import cn.lanvatia.time.ui.activity.CustomAlbumActivity;
import cn.lanvatia.time.ui.activity.LoginActivity;
import cn.lanvatia.time.ui.activity.UserInfoActivity;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.UserUtils;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final BackendServer backend = AppHost.backend();

    /**
     * Opens the profile and returns only once the user name label is non-empty, which shows the
     * profile data has arrived.
     */
    private Activity profile() {
        Activity a = Ui.launch(UserInfoActivity.class);
        AppHost.waitUntil(() -> Ui.text(a, R.id.tv_user_name).length() > 0, 8000);
        return a;
    }

    /**
     * Taps the positive button of the latest dialog, which must be a MaterialDialog.
     */
    private void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Fills the phone screen's number and a fresh SMS code, then taps its button. */
    private Activity submitPhone(String phone) throws Exception {
        // Takes the phone screen the previous tap started, so each call must follow a tap that
        // opens a new phone screen.
        Activity screen = AppHost.next(0);
        Ui.type(screen, R.id.et_phone_num, phone);
        // Clearing earlier toasts keeps the wait below from matching a send-success toast left by
        // a previous call.
        ShadowToast.reset();
        Ui.click(screen, R.id.tv_get_sms_code);
        Ui.toast("发送验证码成功");
        // The code is read from the backend, which records the SMS code it issued for this number.
        Ui.type(screen, R.id.et_sms_code, backend.smsCode(phone));
        Ui.click(screen, R.id.bt_phone_login);
        return screen;
    }

    @Test
    public void bindAPhoneNumberThenChangeIt() throws Exception {
        // A WeChat-only account starts with no phone, so the label shows the unbound text.
        Ui.weChatSignIn("wx-13-6");
        int user = Ui.userId();
        Activity info = profile();
        assertEquals("未绑定", Ui.text(info, R.id.tv_user_phone));

        // With no phone bound, the row opens the phone screen at once, without a confirmation
        // dialog.
        Ui.click(info, R.id.rl_user_phone);
        Activity bind = submitPhone("13913000060");
        assertEquals("绑定成功", Ui.toast("绑定成功"));
        assertTrue(bind.isFinishing());
        assertEquals(user, backend.userIdByMobile("13913000060"));
        AppHost.waitUntil(() -> Ui.text(info, R.id.tv_user_phone).equals("13913000060"), 8000);

        // With a phone bound, the row asks for confirmation first.
        Ui.click(info, R.id.rl_user_phone);
        confirm();
        // The current number is verified before a new one can be set, so two submissions follow,
        // each on a newly opened phone screen.
        submitPhone("13913000060");
        assertEquals("验证成功", Ui.toast("验证成功"));
        submitPhone("13913000061");
        assertEquals("修改成功", Ui.toast("修改成功"));
        assertEquals("13913000061", backend.profile(user).get("mobile"));
        AppHost.waitUntil(() -> Ui.text(info, R.id.tv_user_phone).equals("13913000061"), 8000);
        assertEquals("13913000061", Ui.text(info, R.id.tv_user_phone));
    }

    @Test
    public void editNicknameAndSex() throws Exception {
        int user = AppHost.signIn("13913000070", true);
        Activity info = profile();
        String first = Ui.text(info, R.id.tv_user_name);

        // The first pass renames the user and the second restores the original name. Each pass
        // checks that the dialog is prefilled with whatever name is currently shown.
        for (String newName : new String[]{"时光旅人", first}) {
            String shown = Ui.text(info, R.id.tv_user_name);
            Ui.click(info, R.id.rl_user_name);
            MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals(shown, name.getInputEditText().getText().toString());
            name.getInputEditText().setText(newName);
            name.getActionButton(DialogAction.POSITIVE).performClick();
            AppHost.waitUntil(() -> Ui.text(info, R.id.tv_user_name).equals(newName), 8000);
            assertEquals(newName, backend.profile(user).get("name"));
        }

        Ui.click(info, R.id.rl_user_sex);
        // Row 1 of the sex dialog shows as 女 on screen and is stored by the backend as the string
        // "2".
        Ui.clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), 1);
        AppHost.waitUntil(() -> Ui.text(info, R.id.iv_user_sex).equals("女"), 8000);
        assertEquals("2", backend.profile(user).get("sex"));
    }

    @Test
    public void rowsTappedWhileTheProfileCannotLoadDoNotCrash() throws Exception {
        AppHost.signIn("13913000073", true);
        // Deleting the cached user info and saving an invalid token means the profile cannot load,
        // which is the state this test needs.
        CacheManager.getInstance().getFilePath("KEY_USER_INFO").delete();
        UserUtils.saveUserToken(AppHost.app(), "expired");
        Activity info = Ui.launch(UserInfoActivity.class);
        AppHost.run(1000);
        // Every one of these rows is tapped, and none of them may throw while the profile is
        // missing.
        for (int row : new int[]{R.id.rl_user_phone, R.id.rl_user_wechat, R.id.rl_user_qq, R.id.rl_user_name}) {
            Ui.click(info, row);
        }
        // The name dialog opens with an empty input, because no name was loaded.
        assertEquals("", ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().getText().toString());
        // The expired token must lead the app to start the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeTheAvatarWithTheCameraAndCrop() throws Exception {
        int user = AppHost.signIn("13913000071", true);
        Activity info = profile();
        // Permissions are granted up front so the camera path is not held up by a runtime
        // permission request.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Ui.click(info, R.id.rl_user_icon);
        Dialog avatar = ShadowDialog.getLatestDialog();
        Ui.clickItem(avatar.findViewById(R.id.recyclerView), 0);
        // With 0 ms, nextForResult checks once and then clears pending app-level starts.
        ShadowActivity.IntentForResult camera = Ui.nextForResult(info, 0);
        assertEquals(UserInfoActivity.TAKE_PHOTO_CODE, camera.requestCode);
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No real camera runs, so a 64x64 PNG is written into the app's image save directory under
        // the file name the camera intent asked for.
        try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getSdImageSavePath(), shot.getLastPathSegment()))) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with an empty intent leaves the app to read the photo from the location it
        // chose itself.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        cropAndUpload(info, user);
    }

    @Test
    public void changeTheAvatarFromTheAlbumAndCrop() throws Exception {
        int user = AppHost.signIn("13913000072", true);
        Activity info = profile();
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Seeds the gallery with one image dated today, so the album shows exactly one photo.
        TestGallery.rows(new Object[]{TestGallery.media("avatar.png"), TestGallery.daysAgo(0)});
        Ui.click(info, R.id.rl_user_icon);
        Ui.clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), 1);
        ShadowActivity.IntentForResult pick = Ui.nextForResult(info, 0);
        assertEquals(UserInfoActivity.SELECTED_PHOTO_CODE, pick.requestCode);
        // The album screen is launched by hand from the pick intent, and its result is forwarded
        // to the profile below.
        Activity album = AppHost.launch(CustomAlbumActivity.class, pick.intent);
        RecyclerView photos = album.findViewById(R.id.rv_album);
        AppHost.waitUntil(() -> photos.getAdapter().getItemCount() == 1, 8000);
        Ui.clickItem(photos, 0);
        Ui.click(album, R.id.tv_done);
        shadowOf(info).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        cropAndUpload(info, user);
    }

    /** Crops the photo in the screen the profile opened, then waits for the server's new avatar. */
    private void cropAndUpload(Activity info, int user) throws Exception {
        // Both avatar paths must end with the profile starting ClipImageActivity for a result.
        ShadowActivity.IntentForResult crop = Ui.nextForResult(info, 0);
        assertEquals(ClipImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        Activity clip = AppHost.launch(ClipImageActivity.class, crop.intent);
        Ui.click(clip, R.id.iv_image_cut);
        shadowOf(info).receiveResult(crop.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // The upload is asynchronous, so the test waits until the backend profile has a non-empty
        // avatar.
        AppHost.waitUntil(() -> !backend.profile(user).get("avatar").isEmpty(), 8000);
        // The avatar value must name a file the backend actually holds.
        assertNotNull(backend.file(backend.profile(user).get("avatar")));
    }

    @Test
    public void bindAndUnbindWeChatAndQq() throws Exception {
        int user = AppHost.signIn("13913000080", true);
        Activity info = profile();
        // Sets the identities that the WeChat and QQ bind actions below will obtain.
        ShareSDK.setSignInIdentity(Wechat.NAME, "wx-13-8", "wx-token", "微信", "");
        ShareSDK.setSignInIdentity(QQ.NAME, "qq-13-8", "qq-token", "QQ", "");
        Ui.click(info, R.id.rl_user_wechat);
        AppHost.waitUntil(() -> Ui.text(info, R.id.tv_user_wechat).equals("已绑定"), 8000);
        Ui.click(info, R.id.rl_user_qq);
        AppHost.waitUntil(() -> Ui.text(info, R.id.tv_user_qq).equals("已绑定"), 8000);
        ShareSDK.clearSignInIdentities();
        // The backend stores the platform ids given above.
        assertEquals("wx-13-8", backend.profile(user).get("wx"));
        assertEquals("qq-13-8", backend.profile(user).get("qq"));

        // Unbinding asks for confirmation, and afterwards the backend holds an empty string for
        // each platform.
        Ui.click(info, R.id.rl_user_wechat);
        confirm();
        AppHost.waitUntil(() -> Ui.text(info, R.id.tv_user_wechat).equals("未绑定"), 8000);
        Ui.click(info, R.id.rl_user_qq);
        confirm();
        AppHost.waitUntil(() -> Ui.text(info, R.id.tv_user_qq).equals("未绑定"), 8000);
        assertEquals("", backend.profile(user).get("wx"));
        assertEquals("", backend.profile(user).get("qq"));
    }
}
