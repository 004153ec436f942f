/*
 * Prepares the screen for choosing media to build a video. Content entries are flattened into
 * header rows and item rows for a three-column grid. A horizontal, drag-reorderable strip holds
 * the chosen items. The chosen media are downloaded one at a time into a folder under
 * FileUtils.getSdGaRootPath(). The download works as a recursive queue: each step removes the head
 * of the caller's list, reports the remaining count through upDataProgress, and calls itself again
 * until the list is empty, then calls downSuccess.
 */
package cn.lanvatia.time.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.GaBottomDragAdapter;
import cn.lanvatia.time.adapter.GaSelectCreateVideoAdapter;
import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.bean.GaContentListBean;
import cn.lanvatia.time.bean.GaSelectVideoBean;
import cn.lanvatia.time.ui.view.GaSelectCreateVideoView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.widget.DividerGridItemDecoration;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GaSelectCreateVideoPresenter extends BasePresenter<GaSelectCreateVideoView> {


    /**
     * Sets a three-column grid, and the divider decoration is given the adapter. The adapter is
     * returned, not attached.
     */
    public GaSelectCreateVideoAdapter initRvAdapter(RecyclerView rv_select, List<GaSelectVideoBean> data) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        GaSelectCreateVideoAdapter selectCreateVideoAdapter = new GaSelectCreateVideoAdapter(data);
        rv_select.setLayoutManager(gridLayoutManager);
        rv_select.addItemDecoration(new DividerGridItemDecoration(mContext, selectCreateVideoAdapter));
        return selectCreateVideoAdapter;
    }

    /**
     * Each entry yields one header row, flagged true, that carries only its user and create time.
     * It then yields one row per file path. Example: two entries with 2 and 1 files give 5 rows,
     * in the order H, I, I, H, I. Every item row copies its entry's file_type.
     */
    public List<GaSelectVideoBean> loadData(List<GaContentListBean.DataBean> data) {
        List<GaSelectVideoBean> resultData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            GaContentListBean.DataBean dataBean = data.get(i);

            GaSelectVideoBean.DataBean heaBean = new GaSelectVideoBean.DataBean();
            heaBean.setUserBean(dataBean.getUser());
            heaBean.setCreate_time(dataBean.getCreate_time());
            resultData.add(new GaSelectVideoBean(true, heaBean));

            List<GaContentListBean.DataBean.FilePathsBean> filePaths = dataBean.getFile_paths();
            for (int j = 0; j < filePaths.size(); j++) {
                GaSelectVideoBean.DataBean datas = new GaSelectVideoBean.DataBean();
                datas.setUserBean(dataBean.getUser());
                datas.setCreate_time(dataBean.getCreate_time());
                datas.setPath_url(filePaths.get(j).getPath_url());
                datas.setThumb_path_url(filePaths.get(j).getThumb_path_url());
                datas.setType(dataBean.getFile_type());
                datas.setPath(filePaths.get(j).getPath());
                resultData.add(new GaSelectVideoBean(false, datas));
            }
        }


        return resultData;
    }

    /**
     * The adapter starts with no data. Items are dragged by their R.id.rl_item view through an
     * ItemTouchHelper bound to the same adapter.
     */
    public GaBottomDragAdapter initDragRvAdapter(RecyclerView rv_selected) {
        rv_selected.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        GaBottomDragAdapter bottomDragAdapter = new GaBottomDragAdapter(null);
        rv_selected.setAdapter(bottomDragAdapter);

        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(bottomDragAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rv_selected);
        bottomDragAdapter.enableDragItem(itemTouchHelper, R.id.rl_item, true);

        return bottomDragAdapter;
    }

    /**
     * Removes items from selectdata as it goes, so the caller's list ends empty.
     */
    public void startDownData(List<GaSelectVideoBean> selectdata, String path) {
        if (!CommonUtils.ListHasVluse(selectdata)) {
            if (mvpView != null)
                mvpView.downSuccess();
            return;
        } else {
            GaSelectVideoBean.DataBean dataBean = selectdata.get(0).getDataBean();
            // path is appended straight to the root path string, with no separator added.
            File currrentFile = new File(FileUtils.getSdGaRootPath() + path);
            if (!currrentFile.exists()) {
                currrentFile.mkdirs();
            }

            // If path_url already names an existing local file, no download happens; that path is
            // reported as progress and the queue moves on.
            if (FileUtils.isFileAndExists(dataBean.getPath_url())) {
                selectdata.remove(0);
                if (mvpView != null) {
                    mvpView.upDataProgress(dataBean.getPath_url(), selectdata.size());
                }
                startDownData(selectdata, path);
                return;
            } else {

                String downPath;
                // Type 1 is saved as PNG and any other type as MP4. For example, path "abc" with
                // type 2 becomes "abc.mp4".
                if (dataBean.getType() == 1) {
                    downPath = dataBean.getPath() + ".png";
                } else {
                    downPath = dataBean.getPath() + ".mp4";
                }
                File file = new File(currrentFile, downPath);//缓存

                // A name built from the item's path may contain separators or "..". Any item whose
                // resolved target falls outside the folder is dropped with no progress report.
                if (!isInsideFolder(currrentFile, file)) {
                    selectdata.remove(0);
                    startDownData(selectdata, path);
                    return;
                }

                // A file already cached under the target name is reused instead of being
                // downloaded again.
                if (file.isFile() && file.exists()) {
                    selectdata.remove(0);
                    if (mvpView != null) {
                        mvpView.upDataProgress(file.getPath(), selectdata.size());
                    }
                    startDownData(selectdata, path);
                    return;
                }

                // setPassIfAlreadyCompleted(false) makes okdownload fetch again rather than skip a
                // task it has recorded as done. Progress callbacks are throttled to at least 30 ms
                // apart.
                DownloadTask build = new DownloadTask.Builder(dataBean.getPath_url(), currrentFile)
                        .setFilename(downPath)
                        .setMinIntervalMillisCallbackProcess(30)
                        .setPassIfAlreadyCompleted(false)
                        .build();
                // enqueue returns at once, and the next step starts only from taskEnd, so at most
                // one download runs at a time.
                build.enqueue(new DownloadListener2() {
                    @Override
                    public void taskStart(@NonNull DownloadTask task) {

                    }

                    @Override
                    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {

                        // Runs on any end cause, including errors, so one failed item never stalls
                        // the queue; a failed item's partial file is removed, so it is counted
                        // but not passed on.
                        selectdata.remove(0);
                        if (cause != EndCause.COMPLETED) {
                            task.getFile().delete();
                        }
                        if (mvpView != null)
                            mvpView.upDataProgress(task.getFile().getPath(), selectdata.size());
                        startDownData(selectdata, path);

                    }
                });
            }

        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The trailing separator stops "/a/b" from
     * matching "/a/bc/x". A file equal to the folder itself returns false, and an IOException also
     * returns false, so that item is skipped.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
