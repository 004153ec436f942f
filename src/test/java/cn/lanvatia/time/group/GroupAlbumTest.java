/*
 * Tests the group album screens as the album's owner. The tests cover creating an album through
 * the list's add dialog and the dialog's refusals. They also cover paging through the album list
 * and the feed, deleting a post, disbanding the album, and opening an album already removed on the
 * server. Each test signs a user in and seeds data through GaHelper's request calls where needed.
 * It then drives the screens and checks both the visible text and the groups the backend stores.
 */
package cn.lanvatia.time.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.ui.activity.GaContentListActivity;
import cn.lanvatia.time.ui.activity.GaInviteActivity;
import cn.lanvatia.time.ui.activity.UserGroupAlbumListActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupAlbumTest {

    @Test
    public void createAlbumFromMyListInviteAndGoToIt() throws Exception {
        int me = AppHost.signIn("13980000001", true);
        Activity list = AppHost.launch(UserGroupAlbumListActivity.class, null);
        AppHost.run(1000);
        list.findViewById(R.id.iv_toolbar_add).performClick();
        AppHost.run(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView grid = dialog.findViewById(R.id.recyclerView);
        // The category grid has two entries. Choosing the second fills the name field with "朋友相册"
        // and, as checked below, stores the image static/group2.png.
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.getChildAt(1).performClick();
        EditText name = dialog.findViewById(R.id.et_name);
        assertEquals("朋友相册", name.getText().toString());
        dialog.findViewById(R.id.bt_create_album).performClick();

        // A successful create leads straight to the invite screen, with a success toast and one
        // stored group.
        Activity invite = AppHost.next(3000);
        assertEquals(GaInviteActivity.class, invite.getClass());
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> groups = AppHost.backend().groups(me);
        assertEquals(1, groups.size());
        assertEquals("朋友相册", groups.get(0).get("name"));
        assertEquals("static/group2.png", groups.get(0).get("image_path"));
        List<String> texts = AppHost.visibleTexts(invite);
        assertTrue(texts.toString(), texts.contains("朋友相册") && texts.contains("和朋友的共同回忆"));

        invite.findViewById(R.id.rl_wx_invite).performClick();
        AppHost.run(300);
        // Tapping the invite button writes a log entry under the OnekeyShare tag. Its first entry
        // must carry the album's gid and the user's id as inviter_user_id.
        String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
        assertTrue(shared, shared.contains("gid=" + groups.get(0).get("gid") + "&inviter_user_id=" + me));

        invite.findViewById(R.id.tv_go_album).performClick();
        // Going to the album finishes the invite screen and opens the album feed.
        assertTrue(invite.isFinishing());
        Activity feed = AppHost.next(3000);
        assertEquals(GaContentListActivity.class, feed.getClass());
        AppHost.run(1000);
        assertTrue(AppHost.visibleTexts(feed).contains("朋友相册"));
        feed.findViewById(R.id.tv_create_video).performClick();
        // The album has no posts, so create-video shows a toast asking for at least one photo or
        // video.
        assertEquals("请至少上传一张照片或视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createDialogRefusesNoCategoryAndEmptyOrWrongLengthNames() throws Exception {
        int me = AppHost.signIn("13980000005", true);
        Activity list = AppHost.launch(UserGroupAlbumListActivity.class, null);
        AppHost.run(1000);
        list.findViewById(R.id.iv_toolbar_add).performClick();
        AppHost.run(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Create with no category chosen is refused first, with a toast asking for a category.
        dialog.findViewById(R.id.bt_create_album).performClick();
        assertEquals("请选择相册分类~", ShadowToast.getTextOfLatestToast());
        ((RecyclerView) dialog.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        EditText name = dialog.findViewById(R.id.et_name);
        // Cases run after category 0 is picked. Spaces only give the enter-name toast. One
        // character and seventeen characters (ten plus seven) each give the 2-to-16 toast.
        String[][] refusals = {{"   ", "请输入相册名称！"}, {"家", "相册名称必须是2~16个字！"}, {"一二三四五六七八九十一二三四五六七", "相册名称必须是2~16个字！"}};
        for (String[] r : refusals) {
            name.setText(r[0]);
            dialog.findViewById(R.id.bt_create_album).performClick();
            AppHost.run(500);
            // The entered name is the assertion message, so a failure names its case.
            assertEquals(r[0], r[1], ShadowToast.getTextOfLatestToast());
        }
        // After every refusal the dialog stays open and nothing reaches the backend.
        assertTrue(dialog.isShowing());
        assertTrue(AppHost.backend().groups(me).isEmpty());
    }

    @Test
    public void myAlbumsListPagesAndOpensAnAlbum() throws Exception {
        AppHost.signIn("13980000004", true);
        // 31 albums, one more than the list's first page of 30.
        for (int i = 1; i <= 31; i++) GaHelper.album("相册" + i);
        Activity albums = AppHost.launch(UserGroupAlbumListActivity.class, null);
        AppHost.run(1000);
        RecyclerView list = albums.findViewById(R.id.recyclerView);
        // The first page holds 30 rows. The newest album, "相册31", is on screen with one member and
        // zero photos.
        assertEquals(30, GaHelper.rows(list));
        assertTrue(AppHost.visibleTexts(albums).containsAll(java.util.Arrays.asList("相册31", "1人  |  0张")));
        // Scrolling far down loads the next page, which adds the 31st row.
        list.scrollBy(0, 100000);
        AppHost.waitUntil(() -> GaHelper.rows(list) == 31, 5000);
        assertEquals(31, GaHelper.rows(list));
        list.scrollToPosition(0);
        AppHost.run(300);
        // After scrolling back, row 0 opens "相册31", so the list shows the newest album first.
        list.getChildAt(0).performClick();
        Activity feed = AppHost.next(1000);
        AppHost.run(1000);
        assertTrue(AppHost.visibleTexts(feed).contains("相册31"));
    }

    @Test
    public void ownerPagesFeedDeletesPostAndDisbands() throws Exception {
        int me = AppHost.signIn("13980000002", true);
        int gid = GaHelper.album("家庭相册");
        // 16 text-only posts, one more than the feed's first page of 15.
        for (int i = 1; i <= 16; i++) GaHelper.post(gid, "第" + i + "条", 1);
        Activity feed = GaHelper.openFeed(0);
        RecyclerView list = feed.findViewById(R.id.recyclerView);
        List<String> texts = AppHost.visibleTexts(feed);
        assertTrue(texts.toString(), texts.contains("家庭相册") && texts.contains("1人  |  0张") && texts.contains("第16条"));
        assertEquals(15, GaHelper.rows(list));
        // The first swipe up loads the 16th post. The second finds nothing more and shows the
        // all-loaded toast.
        AppHost.swipeUp(feed.findViewById(R.id.smartRefreshLayout));
        AppHost.run(1000);
        assertEquals(16, GaHelper.rows(list));
        AppHost.swipeUp(feed.findViewById(R.id.smartRefreshLayout));
        AppHost.run(1000);
        assertEquals("数据全部加载完毕", ShadowToast.getTextOfLatestToast());

        // Row 0 is a post the owner wrote. Its more menu's delete item removes the post from both
        // the list and the backend, with no confirmation step.
        list.getChildAt(0).findViewById(R.id.iv_more).performClick();
        GaHelper.popup(R.id.tv_delete_content).performClick();
        AppHost.run(1000);
        assertEquals(15, GaHelper.rows(list));
        assertEquals(15, ((List<?>) AppHost.backend().groups(me).get(0).get("posts")).size());

        feed.findViewById(R.id.iv_setting).performClick();
        TextView out = (TextView) GaHelper.popup(R.id.tv_out_album);
        // For the owner this item reads "解散相册". Confirming the dialog disbands the album, finishes
        // the feed and removes the group from the backend.
        assertEquals("解散相册", out.getText().toString());
        out.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.run(1000);
        assertEquals("相册已解散", ShadowToast.getTextOfLatestToast());
        assertTrue(feed.isFinishing());
        assertTrue(AppHost.backend().groups(me).isEmpty());
    }

    @Test
    public void albumThatCannotBeReadShowsItsErrorWithoutCrash() throws Exception {
        AppHost.signIn("13980000003", true);
        int gid = GaHelper.album("旅行相册");
        Activity albums = AppHost.launch(UserGroupAlbumListActivity.class, null);
        AppHost.run(1000);
        // The album is removed on the server after the list has loaded it. The row is still there,
        // but the feed's request then fails.
        GaHelper.await(new RequestUrlUtils().dismissGroupAlbum(gid));
        ((RecyclerView) albums.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Activity feed = AppHost.next(1000);
        AppHost.run(1000);
        // The feed shows the server's error as a toast and keeps working: the settings click does
        // not crash, and the empty-state text is shown.
        assertEquals("群相册不存在", ShadowToast.getTextOfLatestToast());
        feed.findViewById(R.id.iv_setting).performClick();
        assertTrue(AppHost.visibleTexts(feed).contains("No photos yet"));
    }
}
