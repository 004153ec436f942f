/*
 * Forwards one custom event to three analytics SDKs (Umeng, Tencent Beacon and Baidu Mtj); onEvent
 * is the parameterless form of onEventParams.
 */
package cn.lanvatia.time.utils;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.tencent.beacon.event.UserAction;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 自定义事件统计管理类（友盟、腾讯、百度）
 */
public class UmengEventTj {
    public static void onEvent(Context context, String eventId) {
        onEventParams(context,eventId,null);
    }
    public static void onEventParams(Context context, String eventId, Map<String, String> eventValue) {
        // An event whose id fails CommonUtils.StringHasVluse is sent to none of the three SDKs. A
        // null map selects Umeng's two-argument call, Beacon receives the map as given, and Baidu
        // always gets the same fixed label.
        if (CommonUtils.StringHasVluse(eventId)) {
            //UMENG统计
            if(eventValue!=null){
                MobclickAgent.onEvent(context, eventId,eventValue);
            }else{
                MobclickAgent.onEvent(context,eventId);
            }
            //腾讯灯塔事件统计
            UserAction.onUserAction(eventId, true, -1L, -1L, eventValue, false, false);
            //百度Mtj统计事件
            StatService.onEvent(context,eventId,"点击");
        }
    }
}
