/*
 * Builds the batch-import list from the first album folder and writes the chosen photos into the
 * local day table, with both steps on a background thread. loadAlbumList splits the photos into
 * groups of consecutive items that share a calendar date and hands the groups to the view.
 * btAddImport then creates any missing day records for the selected photos and reports back on the
 * UI thread. The showLastDate field carries the previous photo's date between loop steps and is
 * not reset between calls.
 */
package cn.lanvatia.time.presenter;

import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.bean.AlbumFolderBean;
import cn.lanvatia.time.bean.AlbumPhotoInfoBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.ui.view.BatchImportView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class BatchImportPresenter extends BasePresenter<BatchImportView> {
    /**
     * Empty until the first photo not dated today is grouped; it is compared with each next
     * photo's date to decide whether a new group starts.
     */
    private String showLastDate = "";

    public void loadAlbumList(ArrayList<AlbumFolderBean> folderBeanArrayList) {
        final ArrayList<ArrayList<AlbumPhotoInfoBean>> arrayList = new ArrayList<>();
        ThreadUtil.runOnSubThread(() -> {
            String todayDate = DateUtils.getDate();
            // Only the folder at index 0 is read. An empty folder list yields an empty result.
            if (folderBeanArrayList.size() > 0) {
                ArrayList<AlbumPhotoInfoBean> photoInfoBeans = folderBeanArrayList.get(0).getAlbumFolderList();
                ArrayList<AlbumPhotoInfoBean> photoInfoBeanArrayList = new ArrayList<>();
                for (int i = 0; i < photoInfoBeans.size(); i++) {
                    AlbumPhotoInfoBean photoInfoBean = photoInfoBeans.get(i);
                    int dataType = photoInfoBean.getDataType();
                    // Items with dataType 0, and photos dated today, are skipped and leave
                    // showLastDate unchanged.
                    if (dataType != 0) {
                        String sdfTime = DateUtils.getSdfTime(photoInfoBean.getTime(), "yyyy-MM-dd");
                        if (!sdfTime.equals(todayDate)) {
                            // A date change closes the current group. With dates A, A, B: the two
                            // A photos join one list, then B closes [p0, p1] and starts [p2], and
                            // the check after the loop adds [p2], giving [[p0, p1], [p2]]. A date
                            // that appears again later starts another group.
                            if (!showLastDate.equals("") && !sdfTime.equals(showLastDate)) {
                                if (CommonUtils.ListHasVluse(photoInfoBeanArrayList)) {
                                    arrayList.add(photoInfoBeanArrayList);
                                    photoInfoBeanArrayList = new ArrayList<>();
                                    photoInfoBeanArrayList.add(photoInfoBean);
                                } else {
                                    photoInfoBeanArrayList.add(photoInfoBean);
                                }
                            } else {
                                photoInfoBeanArrayList.add(photoInfoBean);
                                //添加最后一个数据
                                if (i == photoInfoBeans.size() - 1) {
                                    arrayList.add(photoInfoBeanArrayList);
                                }
                            }
                            showLastDate = sdfTime;
                        }

                    }
                }
                // the last group is still pending when its first photo was the last one or trailing photos were skipped
                if (CommonUtils.ListHasVluse(photoInfoBeanArrayList)
                        && (arrayList.isEmpty() || arrayList.get(arrayList.size() - 1) != photoInfoBeanArrayList)) {
                    arrayList.add(photoInfoBeanArrayList);
                }
            }
            if (mvpView != null) {
                mvpView.setAdapterData(arrayList);
            }
        });
    }

    /**
     * 开始将这些照片添加到数据库
     */
    public void btAddImport(List<AlbumPhotoInfoBean> photoInfoBeanList) {
        // The database writes run on a background thread; the result callback is posted to the UI thread.
        ThreadUtil.runOnSubThread(() -> {
            for (int i = 0; i < photoInfoBeanList.size(); i++) {
                AlbumPhotoInfoBean photoInfoBean = photoInfoBeanList.get(i);
                String sdfTime = DateUtils.getSdfTime(photoInfoBean.getTime(), "yyyy-MM-dd");
                // A day that already has a record is skipped, so a second photo with the same date
                // adds nothing once the first photo has saved its record.
                HomeItemTimeTable timeTable = HomeTimeItemDao.queryCalendarOneDay(mContext, sdfTime);
                if (timeTable == null) {
                    HomeItemTimeTable itemTimeTable = new HomeItemTimeTable(mContext, 1, photoInfoBean.getTime());
                    itemTimeTable.save();
                    // After the record built with 1 is saved, the day's record built with 0 is
                    // created only if queryCalendarOneDayHead finds none.
                    HomeItemTimeTable headTimeTable = HomeTimeItemDao.queryCalendarOneDayHead(mContext, sdfTime);
                    if (headTimeTable == null) {
                        HomeItemTimeTable homeItemTimeTable = new HomeItemTimeTable(mContext, 0, photoInfoBean.getTime());
                        homeItemTimeTable.save();
                    }
                }
            }
            // The view receives the whole selected list, including photos whose days already had
            // records.
            ThreadUtil.runOnUiThread(() -> {
                if (mvpView !=null) {
                    mvpView.setResultOk(photoInfoBeanList);
                }
            });

        });
    }
}
