/*
 * Single compressDone callback with the same signature as CompressNvsImageCallBack.
 */
package cn.lanvatia.time.listener;

public interface LuBanCompressDoneCallBack {
    //参数1是文件路径，参数2是否压缩成功
    void compressDone(String path, boolean isSuccess);
}
