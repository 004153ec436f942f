package cn.lanvatia.time.utils;

import android.content.Context;

import cn.lanvatia.time.bean.AdListBean;
import cn.lanvatia.time.ui.activity.WebViewActivity;

/** Ad display rules and ad clicks. */
public class AdUtils {

    /**
     * Counts one chance to show the site's ad; the ad shows from the startNum-th chance on, at
     * most maxNum times (no limit when maxNum is 0 or less).
     */
    public static boolean isShowAd(Context context, int site, int startNum, int maxNum) {
        String chanceKey = "AD_SITE_CHANCE" + site;
        String shownKey = "AD_SITE_SHOWN" + site;
        // Every call counts as a chance, even when it returns false. Negative stored values count
        // as 0.
        int chance = Math.max(SPUtils.getInt(context, chanceKey), 0) + 1;
        SPUtils.saveInt(context, chanceKey, chance);
        int shown = Math.max(SPUtils.getInt(context, shownKey), 0);
        // Example with startNum 3 and maxNum 2: calls 1 and 2 give false, calls 3 and 4 give true,
        // and every later call gives false. Counters are kept per site.
        if (chance < startNum || (maxNum > 0 && shown >= maxNum)) {
            return false;
        }
        SPUtils.saveInt(context, shownKey, shown + 1);
        return true;
    }

    /** Records the ad's event and opens its page. */
    public static void adClick(Context context, AdListBean.DataBean bean) {
        if (bean == null) {
            return;
        }
        // The event is recorded even when the ad has no link.
        UmengEventTj.onEvent(context, bean.getEvent_name());
        if (CommonUtils.StringHasVluse(bean.getLink_url())) {
            WebViewActivity.startActivity(context, bean.getLink_url());
        }
    }
}
