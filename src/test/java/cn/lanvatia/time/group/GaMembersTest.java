/*
 * Tests group album screens as seen by a member who did not create the album. Each test first
 * calls sharedAlbum. It signs the owner in, creates an album with one two-photo post through the
 * app's requests, then signs the second user in and joins them to the album on the backend, so
 * every screen runs as that member. The test then opens the feed from the member's album list at
 * row 0. From there it drives the post page, the settings popup, the members and invite screens,
 * or leaving the album.
 */
package cn.lanvatia.time.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanvatia.time.AppHost;
import cn.lanvatia.time.R;
import cn.lanvatia.time.ui.activity.GaContentListItemDetailedActivity;
import cn.lanvatia.time.ui.activity.GaInviteActivity;
import cn.lanvatia.time.ui.activity.GaMemberActivity;
import cn.lanvatia.time.ui.activity.PreViewPhotoActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Albums shared by an owner (who posts) and a second member (signed in last). */
@RunWith(RobolectricTestRunner.class)
public class GaMembersTest {

    /**
     * Set by sharedAlbum. The tests match these user ids against names shown as "用户" plus the id
     * and against the backend's group lists.
     */
    private int owner;
    private int member;

    /**
     * The order matters. The album and post are created while the owner is signed in, so the owner
     * owns both. The member signs in last, so the screens opened afterwards are the member's.
     * Returns the album's gid.
     */
    private int sharedAlbum(String ownerPhone, String memberPhone) throws Exception {
        owner = AppHost.signIn(ownerPhone, true);
        int gid = GaHelper.album("同学相册");
        // File type 1 with two keys gives the post two photos, which the preview later counts as
        // 2/2.
        GaHelper.post(gid, "毕业照", 1, "k1", "k2");
        member = AppHost.signIn(memberPhone, true);
        // The member is added directly on the backend, not through an invite screen.
        AppHost.backend().joinGroup(gid, member);
        return gid;
    }

    @Test
    public void postPageShowsItAndItsPhotosFullSize() throws Exception {
        sharedAlbum("13980000021", "13980000022");
        Activity feed = GaHelper.openFeed(0);
        View row = ((RecyclerView) feed.findViewById(R.id.recyclerView)).getChildAt(0);
        // The more button on the post row is hidden for the member, who did not write the post.
        assertEquals(View.GONE, row.findViewById(R.id.iv_more).getVisibility());
        row.performClick();
        Activity post = AppHost.next(1000);
        assertEquals(GaContentListItemDetailedActivity.class, post.getClass());
        List<String> texts = AppHost.visibleTexts(post);
        assertTrue(texts.toString(), texts.contains("毕业照") && texts.contains("用户" + owner));
        ((RecyclerView) post.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        // The click on child 1 of the post page's list above opens the photo preview, whose
        // counter reads 2/2 for the post's two photos.
        Activity photo = AppHost.next(1000);
        assertEquals(PreViewPhotoActivity.class, photo.getClass());
        assertTrue(AppHost.visibleTexts(photo).contains("2/2"));
    }

    @Test
    public void membersListedAndInviteOffered() throws Exception {
        sharedAlbum("13980000023", "13980000024");
        Activity feed = GaHelper.openFeed(0);
        feed.findViewById(R.id.iv_setting).performClick();
        GaHelper.popup(R.id.tv_album_member).performClick();
        Activity members = AppHost.next(1000);
        assertEquals(GaMemberActivity.class, members.getClass());
        RecyclerView list = members.findViewById(R.id.recyclerView);
        // The member list loads asynchronously, so the test waits up to 5000 ms for both rows, the
        // owner and the member.
        AppHost.waitUntil(() -> GaHelper.rows(list) == 2, 5000);
        List<String> texts = AppHost.visibleTexts(members);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("2人", "用户" + owner, "用户" + member)));
        members.findViewById(R.id.tv_add_member).performClick();
        Activity invite = AppHost.next(1000);
        assertEquals(GaInviteActivity.class, invite.getClass());
        // On the invite screen reached from the members list, the go-to-album button is not shown.
        assertFalse(invite.findViewById(R.id.tv_go_album).isShown());
    }

    @Test
    public void memberLeavesTheAlbum() throws Exception {
        int gid = sharedAlbum("13980000025", "13980000026");
        Activity feed = GaHelper.openFeed(0);
        feed.findViewById(R.id.iv_setting).performClick();
        TextView out = (TextView) GaHelper.popup(R.id.tv_out_album);
        // For a member this popup item reads "退出相册". For the owner in GroupAlbumTest the same view
        // reads "解散相册".
        assertEquals("退出相册", out.getText().toString());
        out.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Leaving completes asynchronously after the dialog is confirmed, and the feed finishes.
        // Afterwards the member has no groups, while the owner still has the album at index 0.
        AppHost.waitUntil(feed::isFinishing, 5000);
        assertEquals("已退出该相册", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.backend().groups(member).isEmpty());
        assertEquals(gid, AppHost.backend().groups(owner).get(0).get("gid"));
    }
}
