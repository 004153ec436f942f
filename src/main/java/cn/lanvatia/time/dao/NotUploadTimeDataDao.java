/*
 * Tracks, per user, which local time item ids still have data waiting to upload, storing one
 * marker row per native_time_id. addData inserts a marker only when none exists for that user and
 * id, and queryItemIdExist reports whether one does. deleteDate removes every marker for that
 * pair, so a later add creates a fresh row.
 */
package cn.lanvatia.time.dao;

import android.content.Context;

import cn.lanvatia.time.db.NotUploadTimeDataTable;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.UserUtils;

import java.util.List;

import org.litepal.LitePal;

public class NotUploadTimeDataDao {

    /**
     * Only the first matching row is returned, even if several markers share this user and id.
     */
    public static NotUploadTimeDataTable queryNotUploadData(Context mContext, int time_id) {
        return LitePal.where("user_id = ? and native_time_id = ?", UserUtils.getUserId(mContext), time_id + "").findFirst(NotUploadTimeDataTable.class);
    }

    public static void deleteDate(Context mContext, int time_id) {
        List<NotUploadTimeDataTable> list = NotUploadTimeDataDao.queryNotUploadList(mContext, time_id);
        if (!CommonUtils.ListHasVluse(list)) return;
        for (int i = 0; i < list.size(); i++) {
            // Rows are removed one at a time by their own primary key, which covers every marker
            // for this user and time id.
            LitePal.delete(NotUploadTimeDataTable.class, list.get(i).getId());
        }
    }

    public static List<NotUploadTimeDataTable> queryNotUploadList(Context mContext, int time_id) {
        return LitePal.where("user_id = ? and native_time_id = ?", UserUtils.getUserId(mContext), time_id + "").find(NotUploadTimeDataTable.class);
    }

    public static List<NotUploadTimeDataTable> queryAll(Context mContext) {
        return LitePal.where("user_id = ? ", UserUtils.getUserId(mContext)).find(NotUploadTimeDataTable.class);
    }
    public static void addData(Context mContext, int time_id) {
        NotUploadTimeDataTable notUploadTimeDataTable = queryNotUploadData(mContext, time_id);

        // Saving only when no marker exists keeps additions made through this method to one row
        // per user and time id.
        if (notUploadTimeDataTable == null) {
            String userId = UserUtils.getUserId(mContext);
            NotUploadTimeDataTable notUploadTimeDataTable1 = new NotUploadTimeDataTable(userId);
            notUploadTimeDataTable1.setNative_time_id(time_id);
            notUploadTimeDataTable1.save();
        }
    }

    //查看这个time——id ，是否有上传失败的
    public static boolean queryItemIdExist(Context mContext, int time_id) {
        String userId = UserUtils.getUserId(mContext);
        NotUploadTimeDataTable notUploadTimeDataTable = queryNotUploadData(mContext, time_id);
        return notUploadTimeDataTable != null;
    }
}
