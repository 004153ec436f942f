/*
 * Shared helpers: null-or-empty checks for strings and lists, and resolving the current time line
 * from preferences, creating a default one when none is stored. The current line's local id, mode
 * and server id are looked up by that name through AllTimeLineDao. The file also reads and writes
 * the home display mode preference and opens a WeChat mini program.
 */
package cn.lanvatia.time.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.lanvatia.time.dao.AllTimeLineDao;
import cn.lanvatia.time.db.AllTimeLineTable;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.litepal.LitePal;

public class CommonUtils {

    public static boolean StringHasVluse(String str) {
        // Whitespace-only strings count as having a value; only null and "" return false.
        if (str == null || TextUtils.isEmpty(str)) {
            return false;
        }
        return true;
    }

    public static boolean ListHasVluse(List list) {
        if (list == null || list.size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * 获取当前的时光线名字
     */
    public static String getCurrentTimesName(Context context) {
        String userId = UserUtils.getUserId(context);
        String currentTime = SPUtils.getString(context, "SPKEY_CURRENT_TIME_LINE_NAME");
        // With no stored name, a default time line row is made for this user when needed, then its
        // name is stored and returned.
        if (!StringHasVluse(currentTime)) {
            List<AllTimeLineTable> timeLineTable = LitePal.where("user_id = ?", userId).find(AllTimeLineTable.class);
            if (ListHasVluse(timeLineTable)) {
                // A row is created only when the last row is reached without meeting the default
                // name, e.g. rows [A, default] stop at the match, while rows [A, B] create one;
                // with no rows at all one is always created.
                for (int i = 0; i < timeLineTable.size(); i++) {
                    if (i == timeLineTable.size() - 1 && !timeLineTable.get(i).getTimesName().equals("我的时光")) {
                        AllTimeLineTable timesLineTable = new AllTimeLineTable(userId);
                        timesLineTable.setTimesName("我的时光");
                        timesLineTable.save();
                    } else if (timeLineTable.get(i).getTimesName().equals("我的时光")) {
                        break;
                    }
                }
            } else {
                AllTimeLineTable timesLineTable = new AllTimeLineTable(userId);
                timesLineTable.setTimesName("我的时光");
                timesLineTable.save();
            }
            SPUtils.saveString(context, "SPKEY_CURRENT_TIME_LINE_NAME", "我的时光");
            return "我的时光";
        } else {
            return currentTime;
        }

    }

    /**
     * 获取首页显示时光的模式，未保存时默认为1
     */
    public static int getCurrentShowMode(Context context) {
        int mode = SPUtils.getInt(context, "SPKEY10006");
        // -1 is treated as unset and replaced, and saved, as mode 1.
        if (mode == -1) {
            SPUtils.saveInt(context, "SPKEY10006", 1);
            mode = 1;
        }
        return mode;
    }

    /**
     * 保存模式
     */
    public static void saveCurrentShowMode(Context context, int mode) {
        SPUtils.saveInt(context, "SPKEY10006", mode);
    }

    /**
     * 获取当前选择的时光线ID
     */
    public static int getCurrentTimeLineId(Context context) {
        AllTimeLineTable table = AllTimeLineDao.queryTimeLineInfo(context, CommonUtils.getCurrentTimesName(context));
        if (table == null) {
            // 0 is returned when no row matches the current name.
            return 0;
        } else {
            return table.getId();
        }
    }

    /**
     * The mode saved with the current time line (0 = plan mode).
     */
    public static int getCurrentTimeLineMode(Context context) {
        AllTimeLineTable table = AllTimeLineDao.queryTimeLineInfo(context, CommonUtils.getCurrentTimesName(context));
        // A missing row also reads as 0, i.e. plan mode.
        return table == null ? 0 : table.getModeType();
    }

    /**
     * 获取当前选择的时光线ServerID
     */
    public static int getCurrentTimeLineServerId(Context context) {
        AllTimeLineTable table = AllTimeLineDao.queryTimeLineInfo(context, CommonUtils.getCurrentTimesName(context));
        if (table == null) {
            // -1 is returned when no row matches, unlike the 0 from getCurrentTimeLineId.
            return -1;
        } else {
            return table.getServer_id();
        }
    }

    /**
     * 跳转到微信小程序
     *
     * @param userName 原始id
     * @param path     需要跳转的页面
     */
    public static void openWxXcx(Context context, String userName, String path, String pathSuffix, String type) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;

        // The suffix is appended only when path has a value; with no path, req.path is left unset.
        if (CommonUtils.StringHasVluse(path)) {
            if (pathSuffix != null) {
                path = path + pathSuffix;
            }
            req.path = path;
        }
        // type must be non-null; "release" maps to 0, "develop" to 1 and "trial" to 2, and any
        // other value stays 0.
        int version = 0;
        if (type.equals("release")) {
            version = 0;
        } else if (type.equals("develop")) {
            version = 1;
        } else if (type.equals("trial")) {
            version = 2;
        }
        req.miniprogramType = version;
        api.sendReq(req);
    }
}
