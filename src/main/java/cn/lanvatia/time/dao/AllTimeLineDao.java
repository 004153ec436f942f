/*
 * Looks up a timeline row for the current user by its name through LitePal, and derives that row's
 * server id from it, returning -1 when no row matches.
 */
package cn.lanvatia.time.dao;

import android.content.Context;

import cn.lanvatia.time.db.AllTimeLineTable;
import cn.lanvatia.time.utils.UserUtils;

import org.litepal.LitePal;

public class AllTimeLineDao {

    public static AllTimeLineTable queryTimeLineInfo(Context mContext, String name) {
        return LitePal.where("timesName = ? and user_id = ?", name, UserUtils.getUserId(mContext)).findFirst(AllTimeLineTable.class);
    }

    public static int queryTimeLineServerId(Context mContext, String name) {
        AllTimeLineTable allTimeLineTable = queryTimeLineInfo(mContext, name);
        if (allTimeLineTable != null) {
            return allTimeLineTable.getServer_id();
        }
        // -1 means no timeline with this name exists for this user.
        return -1;
    }

}
