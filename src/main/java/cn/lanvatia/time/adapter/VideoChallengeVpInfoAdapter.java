/*
 * A ViewPager adapter builds one challenge page for each string in mShowItem. Two marker strings
 * from VideoChallengeMainPresenter become summary pages, chosen by the challenge's status and
 * video URL. Every other string is treated as a date: it is looked up in the local calendar table
 * and checked against mDoneDateList to pick a recorded, record-now or missed-day page. Each setter
 * ends in notifyDataSetChanged, which uses mChildCount and getItemPosition so that pages already
 * built are rebuilt with the new data. Click handlers cast mContext to VideoChallengeMainActivity,
 * so the adapter must be created with that activity as its context.
 */
package cn.lanvatia.time.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.AddVideoActBean;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.bean.ChallengeDoneDateBean;
import cn.lanvatia.time.bean.ChallengeInfoBean;
import cn.lanvatia.time.bean.EditVideoIntentBean;
import cn.lanvatia.time.bean.UserInfoBean;
import cn.lanvatia.time.bean.VideoPlayerBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.data.CommonURL;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.presenter.VideoChallengeMainPresenter;
import cn.lanvatia.time.ui.activity.AddVideoEditInfoActivity;
import cn.lanvatia.time.ui.activity.EditVideoActivity;
import cn.lanvatia.time.ui.activity.VideoChallengeMainActivity;
import cn.lanvatia.time.ui.activity.VideoPlayActivity;
import cn.lanvatia.time.ui.activity.WebViewActivity;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.ScreenUtil;
import cn.lanvatia.time.utils.ThreadUtil;
import cn.lanvatia.time.utils.ToastUtil;
import cn.lanvatia.time.utils.UserUtils;
import cn.lanvatia.time.widget.NowBottomTakePhotoDialogUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class VideoChallengeVpInfoAdapter extends PagerAdapter {

    private final LayoutInflater mInflater;
    private Context mContext;
    private List<String> mShowItem;
    /**
     * Dates that count as checked in. They are matched with indexOf on a new DataBean built from
     * the date string, so matching depends on DataBean's equals. setDoneDateInfoList replaces null
     * with an empty list, so this field is never null.
     */
    private List<ChallengeDoneDateBean.DataBean> mDoneDateList = new ArrayList<>();
    /**
     * Created on the first take-video click and then reused by every day page.
     */
    private NowBottomTakePhotoDialogUtils mNowBottomTakePhotoDialogUtils;

    private final ChallengeInfoBean mChallengeInfoBean;

    /**
     * How many more getItemPosition calls should answer POSITION_NONE after a data change.
     */
    private int mChildCount = 0;

    /**
     * The list passed in is stored as is, not copied, so addVpItem also changes the caller's list.
     */
    public VideoChallengeVpInfoAdapter(Context context, List<String> showItems, ChallengeInfoBean challengeInfoBean) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mShowItem = showItems;
        this.mChallengeInfoBean = challengeInfoBean;
    }

    @Override
    public int getCount() {
        return mShowItem.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view itself, because instantiateItem returns the view and
        // isViewFromObject compares by identity.
        container.removeView((View) object);
    }

    public void addVpItem(String dateItem) {
        mShowItem.add(dateItem);
        notifyDataSetChanged();

    }

    @Override
    public void notifyDataSetChanged() {
        // The count is taken before the superclass starts asking getItemPosition. For example,
        // with 5 items the next 5 answers are POSITION_NONE, so the ViewPager destroys the pages
        // it holds and calls instantiateItem again.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    public List<String> getShowItems() {
        return mShowItem;
    }

    @Override
    public int getItemPosition(Object object) {
        // Force every page to be recreated after a data change
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        // Once the counter reaches zero, the default answer applies and pages stay in place.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // This blank view is only replaced inside the branches. A lastText1 page whose status is
        // not 2, 3 or 4 is added as this empty view.
        View view = new View(mContext);
        String date = mShowItem.get(position);

        // Summary page: if a server video URL exists, it shows that video's cover; otherwise it
        // shows the share or expired page.
        if (date.equals(VideoChallengeMainPresenter.lastText2)) {
            if (CommonUtils.StringHasVluse(mChallengeInfoBean.getVideo_path_url())) {
                view = mInflater.inflate(R.layout.layout_vc_item_state1, null);
                initViewData1(view, null, mChallengeInfoBean.getVideo_path_url());
            } else {
                view = mInflater.inflate(R.layout.layout_vc_item_state3, null);
                initViewData3(view);
            }
        } else if (date.equals(VideoChallengeMainPresenter.lastText1)) {
            // Status 3 falls through to case 4, so both use the result layout. With status 2,
            // bounty type 2 gets the voucher page and any other bounty type gets the result
            // layout's default, under-review state.
            switch (mChallengeInfoBean.getStatus()) {
                case 3:

                case 4:

                    view = mInflater.inflate(R.layout.layout_vc_item_state4, null);
                    initViewData4(view);

                    break;
                case 2:
                    if (mChallengeInfoBean.getBounty_type() == 2) {
                        view = mInflater.inflate(R.layout.layout_vc_item_state5, null);
                        initViewData5(view);
                    } else {
                        view = mInflater.inflate(R.layout.layout_vc_item_state4, null);
                        initViewData4(view);
                    }
                    break;
            }
        } else {

            // Any other entry is treated as a date and looked up in the local database.
            HomeItemTimeTable table = HomeTimeItemDao.queryCalendarOneDay(mContext, date);

            // The missed or record page is shown when there is no row or no video path. For
            // challenge type 0 it is also shown when the date is not in the done list, even if a
            // local video exists.
            if (table == null || !CommonUtils.StringHasVluse(table.getVideoPath())
                    || (mChallengeInfoBean.getChallenge_type() == 0 && mDoneDateList.indexOf(new ChallengeDoneDateBean.DataBean(date)) == -1)) {

                view = mInflater.inflate(R.layout.layout_vc_item_state2, null);
                initViewData2(view, position, date.equals(mChallengeInfoBean.getNow_date()));
            } else {
                view = mInflater.inflate(R.layout.layout_vc_item_state1, null);
                initViewData1(view, table, "");
            }
        }


        // The view added here is the same object that destroyItem later removes.
        container.addView(view);
        return view;
    }


    /**
     * A non-empty lastText means a remote video URL: its cover is loaded and a click plays it.
     * Otherwise table supplies the image and a click opens its edit screen, so table must be
     * non-null when lastText is empty, as every caller ensures.
     */
    private void initViewData1(View view, HomeItemTimeTable table, String lastText) {

        if (CommonUtils.StringHasVluse(lastText)) {
            GlideUtils.getInstance().loadImg(mContext, lastText, (ImageView) view.findViewById(R.id.iv_video_cover));
        } else {
            GlideUtils.getInstance().loadImg(mContext, table.getImagePath(), (ImageView) view.findViewById(R.id.iv_video_cover));
        }

        view.setOnClickListener(v -> {
            if (CommonUtils.StringHasVluse(lastText)) {

                VideoPlayerBean videoPlayerBean = new VideoPlayerBean();
                videoPlayerBean.setVideoUrl(lastText);
                videoPlayerBean.setVideoThumb("");

                VideoPlayActivity.startActivity((VideoChallengeMainActivity) mContext, videoPlayerBean, null);
            } else {
                AddVideoActBean bean = new AddVideoActBean(table);
                AddVideoEditInfoActivity.startActivity((VideoChallengeMainActivity) mContext, bean, null);
            }


        });
    }

    /**
     * position indexes mShowItem, so the date is read again here. It gives today a record button,
     * a past done day a re-upload button, and a past missed day a not-checked-in label.
     */
    private void initViewData2(View view, int position, boolean isNow) {

        TextView tvTotalDay = view.findViewById(R.id.tv_total_day);
        TextView tvDay = view.findViewById(R.id.tv_day);
        TextView tvDesc = view.findViewById(R.id.tv_desc);
        RelativeLayout rlTakeVideo = view.findViewById(R.id.rl_take_video);
        TextView tvNoDk = view.findViewById(R.id.tv_no_dk);

        String date = mShowItem.get(position);
        int index = mDoneDateList.indexOf(new ChallengeDoneDateBean.DataBean(date));

        if (isNow) {
            tvDesc.setText("记录此刻");
            rlTakeVideo.setVisibility(View.VISIBLE);
            tvNoDk.setVisibility(View.GONE);
        } else {
            if (index == -1) {
                tvNoDk.setVisibility(View.VISIBLE);
                rlTakeVideo.setVisibility(View.GONE);
            } else {
                tvDesc.setText("重新上传");
                rlTakeVideo.setVisibility(View.VISIBLE);
                tvNoDk.setVisibility(View.GONE);
            }
        }


        tvTotalDay.setText(mChallengeInfoBean.getCycle_day() + "天记录生活挑战");
        // Example: position 4 gives "第5天". The spans cover index 1 up to length minus 1, which is
        // just the digit "5"; for "第12天" they cover "12". The number is drawn yellow at double
        // size.
        String dayDesc = "第" + (position + 1) + "天";
        SpannableStringBuilder builder = new SpannableStringBuilder(dayDesc);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.yellow)), 1, dayDesc.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(2f), 1, dayDesc.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDay.setText(builder);
        tvDay.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/optima.ttc"));

        rlTakeVideo.setOnClickListener(v -> {

            // Every page shares one dialog helper, and each call passes that page's own date.
            if (mNowBottomTakePhotoDialogUtils == null)
                mNowBottomTakePhotoDialogUtils = new NowBottomTakePhotoDialogUtils((VideoChallengeMainActivity) mContext);

            mNowBottomTakePhotoDialogUtils.showBottomTakeOrSelectPhotoDialog(date);
        });


    }

    /**
     * Status 5 marks the challenge as expired and offers a reset. Any other status shows the end
     * date and a generate-video button.
     */
    private void initViewData3(View view) {

        TextView tvChallengeShare = view.findViewById(R.id.tv_challenge_share);
        ImageView ivStateIcon = view.findViewById(R.id.iv_state_icon);
        TextView tvCreateVideo = view.findViewById(R.id.tv_create_video);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (mChallengeInfoBean.getStatus() == 5) {
            tvTitle.setVisibility(View.VISIBLE);
            tvChallengeShare.setText("活动已于" + mChallengeInfoBean.getEnd_date() + "过期");
            ivStateIcon.setImageResource(R.drawable.img_vc_state_3_2);
            tvCreateVideo.setText("开启新的挑战");
            tvCreateVideo.setOnClickListener(v -> requestResetChallenge());
        } else {
            tvTitle.setVisibility(View.GONE);
            ivStateIcon.setImageResource(R.drawable.img_vc_state_3_1);
            String txt = "挑战将于" + mChallengeInfoBean.getEnd_date() + "结束\n请尽快生成视频并分享";
            SpannableStringBuilder builder = new SpannableStringBuilder(txt);
            // Colors the last seven characters of the second line yellow.
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.yellow)),
                    txt.length() - 7, txt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvChallengeShare.setText(builder);
            tvCreateVideo.setText("生成视频");
            tvCreateVideo.setOnClickListener(v -> {
                // One entry is taken off the page count and the rest are compared with the done
                // dates. Example: 8 entries and 7 done gives 0, so the video is created; 8 entries
                // and 5 done gives 2 and shows the warning dialog.
                int state1 = mShowItem.size() - 1;
                int state2 = mDoneDateList.size();
                int count = (state1 - state2);
                if (count == 0) {
                    createVideo();
                } else {
                    LoadDialogUtils.getInstance().commonHintDialog(mContext, "有" + count + "天未完成打卡请知晓：因为您有未打卡的记录，所以您的挑战失败了！", null);
                }
            });
        }

    }

    /**
     * Status 3 is shown as approved and status 4 as rejected, with the server's leave message
     * shown left-aligned. Any other status shows an under-review notice.
     */
    private void initViewData4(View view) {

        TextView tvStartNewChallenge = view.findViewById(R.id.tv_start_new_challenge);
        TextView tvShState = view.findViewById(R.id.tv_sh_state);
        TextView tvShDesc = view.findViewById(R.id.tv_sh_desc);
        ImageView ivStateIcon = view.findViewById(R.id.iv_state_icon);

        switch (mChallengeInfoBean.getStatus()) {
            case 3:
                ivStateIcon.setImageResource(R.drawable.img_vc_state_4_1);
                tvShState.setText("恭喜您，审核已通过");
                tvShDesc.setGravity(Gravity.CENTER);
                tvShDesc.setText("您的奖励金已到账\n可以在我的钱包中查看");
                break;
            case 4:

                ivStateIcon.setImageResource(R.drawable.img_vc_state_4_2);
                tvShState.setText("很抱歉，审核未通过");
                tvShDesc.setGravity(Gravity.LEFT);
                tvShDesc.setText(mChallengeInfoBean.getLeave_message());

                break;

            default:
                ivStateIcon.setImageResource(R.drawable.img_vc_state_4_1);
                tvShState.setText("审核中，请等待");
                tvShDesc.setGravity(Gravity.CENTER);
                tvShDesc.setText("我们会在7天内审核完成");
                break;
        }
        // The casts assume the layout places tv_sh_state in a LinearLayout and tv_sh_desc in a
        // RelativeLayout; any other parent throws ClassCastException. Finished reviews show the
        // reset button with 18/10 dp top margins, and the pending state uses 27/16 dp.
        if (mChallengeInfoBean.getStatus() == 3 || mChallengeInfoBean.getStatus() == 4) {
            tvShDesc.setTextSize(14);
            tvStartNewChallenge.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvShState.getLayoutParams();
            layoutParams.topMargin = ScreenUtil.dip2px(mContext, 18);
            tvShState.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvShDesc.getLayoutParams();
            layoutParams1.topMargin =  ScreenUtil.dip2px(mContext, 10);
            tvShDesc.setLayoutParams(layoutParams1);
        } else {
            tvShDesc.setTextSize(16);
            tvStartNewChallenge.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvShState.getLayoutParams();
            layoutParams.topMargin = ScreenUtil.dip2px(mContext, 27);
            tvShState.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvShDesc.getLayoutParams();
            layoutParams1.topMargin = ScreenUtil.dip2px(mContext, 16);
            tvShDesc.setLayoutParams(layoutParams1);
        }

        tvStartNewChallenge.setOnClickListener(v -> requestResetChallenge());

    }

    /**
     * A loading dialog stays up until the reset request succeeds or fails. Response code 0 opens
     * the challenge main web page and finishes the hosting activity; any other code shows the
     * server message.
     */
    private void requestResetChallenge() {

        MaterialDialog materialDialog = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "重置中...");

        RequestUrlUtils requestUrlUtils = new RequestUrlUtils();
        requestUrlUtils.resetChallenge().subscribe(new SelfObserver<BaseRespondBean>() {

            @Override
            public void onNext(BaseRespondBean baseRespondBean) {
                materialDialog.dismiss();
                if (baseRespondBean.getCode() == 0) {
                    ToastUtil.showSuccessToast(mContext, "重置成功");

                    WebViewActivity.startActivity(mContext, CommonURL.challengeMainUrl);
                    ((VideoChallengeMainActivity) mContext).finish();
                } else {
                    ToastUtil.showErrorToast(mContext, baseRespondBean.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                materialDialog.dismiss();
                // The dialog is dismissed first, then the observer's shared error handling runs.
                onRequestError();
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });
    }

    /**
     * Voucher page: it shows the current user's avatar, name and ID together with the challenge
     * length.
     */
    private void initViewData5(View view) {

        UserInfoBean userInfo = UserUtils.getUserInfo();


        GlideUtils.getInstance().loadImg(mContext, userInfo.getAvatar(), view.findViewById(R.id.civ_user_icon));

        TextView tvUserName = view.findViewById(R.id.tv_user_name);
        tvUserName.setText(userInfo.getUser_name());
        TextView tvUserId = view.findViewById(R.id.tv_user_id);
        tvUserId.setText("ID：" + userInfo.getUser_id());

        TextView tvChallengeDay = view.findViewById(R.id.tv_challenge_day);
        tvChallengeDay.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/optima.ttc"));
        tvChallengeDay.setText(mChallengeInfoBean.getCycle_day() + "");

        TextView tvDesc = view.findViewById(R.id.tv_desc);

        String chs1 = "挑战凭证已保存到手机\n请在24小时内 将挑战凭证发送给客服";
        SpannableStringBuilder builder = new SpannableStringBuilder(chs1);
        // The yellow span starts at the first space and runs to the end of the text.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.yellow)),
                chs1.indexOf(" "), chs1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvDesc.setText(builder);

        // One click does two things: it saves the proof image on a background thread and copies a
        // contact ID to the clipboard. If the copy throws, a toast shows the ID so the user can
        // enter it by hand.
        view.findViewById(R.id.tv_add_wx).setOnClickListener(view1 -> {

            /**
             * 生成图片
             */
            ThreadUtil.runOnSubThread(() -> ((VideoChallengeMainActivity) mContext).saveChallengeProve());

            //复制码
            try {
                ClipData mClipData = ClipData.newPlainText("", "service_wx01");
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(mClipData);
                ToastUtil.showSuccessToast(mContext, "已复制，请打开微信添加客服");
            } catch (Exception e) {
                ToastUtil.showSuccessToast(mContext, "复制错误,请打开微信添加service_wx01");
            }
        });

    }


    /**
     * A null list becomes an empty list, so the indexOf and size calls elsewhere never see null.
     * The notify call then rebuilds every page.
     */
    public void setDoneDateInfoList(List<ChallengeDoneDateBean.DataBean> list) {

        mDoneDateList = (list == null ? new ArrayList<ChallengeDoneDateBean.DataBean>() : list);

        notifyDataSetChanged();
    }

    /**
     * Appends to the current done list, which may be the caller's own list, and rebuilds the
     * pages.
     */
    public void addDoneDateInfo(ChallengeDoneDateBean.DataBean dataBean) {
        mDoneDateList.add(dataBean);
        notifyDataSetChanged();
    }


    /**
     * Each entry is checked in turn. An entry is skipped if it has no database row or its video
     * file does not exist, and the rest are gathered in page order. The lookups run on the calling
     * thread while the loading dialog is shown.
     */
    private void createVideo() {

        final MaterialDialog materialDialog = LoadDialogUtils.getInstance().
                showLoadDialog_O(mContext, "加载中...");

        ArrayList<EditVideoIntentBean.VideoInfo> videoInfo = new ArrayList<>();

        for (int i = 0; i < mShowItem.size(); i++) {
            String date = mShowItem.get(i);

            HomeItemTimeTable table = HomeTimeItemDao.queryCalendarOneDay(mContext, date);
            if (table == null)
                continue;

            String videoPath = table.getVideoPath();

            if (FileUtils.isFileAndExists(videoPath)) {

                videoInfo.add(new EditVideoIntentBean.VideoInfo(videoPath, date));
            }
        }

        materialDialog.dismiss();

        EditVideoIntentBean bean = new EditVideoIntentBean(videoInfo, -1L);
        // The name adds the current month and day to a fixed prefix, and the file is saved as an
        // .mp4 in the app's video cache folder. The -1 values and the challenge object are passed
        // on to the editing screen.
        String videoName = "我的美好时光" + DateUtils.getSdfTime(DateUtils.getTimeStamp(), "MMdd");
        bean.setSavePath(FileUtils.getSdAppVideoCacheSavePath() + videoName + ".mp4");
        bean.setVideoName(videoName);
        bean.setShowType(-1);
        bean.setCutLeastTime(-1);
        bean.setObject(mChallengeInfoBean);
        EditVideoActivity.startActivity((VideoChallengeMainActivity) mContext, bean);
    }
}
