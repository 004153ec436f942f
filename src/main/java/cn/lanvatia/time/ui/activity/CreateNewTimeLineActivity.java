/*
 * A form for adding a named timeline. The click handler rejects names that contain a comma or are
 * longer than 6 characters, and blocks the request once the user has 4 local rows.
 * requestCreateTimeLine then rejects empty names and names already stored locally for this user,
 * and calls the server. On success it saves a LitePal row with the server's id and name, posts
 * that row on EventBus and closes the screen.
 */
package cn.lanvatia.time.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.CreateTimeLineBean;
import cn.lanvatia.time.db.AllTimeLineTable;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.UserUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * 创建新的时光轴
 */

public class CreateNewTimeLineActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEdInputNewTimeName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_new_time_line;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarTitleAndBack(this,true,"添加新的时光");
        mEdInputNewTimeName=findViewById(R.id.ed_input_new_time_name);
        findViewById(R.id.bt_create_new_time).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_create_new_time:
                // Trimmed first, so surrounding spaces neither count toward the length nor make
                // two names differ.
                String time_name = mEdInputNewTimeName.getText().toString().trim();
                // A comma is rejected before any other check.
                if (time_name.contains(",")) {
                    showToast("不能包含 \",\"号");
                    return;
                }
                // Length counts characters, so a 7-character name such as "一二三四五六七" is rejected
                // and a 6-character one passes.
                if (time_name.length() > 6) {
                    showToast("最多不超过6个字~");
                    return;
                }
                List<AllTimeLineTable> allTimesData = LitePal.where("user_id = ?", UserUtils.getUserId(context)).find(AllTimeLineTable.class);
                // The count is of this user's local rows: 3 existing rows pass, and 4 or more
                // block the request.
                if (allTimesData != null && allTimesData.size() >= 4) {
                    showToast("最多新增3个时间轴~");
                    return;
                }
                requestCreateTimeLine(time_name);
                break;
        }
    }

    /**
     * Also callable directly; an empty name gets past the click checks and stops here.
     */
    public void requestCreateTimeLine(final String time_name) {
        final String userId = UserUtils.getUserId(context);
        if (!CommonUtils.StringHasVluse(time_name)) {
            showToast("请输入新时光的名称~");
            return;
        }
        // The duplicate check uses exact equals against local rows only, so names differing in
        // case or spacing count as new.
        List<AllTimeLineTable> allTimesData = LitePal.where("user_id = ?", userId).find(AllTimeLineTable.class);
        if (allTimesData != null && allTimesData.size() > 0) {
            for (int i = 0; i < allTimesData.size(); i++) {
                if (allTimesData.get(i).getTimesName().equals(time_name)) {
                    showToast("当前时光名字已存在~");
                    return;
                }
            }
        }
        //可以新增 -- 请求创建接口
        MaterialDialog loadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(context, "创建中...");
        requestUrlUtils.createTimeLine(time_name, 0)
                .subscribe(new SelfObserver<CreateTimeLineBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposables(d);
                    }

                    @Override
                    public void onNext(CreateTimeLineBean data) {
                        // The local row is built from the server's returned id and name, not from
                        // the typed text, and is saved before being posted, so listeners receive
                        // the stored record.
                        if (data != null) {
                            if (data.getCode() == 0) {
                                AllTimeLineTable allTimeLineTable = new AllTimeLineTable(userId);
                                allTimeLineTable.setServer_id(data.getTime_id());
                                allTimeLineTable.setTimesName(data.getTime_name());
                                allTimeLineTable.save();
                                EventBus.getDefault().post(allTimeLineTable);
                                loadDialog.dismiss();
                                // The screen closes only after a successful save; error codes and
                                // null responses leave it open with a toast.
                                finish();
                            } else {
                                loadDialog.dismiss();
                                showToast(data.getMessage());
                            }
                        } else {
                            loadDialog.dismiss();
                            showToast("请求创建数据异常");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures close the load dialog and fall through to
                        // onRequestError; nothing is saved locally.
                        loadDialog.dismiss();
                        onRequestError();
                    }
                });

    }
}
