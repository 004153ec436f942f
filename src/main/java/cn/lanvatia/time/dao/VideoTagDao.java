/*
 * Finds the first video tag row for the current user that matches a tag text and a times id,
 * passing the id as a string query argument.
 */
package cn.lanvatia.time.dao;

import android.content.Context;

import cn.lanvatia.time.db.VideoTagTable;
import cn.lanvatia.time.utils.UserUtils;

import org.litepal.LitePal;

public class VideoTagDao {

    public static VideoTagTable queryVideoTagInfo(Context mContext, String tag, int timesId) {
        return LitePal.where("videoTag = ? and user_id = ? and timesId = ?", tag, UserUtils.getUserId(mContext), timesId + "").findFirst(VideoTagTable.class);
    }
}
