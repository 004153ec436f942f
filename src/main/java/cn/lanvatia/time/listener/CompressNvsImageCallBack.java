/*
 * Single callback; createVideoFrameRetriever in NvsTimeLineUtils calls it once with the final
 * image path.
 */
package cn.lanvatia.time.listener;

public interface CompressNvsImageCallBack {
    //参数1是文件路径，参数2是否压缩成功
    void compressDone(String path, boolean isSuccess);
}
