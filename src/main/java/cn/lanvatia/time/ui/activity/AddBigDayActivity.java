/*
 * Adds a big-day record: the user types a name, may pick a date from a bottom dialog, and saves
 * from the toolbar. With no date, the record is saved only to the local LitePal table and returned
 * with typeExtra 1. With a date, it is sent to the server through createBigDay. On success, a home
 * timeline item for that day is created or updated, the local record with the same name is
 * deleted, and that record's id comes back in deleteIdExtra with typeExtra 0. Callers start the
 * screen through startActivity, so the result arrives under add_request_code.
 */
package cn.lanvatia.time.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.dao.NotUploadTimeDataDao;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.db.BigDayDataTable;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.utils.BottomSelectDateDialog;
import cn.lanvatia.time.utils.CalendarUtils;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.UserUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class AddBigDayActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView mTvSave;
	private EditText mEtEventName;
	private LinearLayout mLlSelectDate;
	private TextView mTvDateTime;
	private TextView mTvDate;
	/**
	 * Stays empty until a date is picked; whether it is empty decides between the local-only save
	 * and the server request.
	 */
	private String bigDayDate = "";
	private static final String bigDayBeanExtra = "bigDayBeanExtra";
	private String mName;
	public static final String dataExtra = "dataExtra";
	
	public static final String typeExtra = "typeExtra";
	public static final int add_request_code = 100;
	public static final String deleteIdExtra = "deleteIdExtra";
	
	/**
	 * Passing an existing record fills in and locks the name field in initData; passing null
	 * leaves the form empty.
	 */
	public static void startActivity(BaseActivity activity, BigDayDataTable bigDayDataTable) {
		Intent intent = new Intent(activity, AddBigDayActivity.class);
		intent.putExtra(bigDayBeanExtra, bigDayDataTable);
		activity.startActivityForResult(intent, add_request_code);
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setToolbarTitleAndBack(this, true, "添加大事记");
		getToolbar(this).setBackgroundColor(ContextCompat.getColor(context, R.color.white));
		mEtEventName = findViewById(R.id.et_event_name);
		mLlSelectDate = findViewById(R.id.ll_select_date);
		mTvDateTime = findViewById(R.id.tv_date_time);
		mTvDate = findViewById(R.id.tv_date);
		mTvSave = findViewById(R.id.tv_toolbar_done);
		mTvSave.setOnClickListener(this);
		mLlSelectDate.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		BigDayDataTable bigDayBean = (BigDayDataTable) getIntent().getSerializableExtra(bigDayBeanExtra);
		if (bigDayBean != null) {
			// The name is made read-only so the record keeps its stored title, which
			// queryDataAndDelete later uses to find the local copy.
			mEtEventName.setClickable(false);
			mEtEventName.setText(bigDayBean.getTitle());
			mEtEventName.setFocusable(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_select_date:
				//选择大事记日期
				new BottomSelectDateDialog()
					.show(context, new BottomSelectDateDialog.ConfirmSelectListener() {
						@Override
						public void selectDate(String dateStr) {
							// The full date string is kept for the request, while the large label
							// shows only the date part from CalendarUtils.
							CalendarUtils calendarUtils = new CalendarUtils(dateStr);
							mTvDate.setText(calendarUtils.getDate() + "");
							bigDayDate = dateStr;
							mTvDateTime.setTextColor(ContextCompat.getColor(context, R.color.black33));
							mTvDateTime.setText(dateStr);
						}
						
						@Override
						public void cancelDialog() {
							
						}
					});
				break;
			case R.id.tv_toolbar_done:
				//完成保存
				mName = mEtEventName.getText().toString();
				// Checks run in order, empty name first and then length, so 255 characters pass
				// and 256 are rejected; the event is tracked only after both pass.
				if (!CommonUtils.StringHasVluse(mName)) {
					showToast("请输入大事记名称");
					return;
				}
				if (mName.length() > 255) {
					showErrorToast("最多255个字");
					return;
				}
				trackEvent("bigday_add_save");
				if (!CommonUtils.StringHasVluse(bigDayDate)) {
					// With no date picked, the record is saved locally only and returned without
					// deleteIdExtra.
					BigDayDataTable dataTable = new BigDayDataTable(UserUtils.getUserId(context), mName);
					dataTable.save();
					showSuccessToast("添加成功");
					Intent intent = new Intent();
					intent.putExtra(dataExtra, dataTable);
					intent.putExtra(typeExtra, 1);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					createBigDay();
				}
				break;
		}
	}
	
	private void createBigDay() {
		// The dialog is dismissed in both onNext and onError, and the subscription is handed to
		// addDisposables.
		MaterialDialog loadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(context, "添加中...");
		int currentTimeLineId = CommonUtils.getCurrentTimeLineServerId(context);
		//网络请求
		requestUrlUtils.createBigDay(currentTimeLineId, bigDayDate, mName)
			.subscribe(new SelfObserver<BaseRespondBean>() {
				@Override
				public void onSubscribe(Disposable d) {
					addDisposables(d);
				}
				
				@Override
				public void onNext(BaseRespondBean respondBean) {
					loadDialog.dismiss();
					// Code 0 is success. Any other code shows the server message and keeps the
					// screen open, so the user can try again.
					if (respondBean.getCode() == 0) {
						createTimeItem();
						EventBus.getDefault().post(new EventBusHandlerCode(EventBusHandlerCode.EVENTBUS_KEY_ADDDATE_TO_MYBIGDAY));
						showSuccessToast("添加成功");
						// The returned record is built fresh from the date and name, not loaded
						// from the database. The id of the deleted local row, or -1, tells the
						// caller which entry to drop.
						BigDayDataTable bigDayDataTable = new BigDayDataTable();
						bigDayDataTable.setDay(bigDayDate);
						bigDayDataTable.setName(mName);
						int id = queryDataAndDelete(bigDayDataTable);
						Intent intent = new Intent();
						intent.putExtra(dataExtra, bigDayDataTable);
						intent.putExtra(typeExtra, 0);
						intent.putExtra(deleteIdExtra, id);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						showErrorToast(respondBean.getMessage());
					}
				}
				
				@Override
				public void onError(Throwable e) {
					loadDialog.dismiss();
					onRequestError();
				}
			});
	}
	
	/**
	 * Matches on the current user id and a title equal to the entered name, and deletes only the
	 * first match. Returns that row's id, or -1 when no local row has this name.
	 */
	private int queryDataAndDelete(BigDayDataTable dataTable) {
		//删除本地同名大事记
		BigDayDataTable dataTables = LitePal.where("user_id = ? and title = ?", UserUtils.getUserId(context), dataTable.getName())
			.findFirst(BigDayDataTable.class);
		int itemId = -1;
		if (dataTables != null) {
			itemId = dataTables.getId();
			LitePal.delete(BigDayDataTable.class, dataTables.getId());
		}
		return itemId;
	}
	
	private HomeItemTimeTable createTimeItem() {
		// Reuses the home item already stored for the picked day. Only when there is none is a new
		// type-1 item created, plus a type-0 head item if that day has none; both are stamped with
		// the day parsed as yyyy-MM-dd.
		HomeItemTimeTable timeTable = HomeTimeItemDao.queryCalendarOneDay(context, bigDayDate);
		if (timeTable == null) {
			timeTable = new HomeItemTimeTable(context, 1, Long.parseLong(DateUtils.getTimeStamp(bigDayDate, "yyyy-MM-dd")));
			timeTable.save();
			//如果没有Head，增加
			HomeItemTimeTable headTable = HomeTimeItemDao.queryCalendarOneDayHead(context, bigDayDate);
			if (headTable == null) {
				HomeItemTimeTable itemTimeTable = new HomeItemTimeTable(context, 0, Long.parseLong(DateUtils.getTimeStamp(bigDayDate, "yyyy-MM-dd")));
				itemTimeTable.save();
			}
		}
		// Whether reused or new, the item gets the name and the big-day flag, is updated by id,
		// and its id is added through NotUploadTimeDataDao.
		timeTable.setVideoDiary(mName);
		timeTable.setIsBigDay(1);
		timeTable.update(timeTable.getId());
		NotUploadTimeDataDao.addData(context, timeTable.getId());
		return timeTable;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_big_day;
	}
}
