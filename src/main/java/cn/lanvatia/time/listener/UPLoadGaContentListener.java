package cn.lanvatia.time.listener;

import cn.lanvatia.time.bean.GaContentListBean;

public interface UPLoadGaContentListener {
    /**
     * Progress values are byte counts reported as int.
     */
    void onSuccess(GaContentListBean.DataBean data);

    void onError(String error);

    /**
     * 上传进度
     *
     * @param currentOffset 当前已经上传的大小
     * @param totalLength   总大小
     */
    void onProgress(int currentOffset, int totalLength);
}
