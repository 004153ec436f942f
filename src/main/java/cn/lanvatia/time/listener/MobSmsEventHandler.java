/*
 * Turns SMS SDK verification-code events into toasts. Getting or submitting a code shows a success
 * message. A failure with result 0 shows the server's detail and status when its message parses as
 * JSON, and a retry prompt otherwise.
 */
package cn.lanvatia.time.listener;

import android.content.Context;

import cn.lanvatia.time.base.MobSmsCodeErrorBean;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.GsonUtil;
import cn.lanvatia.time.utils.ToastUtil;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

public class MobSmsEventHandler extends EventHandler {
    private Context mContext;

    public MobSmsEventHandler(Context context) {
        mContext = context;
    }

    @Override
    public void afterEvent(int event, int result, Object data) {
        if (result == SMSSDK.RESULT_COMPLETE) {
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                showToast("提交验证码成功");
            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                showToast("发送验证码成功");
            }
        } else {
            // For a non-complete result, data is cast to Throwable, so the SDK must pass one here.
            // Only result 0 shows a toast; any other code just prints the stack trace.
            Throwable throwable = (Throwable) data;
            throwable.printStackTrace();
            if (result == 0) {
                String message = throwable.getMessage();
                try {
                    // An empty message and JSON that fails to parse both end in the same retry
                    // toast.
                    if (CommonUtils.StringHasVluse(message)) {
                        MobSmsCodeErrorBean bean = GsonUtil.parseJsonToBean(message, MobSmsCodeErrorBean.class);
                        showToast(bean.getDetail() + "-" + bean.getStatus());
                    } else {
                        showToast("请重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("请重试");
                }
            }
        }
    }

    /**
     * Silently drops the message when the handler was built with a null context.
     */
    private void showToast(String msg) {
        if (mContext != null) {
            ToastUtil.showToast(mContext, msg);
        }
    }
}
