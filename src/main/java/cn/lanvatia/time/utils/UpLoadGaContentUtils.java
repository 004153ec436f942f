/*
 * Uploads a post's files one by one to Qiniu storage, then registers the post with the app server
 * and reports the result to a single listener. upLoadGaImageText fetches an upload token.
 * startUpLoadData then recurses over the file indexes, and each file is uploaded only after the
 * previous one succeeds. Every returned file key is appended to upLoadGaFileKeyList. After the
 * last index, requestUpLoadFileSelfServer sends gid, content, file type and the collected keys. On
 * success the listener gets a display bean built locally by getCurrentUploadBean. The key list is
 * shared per instance and cleared at each start, so one upload should finish before another begins
 * on the same instance.
 */
package cn.lanvatia.time.utils;

import android.content.Context;

import cn.lanvatia.time.bean.CreateGaContentSuccBean;
import cn.lanvatia.time.bean.GaContentListBean;
import cn.lanvatia.time.bean.QnyUpLoadTokenBean;
import cn.lanvatia.time.bean.UserInfoBean;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.listener.UPLoadGaContentListener;

import com.qiniu.android.storage.UploadOptions;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class UpLoadGaContentUtils {
    private Context mContext;
    /**
     * Keys in upload order, which matches the order of filePaths; the whole list is sent to the
     * server.
     */
    private List<String> upLoadGaFileKeyList = new ArrayList<>();
    /**
     * May be null; every callback checks it first, so with no listener, progress and errors are
     * silently dropped.
     */
    private UPLoadGaContentListener mUPLoadGaContentListener;
    public UpLoadGaContentUtils(Context context) {
        this.mContext = context;
    }

    public void upLoadGaImageText(final int gid, final int fileType, final List<String> filePaths, final String content) {
        // Cleared so that keys from an earlier upload on this instance are not sent again.
        upLoadGaFileKeyList.clear();

        QiNiuUpLoadUtils qiNiuUpLoadUtils = new QiNiuUpLoadUtils();
        qiNiuUpLoadUtils.getUploadQnyToken(mContext, 1, new QiNiuUpLoadUtils.UploadQnyResultCallBack() {
            @Override
            public void onSuccess(QnyUpLoadTokenBean qnyUpLoadTokenBean) {
                String upToken = qnyUpLoadTokenBean.getUp_token();
                // One token is reused for every file, and the recursion starts at index 0.
                startUpLoadData(gid, 0, upToken, filePaths, content, fileType);
            }

            @Override
            public void onError(String error) {
                if (mUPLoadGaContentListener != null) {
                    mUPLoadGaContentListener.onError(error);
                }
            }
        });
    }

    private void startUpLoadData(final int gid, final int index, final String upToken, final List<String> filePaths, final String content, final int fileType) {
        // Ends the recursion. For 3 paths, indexes 0, 1 and 2 upload and index 3 sends the server
        // request; an empty list goes straight to the server with no keys.
        if (index == filePaths.size()) {
            requestUpLoadFileSelfServer(gid, fileType, content, filePaths);
        } else {
            // The next file starts only inside this completion callback, which keeps uploads
            // sequential and the keys in path order.
            QiNiuUpLoadUtils.upLoadFilePath(filePaths.get(index), upToken, (key, info, res) -> {
                if(info.isOK()) {
                    try {
                        // Reads the "key" field of the upload response; a parse failure stops the
                        // chain after reporting an error.
                        String fileKey = (String) res.get("key");
                        upLoadGaFileKeyList.add(fileKey);
                        startUpLoadData(gid, index + 1, upToken, filePaths, content, fileType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mUPLoadGaContentListener != null) {
                            mUPLoadGaContentListener.onError("response解析异常");
                        }
                    }
                }else {
                    // A failed file stops the chain: later files are not uploaded and the server
                    // request is not sent.
                    if (mUPLoadGaContentListener != null) {
                        mUPLoadGaContentListener.onError("上传错误：info!ok");
                    }
                }
            }, getUploadOptions(index));
        }
    }

    private void requestUpLoadFileSelfServer(final int gid, final int fileType, final String content, final List<String> filePaths) {
        Map<String, Object> params = new HashMap<>();
        params.put("gid", gid);
        // Content is sent only when it has a value, so image-only posts omit the field.
        if (CommonUtils.StringHasVluse(content)) {
            params.put("content", content);
        }
        params.put("file_type", fileType);

        RequestUrlUtils requestUrlUtils = new RequestUrlUtils();
        requestUrlUtils.upLoadGaImageTextInfo(params, upLoadGaFileKeyList).subscribe(new SelfObserver<CreateGaContentSuccBean>() {
            @Override
            public void onNext(CreateGaContentSuccBean createGaContentSuccBean) {
                // Code 0 means the post was created; any other code passes the server's message to
                // the listener.
                if (createGaContentSuccBean.getCode() == 0) {
                    if (mUPLoadGaContentListener != null) {
                        // The bean uses the local file paths rather than the uploaded keys, plus
                        // the id returned by the server.
                        GaContentListBean.DataBean dataBean = getCurrentUploadBean(fileType, content, filePaths, createGaContentSuccBean.getId());
                        mUPLoadGaContentListener.onSuccess(dataBean);
                    }
                } else {
                    if (mUPLoadGaContentListener != null) {
                        mUPLoadGaContentListener.onError(createGaContentSuccBean.getMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mUPLoadGaContentListener != null) {
                    mUPLoadGaContentListener.onError("上传服务器错误");
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    private UploadOptions getUploadOptions(int index) {
        return new UploadOptions(null, null, false, (key, percent) -> {
            // Percent is a 0–1 fraction scaled and truncated, e.g. 0.456 gives 45; the file index
            // tells the listener which file it belongs to.
            int progressInt = (int) (percent * 100.0);
            if (mUPLoadGaContentListener != null) {
                mUPLoadGaContentListener.onProgress(index, progressInt);
            }
        }, null);
    }

    public void setUpLoadGaContentListener(UPLoadGaContentListener upLoadGaContentListener) {
        mUPLoadGaContentListener = upLoadGaContentListener;
    }

    /*
    * 获取当前上传成功之后，list的展示Bean*/
    public GaContentListBean.DataBean getCurrentUploadBean(int fileType, String content, List<String> filePaths, int id) {
        // Any exception while building returns null, so onSuccess can receive null.
        try {
            GaContentListBean.DataBean dataBean = new GaContentListBean.DataBean();
            dataBean.setContent(content);
            List<GaContentListBean.DataBean.FilePathsBean> pathList = new ArrayList<>();
            for (int i = 0; i < filePaths.size(); i++) {
                GaContentListBean.DataBean.FilePathsBean filePathsBean = new GaContentListBean.DataBean.FilePathsBean();
                filePathsBean.setPath_url(filePaths.get(i));
                // The local path serves as both the full image and the thumbnail.
                filePathsBean.setThumb_path_url(filePaths.get(i));
                pathList.add(filePathsBean);
            }
            dataBean.setFile_paths(pathList);
            String timeStamp = DateUtils.getTimeStamp();
            // The creation time is the current moment, formatted as "yyyy-MM-dd HH:mm:ss".
            dataBean.setCreate_time(DateUtils.getSdfTime(timeStamp, "yyyy-MM-dd HH:mm:ss"));
            dataBean.setFile_type(fileType);
            dataBean.setId(id);

            GaContentListBean.DataBean.UserBean userBean = new GaContentListBean.DataBean.UserBean();
            // The author comes from the cached profile, which is an empty bean when nothing is
            // cached.
            UserInfoBean userInfoBean = UserUtils.getUserInfo();
            userBean.setAvatar(userInfoBean.getAvatar());
            userBean.setUser_id(userInfoBean.getUser_id());
            userBean.setUser_name(userInfoBean.getUser_name());
            dataBean.setUser(userBean);
            dataBean.setUser_id(userInfoBean.getUser_id());
            return dataBean;
        } catch (Exception e) {
            return null;
        }
    }
}
