/*
 * Holds app-wide constants: string keys under which settings and guide flags are saved and read
 * back, small integer codes for media kinds and display modes, and the numeric ids of ad slots in
 * the nested AdId class. Nothing here has behaviour; other classes read these values, and
 * CommonURL reads SPKEY_CHANGE_BASE_URL while it initializes to choose a server. The strings are
 * storage keys, so each must stay distinct from the others, and renaming one leaves anything saved
 * under the old string unread.
 */
package cn.lanvatia.time.data;

/**
 * SPKEY_CHANGE_BASE_URL, unlike the other keys, is not final, so code may reassign it. CommonURL
 * reads it only while computing BASE_URL and BASE_WEB_URL at class initialization, so a
 * reassignment made after that does not change the chosen server.
 */
public class CommData {
    /**
     * The two media kind codes differ, so a stored or received code maps back to exactly one kind.
     */
    public static final int image_type = 1;
    public static final int video_type = 3;
    public static final String FILE_KEY_USER_INFO = "KEY_USER_INFO";
    /**
     * 切换服务器环境用
     */
    public static String SPKEY_CHANGE_BASE_URL = "SPKEY10005";

    /**
     * 提醒绑定手机号间隔时间
     */
    public static final String SPKEY_HINT_BIND_PHONE_TIME = "SPKEY10000";
    /**
     * 提醒绑定手机号(间隔时间是否达到)
     */
    public static final String SPKEY_HINT_BIND_PHONE_TIME_BOOLEAN = "SPKEY10001";
    /**
     * 开屏广告引导页
     */
    public static final String SPKEY_SPLSH_GUIDE = "SPKEY10002";
    /**
     * 曾经引导页
     */
    public static final String SPKEY_FORMERLY_GUIDE = "SPKEY10003";
    /**
     * 登录成功过的电话号码
     */
    public static final String SPKEY_LOGIN_PHONE_TEL = "SPKEY10004";
    /**
     * 当前显示的哪种类型日历
     */
    public static final String SPKEY_CURRENT_SHOW_MODE = "SPKEY10006";
    /**
     * NowFragemnt中 引导用户把栗子拖动到中间位置的 动画引导
     */
    public static final String NOW_CENTER_PIECE_GUIDE = "SPKEY10007";
    /**
     * 『我的大日子』页面 第一次刷新数据的引导view
     */
    public static final String MY_BIG_DAY_RV_HEAD_GUIDE = "SPKEY10008";
    public static final String SPLASH_AD_INFO_KEY = "SPLASH_AD_INFO_KEY";
    /**
     * 首页底部tab名称红点
     */
    public static final String MAIN_BOTTOM_TAB_RED_DOT = "SPKEY10009";

    /**
     * These keys follow the same SPKEY numbering as the keys above, so a new numbered key must
     * take an unused number.
     */
    public static final String SPKEY_USER_ID = "SPKEY10010";
    public static final String SPKEY_USER_TOKEN = "SPKEY10011";
    /**
     * 首次进入导入视频是否完成过
     */
    public static final String FIRST_GUIDE_IMPORT_VIDEO_DONE = "SPKEY10012";

    public static final String FIRST_GUIDE_UP_DOWN_MOVE = "SPKEY10013";
    /**
     * 首次显示菜单弹窗
     */
    public static final String FIRST_SHOW_MENU_OPTION = "SPKEY10014";
    /**
     * first click now show guide.
     */
    public static final String FIRST_GUIDE_CLICK_NOW = "SPKEY10015";
    /**
     * 每一次启动广告最大显示次数
     */
    public static final String MAX_SHOW_AD_COUNT = "SPKEY10016";
    /**
     * 当前显示的次数
     */
    public static final String CURRENT_AD_SHOW_COUNT = "SPKEY10017";
    /**
     * 启动页从哪里开始展示
     */
    public static final String START_SHOW_AD_INDEX = "SPKEY10018";
    /**
     * 登录页弹动画提示注册
     */
    public static final String LOGIN_GUIDE_ANIM = "SPKEY10019";
    /**
     * 首次登录同步数据
     */
    public static final String FIRST_LOGIN_SYNC_DATA = "SPKEY10020";
    /**
     * 首次登录提示批量导入数据
     */
    public static final String IS_SHOW_BATCH_IMPORT_HINT = "SPKEY10021";

    public static final String IS_REQUEST_SYSTEM_BIG_DAY_URL = "SPKEY10022";


    public static final String AES_USERINFO_PWD = "AES_KEY_PLACEHOLDER";//用户信息加密秘钥

    /**
     * Two distinct display-mode codes; keep them different so a saved mode reads back as exactly
     * one of them.
     */
    public static final int CALENDAR_MODE_TYPE = 0;
    public static final int TIME_LINE_MODE_TYPE = 1;
    /**
     * From here on keys are named after the constant itself instead of following the SPKEY
     * numbering. Both schemes share one key space, so a new key must clash with neither.
     */
    public static final String SPKEY_CURRENT_TIME_LINE_NAME = "SPKEY_CURRENT_TIME_LINE_NAME";//当前显示的时光轴名称


    public static final String DEFAULT_TIMELINE_NAME = "我的时光";//默认时光轴名

    public static final String SPKEY_SERVER_NOW_TIME = "SPKEY_SERVER_NOW_TIME";//服务器当前时间戳
    public static final String SPKEY_UPDATE_IS_HINT = "SPKEY_UPDATE_IS_HINT";//是否需要提示版本更新
    public static final String ZFB_ACCOUNT_INFO_KEY = "zfb_account_info_key";//支付宝账户信息
    public static final String SPKEY_PUSH_SWITCH = "SPKEY_PUSH_SWITCH";//推送通知开关
    public static final String SPKEY_SELF_PLAN_LONG_CLICK_HINT = "SPKEY_SELF_PLAN_LONG_CLICK_HINT";
    public static final String SPKEY_LAST_UPLOAD_FILE_ID = "SPKEY_LAST_UPLOAD_FILE_ID";//上一次上传的文件id
    public static final String SPKEY_IS_LOOK_YEAR_END_GUIDE = "SPKEY_IS_LOOK_YEAR_END_GUIDE";//年终总结 入口指引

    /**
     * Ids of ad placements, each slot with its own value from 1 to 8; the four future slots are
     * separate ids, not one id with an index.
     */
    public static class AdId {
        public static final int main_dialog_id = 1;//主页弹窗
        public static final int main_top_id = 2;//主页顶部
        public static final int splash_id = 3;//开屏闪屏广告
        public static final int future_ad1 = 4;//未来轮播广告
        public static final int future_ad2 = 5;//未来轮播广告
        public static final int future_ad3 = 6;//未来轮播广告
        public static final int future_ad4 = 7;//未来轮播广告
        public static final int now_top_ad = 8;//即刻顶部滚动广告
    }
}
