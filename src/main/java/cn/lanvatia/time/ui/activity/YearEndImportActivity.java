/*
 * Runs the import screen for a year-end video template. It takes the template list and a start
 * index from the intent, shows the chosen template's title and description, and fills a 12-slot
 * grid. Tapping an empty slot asks the presenter to pick media, while a filled slot opens the
 * video editor (type 3) or the image editor (type 1). onActivityResult writes picked or edited
 * media into the adapter at mClickPosition. Batch import resets that position to -1 first. The
 * back key and the toolbar back both go to presenter.backRePeatConfirm instead of finishing
 * directly.
 */
package cn.lanvatia.time.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.YearEndImportAdapter;
import cn.lanvatia.time.base.MvpBaseActivity;
import cn.lanvatia.time.bean.AlbumPhotoInfoBean;
import cn.lanvatia.time.bean.CutDoneDataBean;
import cn.lanvatia.time.bean.EditImageIntentBean;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.bean.YearEndImportBean;
import cn.lanvatia.time.bean.YearEndVideoTemplateBean;
import cn.lanvatia.time.presenter.YearEndImportPresenter;
import cn.lanvatia.time.ui.view.YearEndImportView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 年终回顾素材导入页面
 */
public class YearEndImportActivity extends MvpBaseActivity<YearEndImportView, YearEndImportPresenter> implements View.OnClickListener, YearEndImportView, BaseQuickAdapter.OnItemClickListener {
	private Button mBtBatchImport;
	private RecyclerView mRecyclerView;
	private TextView mTvTemplateTitle;
	private TextView mTvTemplateDesc;
	/**
	 * Result code for media picked in CustomAlbumActivity; the picker itself is started by the
	 * presenter.
	 */
	public static final int select_photo_request_code = 100;
	/**
	 * Request code given to ImageEditActivity; video edits come back under 4353 instead.
	 */
	public static final int edit_photo_request_code = 101;
	private ArrayList<YearEndVideoTemplateBean.DataBean> mDataBeanList;
	private YearEndVideoTemplateBean.DataBean mTemplateDataBean;
	private YearEndImportAdapter mYearEndImportAdapter;
	/**
	 * -1 means no single slot is targeted, as after batch import; the edit branches in
	 * onActivityResult return early on -1.
	 */
	private int mClickPosition = -1;
	/**
	 * Starts at -1 so the first loadTemplateInfo call is never skipped by its same-index check.
	 */
	private int mCurrentTemplatePosition = -1;
	private static final String dateBeanListExtra = "dateBeanListExtra";
	private static final String currentItemExtra = "currentItemExtra";

	public static void startActivity(Context context, ArrayList<YearEndVideoTemplateBean.DataBean> list, int currentPosition) {
		Intent intent = new Intent(context, YearEndImportActivity.class);
		intent.putExtra(dateBeanListExtra, list);
		intent.putExtra(currentItemExtra, currentPosition);
		context.startActivity(intent);
	}

	@Override
	public int mvpResView() {
		// The event is tracked while the layout id is fetched, before any views exist.
		trackEvent("year_end_review_import");

		return R.layout.activity_year_end_import;
	}

	@Override
	public void mvpInitView(Bundle savedInstanceState) {
		mTvTemplateTitle = findViewById(R.id.tv_template_title);
		mTvTemplateDesc = findViewById(R.id.tv_template_desc);
		mRecyclerView = findViewById(R.id.recyclerView);
		mBtBatchImport = findViewById(R.id.bt_batch_import);
		findViewById(R.id.bt_change_theme).setOnClickListener(this);
		mBtBatchImport.setOnClickListener(this);
	}

	@Override
	public YearEndImportPresenter initPresenter() {
		return new YearEndImportPresenter();
	}

