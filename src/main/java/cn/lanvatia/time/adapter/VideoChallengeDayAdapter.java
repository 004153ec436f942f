/*
 * Draws a row of challenge day tabs for a view pager, where each item is a date string. The tab at
 * the pager position is underlined and yellow, and setVpPosition redraws only the old tab and the
 * new one. Done dates decide each tab's shot icon and can be replaced or appended, and either
 * change redraws every tab.
 */
package cn.lanvatia.time.adapter;

import android.support.v4.content.ContextCompat;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.ChallengeDoneDateBean;
import cn.lanvatia.time.bean.ChallengeInfoBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VideoChallengeDayAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int vpPosition = 0 ;
    private int lastVpPosition = 0 ;
    private List<ChallengeDoneDateBean.DataBean> mDoneDateList = new ArrayList<>();
    private final ChallengeInfoBean mChallengeInfoBean;

    public VideoChallengeDayAdapter(ChallengeInfoBean challengeInfoBean) {
        super(R.layout.layout_video_challenge_day_item);
        mChallengeInfoBean = challengeInfoBean;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindDayItem(helper,item);
    }

    /**
     * The old position is saved first so that both tabs refresh; moving from 2 to 3 rebinds items
     * 2 and 3. Positions at or past the data size are skipped.
     */
    public void setVpPosition(int vpPosition) {
        this.lastVpPosition = this.vpPosition;
        this.vpPosition = vpPosition;
        //前面的更新颜色
        if(lastVpPosition<getData().size()){
            notifyItemChanged(lastVpPosition);
        }
        //后面的更新颜色
        if(vpPosition<getData().size()){
            notifyItemChanged(vpPosition);
        }
    }

    public List<ChallengeDoneDateBean.DataBean> getDoneDateList() {
        return mDoneDateList;
    }

    protected void bindDayItem(BaseViewHolder helper, String item){
        int realPosition = helper.getLayoutPosition()+getHeaderLayoutCount();
        // The first item hides view1 and the last hides view2, so a list with one item hides both.
        if(realPosition==0){
            helper.setVisible(R.id.view1,false);
        }else{
            helper.setVisible(R.id.view1,true);
        }

        if(realPosition == mData.size()-1){
            helper.setVisible(R.id.view2,false);
        }else{
            helper.setVisible(R.id.view2,true);
        }

        if(vpPosition == realPosition){
            helper.setVisible(R.id.tv_bottom_line,true);
            helper.setTextColor(R.id.tv_day_hint, ContextCompat.getColor(mContext,R.color.yellow));
        }else{
            helper.setVisible(R.id.tv_bottom_line,false);
            helper.setTextColor(R.id.tv_day_hint, ContextCompat.getColor(mContext,R.color.white));
        }
        // Today reads 今天, and any other day reads 第N天 except the last two items, which show the
        // raw date. With 7 items, index 4 reads 第5天 and index 5 shows its date.
        if(item.equals(mChallengeInfoBean.getNow_date())){
            helper.setText(R.id.tv_day_hint,"今天");
        }else{
            if(realPosition<mData.size()-2){
                helper.setText(R.id.tv_day_hint,"第"+(realPosition+1)+"天");
            }else{
                helper.setText(R.id.tv_day_hint,item);
            }

        }

        //根据日期设置拍摄状态
        if(mDoneDateList.indexOf(new ChallengeDoneDateBean.DataBean(item))==-1){
            //未拍摄
            helper.setImageResource(R.id.iv_state,R.drawable.img_vc_day_not_done);
        }else{
            // The check above matches on DataBean equality with a bean built from the date alone.
            // A day shot today gets the yellow icon.
            if(item.equals(mChallengeInfoBean.getNow_date())){
                helper.setImageResource(R.id.iv_state,R.drawable.img_vc_day_done_yellow);
            }else{
                helper.setImageResource(R.id.iv_state,R.drawable.img_vc_day_done2);
            }
        }
    }


    public void setDoneDateInfoList(List<ChallengeDoneDateBean.DataBean> doneDateList) {
        // Null becomes an empty list so that the indexOf lookup never runs on null. A non-null
        // list is stored as given, so addDoneDateInfo appends to the caller's list.
        if(doneDateList==null){
            mDoneDateList = new ArrayList<>();
        }else{
            mDoneDateList = doneDateList;
        }
        notifyDataSetChanged();
    }

    public void addDoneDateInfo(ChallengeDoneDateBean.DataBean doneDate){
        mDoneDateList.add(doneDate);
        notifyDataSetChanged();
    }

    /**获取当前选中的viewPager位置对应的数据*/
    public String getVpPositionString(){
        return mData.get(vpPosition);
    }
}
