/*
 * Callbacks for a challenge screen: set and read the last-day date string, fill completed-date
 * info, initialise data with a MaterialDialog, report a successful shot-video upload, handle page
 * selection, and show a Daka result as a flag plus message.
 */
package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;
import cn.lanvatia.time.bean.ChallengeDoneDateBean;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

public interface VideoChallengeMainView extends BaseView {

    void setChallengeLastDayDate(String lastDayDate);

    String getLastDayDate();

    void setDoneDateInfoList(List<ChallengeDoneDateBean.DataBean> data);

    void initDatas(MaterialDialog targetDialog);

    void upLoadShootVideoSucc();

    void onPageSelected(int position);

    void handlerDakaResult(boolean b, String msg);
}