	@Override
	public void mvpInitData() {
		setToolbarTitleAndBack(YearEndImportActivity.this, true, "2018我的时光之旅");

		Intent intent = getIntent();
		mDataBeanList = (ArrayList<YearEndVideoTemplateBean.DataBean>) intent.getSerializableExtra(dateBeanListExtra);
		// A missing or empty template list closes the screen before any adapter is built.
		if (!CommonUtils.ListHasVluse(mDataBeanList)) {
			finish();
			return;
		}
		int currentItem = intent.getIntExtra(currentItemExtra, 0);//默认为第一个Item

		// The adapter must exist before loadTemplateInfo, which fills it.
		mYearEndImportAdapter = presenter.initRvAdapter(mRecyclerView, mBtBatchImport);
		loadTemplateInfo(currentItem);
	}

	@Override
	public void loadTemplateInfo(int i) {
		// Choosing the template already shown does nothing, so the imported media stay in place.
		if (mCurrentTemplatePosition == i)
			return;

		MaterialDialog dialog = LoadDialogUtils.getInstance().showLoadDialog_O(YearEndImportActivity.this.context, "加载中...");

		mCurrentTemplatePosition = i;
		mTemplateDataBean = mDataBeanList.get(mCurrentTemplatePosition);

		List<String> tags = mTemplateDataBean.getTags();

		mTvTemplateTitle.setText(mTemplateDataBean.getTitle());
		mTvTemplateDesc.setText(mTemplateDataBean.getDec());

		List<YearEndImportBean> yearEndImportBeanList = new ArrayList<>();
		List<YearEndImportBean.ImageInfoBean> imageInfoBeanList = new ArrayList<>();

		// There are always 12 slots, and tags are assigned by index. With 5 tags, slots 0–4 get a
		// tag and slots 5–11 have none, and tags past the twelfth are ignored.
		for (int j = 0; j < 12; j++) {
			YearEndImportBean yearEndImportBean = new YearEndImportBean();
			if (CommonUtils.ListHasVluse(tags) && tags.size() - 1 >= j) {
				yearEndImportBean.setTag(tags.get(j));
			}
			yearEndImportBean.setPosition(j);
			yearEndImportBeanList.add(yearEndImportBean);

			YearEndImportBean.ImageInfoBean infoBean = new YearEndImportBean.ImageInfoBean();
			imageInfoBeanList.add(infoBean);
		}
		mYearEndImportAdapter.setOnItemClickListener(this);
		mYearEndImportAdapter.setNewData(yearEndImportBeanList);

		// Each slot gets a fresh empty ImageInfoBean, so switching template drops all media
		// imported for the previous one.
		mYearEndImportAdapter.initImageInfoList(imageInfoBeanList);

		mBtBatchImport.setText("批量导入");

		// The loading dialog closes after a fixed 800 ms, not when loading ends.
		new Handler().postDelayed(() -> dialog.dismiss(), 800);

		//下载其他主题模板资源
		presenter.downOtherSrc(true);
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
		// Stored so onActivityResult knows which slot a picked or edited result belongs to.
		mClickPosition = i;
		List<YearEndImportBean.ImageInfoBean> imageInfoBeanList = mYearEndImportAdapter.getImageInfoList();
		if (!CommonUtils.ListHasVluse(imageInfoBeanList)) {
			presenter.selectPhoto(false);
			return;
		}
		// Positions with no entry in the image list are treated as empty and open the picker.
		if (i > imageInfoBeanList.size() - 1) {
			presenter.selectPhoto(false);
			return;
		}

		YearEndImportBean.ImageInfoBean imageInfoBean = imageInfoBeanList.get(i);

		String videoPath = imageInfoBean.getVideoPath();
		// A non-empty videoPath marks a filled slot; it holds image paths as well as video paths.
		// File types other than 1 and 3 do nothing.
		if (CommonUtils.StringHasVluse(videoPath)) {
			int fileType = imageInfoBean.getFileType();
			if (fileType == 3) {
				EditVideoIntentBean editVideoIntentBean = new EditVideoIntentBean(new EditVideoIntentBean.VideoInfo(videoPath, ""), EditVideoIntentBean.time_3s);
				// A timestamp in the file name gives each edit its own output file in the video
				// cache folder.
				editVideoIntentBean.setSavePath(FileUtils.getSdAppVideoCacheSavePath() + DateUtils.getTimeStamp() + "edit.mp4");
				EditVideoActivity.startActivity(YearEndImportActivity.this, editVideoIntentBean);
			} else if (fileType == 1) {
				EditImageIntentBean imageIntentBean = new EditImageIntentBean();
				imageIntentBean.setImagePath(videoPath);
				imageIntentBean.setPreViewTime(3000000L);
				ImageEditActivity.startActivity(YearEndImportActivity.this, edit_photo_request_code, imageIntentBean);
			}
		} else
			presenter.selectPhoto(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case select_photo_request_code:
					List<AlbumPhotoInfoBean> photoInfoBeanList = CustomAlbumActivity.obtainPathResult(data);
					if (!CommonUtils.ListHasVluse(photoInfoBeanList)) {
						showToast("无图片视频");
						return;
					}
					for (int i = 0; i < photoInfoBeanList.size(); i++) {
						AlbumPhotoInfoBean photoInfoBean = photoInfoBeanList.get(i);
						YearEndImportBean.ImageInfoBean infoBean = new YearEndImportBean.ImageInfoBean();

						String photoInfoPath = photoInfoBean.getPath();
						infoBean.setVideoPath(photoInfoPath);
						infoBean.setFileType(photoInfoBean.getMediaType());
						infoBean.setVideoCreateTime(photoInfoBeanList.get(i).getTime());
						// Every picked item is passed with the same mClickPosition (-1 after batch
						// import); how the items are spread over the slots is decided by
						// addImageInfoBean.
						mYearEndImportAdapter.addImageInfoBean(mClickPosition, infoBean);
					}
					break;
				case 4353://编辑截取的视频
					// Result of EditVideoActivity; the slot's existing bean gets the cut video
					// path and is re-added in place.
					if (mClickPosition == -1) return;

					CutDoneDataBean cutDoneDataBean = EditVideoActivity.obtainPathResult(data);
					YearEndImportBean.ImageInfoBean imageInfoBean = mYearEndImportAdapter.getImageInfoList().get(mClickPosition);
					imageInfoBean.setVideoPath(cutDoneDataBean.getVideoPath());
					mYearEndImportAdapter.addImageInfoBean(mClickPosition, imageInfoBean);
					break;
				case edit_photo_request_code:
					if (mClickPosition == -1) return;

					EditImageIntentBean editImageIntentBean = ImageEditActivity.obtainPathResult(data);
					if (editImageIntentBean != null) {
						imageInfoBean = mYearEndImportAdapter.getImageInfoList().get(mClickPosition);
						imageInfoBean.setVideoPath(editImageIntentBean.getImagePath());

						EditImageIntentBean.RectFBean rectFBean = editImageIntentBean.getRectFBean();
						// A missing rect clears both ROIs, so an earlier crop does not carry over
						// to the new image.
						if (rectFBean != null) {
							imageInfoBean.setStartROI(rectFBean.getStartRectF());
							imageInfoBean.setEndROI(rectFBean.getEndRectF());
						} else {
							imageInfoBean.setStartROI(null);
							imageInfoBean.setEndROI(null);
						}

						mYearEndImportAdapter.addImageInfoBean(mClickPosition, imageInfoBean);
					}
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_batch_import:
				// Clearing the position tells the result handler that no single slot was tapped.
				mClickPosition = -1;
				presenter.selectPhoto(true);
				break;
			case R.id.bt_change_theme:
				trackEvent("year_end_review_import_update");
				presenter.showChangeThemeDialog(mDataBeanList);
				break;
			default:
				break;
		}
	}

	@Override
	public YearEndVideoTemplateBean.DataBean getTemplateDataBean() {
		return mTemplateDataBean;
	}

	@Override
	protected void onDestroy() {
		presenter.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Always consumes the back key; any closing is left to the presenter's
				// confirmation.
				presenter.backRePeatConfirm();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void finishActivity() {
		presenter.backRePeatConfirm();
	}
}
