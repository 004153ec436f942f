/*
 * Lists background music for the video editor, downloads a track on its first tap, and marks the
 * chosen one. Each bean carries a download state. The code sets it to 1 while a download runs, 2
 * once the file is on disk, and 0 after a failed download, and this state drives both the tap
 * handling and the progress ring drawn on bind. A tap on the null no-music entry or on a track
 * already on disk is passed to the item click listener. Otherwise the file is downloaded to the
 * music folder and the row is redrawn as progress arrives.
 */
package cn.lanvatia.time.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.EditVideoMusicBean;
import cn.lanvatia.time.utils.FileUtils;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.utils.RetrofitDownFileUtils;
import cn.lanvatia.time.widget.DownCircleProgressView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * @Description 创建视频的视频编辑页面音乐适配器
 **/
public class EditVideoMusicAdapter extends BaseQuickAdapter<EditVideoMusicBean.DataBean,BaseViewHolder> {

    /**
     * Position of the chosen row, in the same header-inclusive numbering as realPostiion. -1
     * highlights no row.
     */
    private int mSelectPosition=-1;
    /**
     * Created on the first download and reused for later ones.
     */
    private RetrofitDownFileUtils mRetrofitDownFileUtils;

    public EditVideoMusicAdapter() {
        super(R.layout.layout_rv_edit_video_music_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, EditVideoMusicBean.DataBean dataBeans) {
        bindMusicItem(helper,dataBeans);
    }

    protected void bindMusicItem(BaseViewHolder helper, EditVideoMusicBean.DataBean dataBeans){

        //计算实际的位置
        int realPostiion = helper.getLayoutPosition()+getHeaderLayoutCount();
        TextView tvMusicName = helper.getView(R.id.tv_music_name);
        if (mSelectPosition == realPostiion){
            tvMusicName.setSelected(true);
        }else {
            tvMusicName.setSelected(false);
        }
        //默认隐藏状态图标
        helper.setGone(R.id.iv_state_icon,false);
        // The listener captures this bind's bean and position, and a rebind replaces it.
        helper.itemView.setOnClickListener(v -> {
            if (dataBeans == null){
                setOnItemClick(helper.itemView,realPostiion);
                return;
            }
            // Taps during a running download are ignored.
            if (dataBeans.getDownState() == 1){
                return;
            }
            //下载音乐
            String musicSavePath =dataBeans.getMusic_path();
            // The file name is the track's music_path plus .mp3. For example, a music_path of abc
            // gives the music folder path followed by abc.mp3.
            String savePath = FileUtils.getSdMusicSavePath() + musicSavePath+".mp3";
            // A file already on disk is used without downloading. The state is set to 2, and the
            // row redrawn, only when it differed.
            if (FileUtils.isFileAndExists(savePath)){
                if (dataBeans.getDownState() != 2){
                    //如果本地存在文件就不用下载了,但是要把这个状态改一下
                    dataBeans.setDownState(2);
                    notifyItemChanged(realPostiion);
                }
                setOnItemClick(helper.itemView,realPostiion);
                return;
            }
            if (mRetrofitDownFileUtils==null)
                mRetrofitDownFileUtils=new RetrofitDownFileUtils();
            // Set before the request starts, so a second tap that comes before the first progress
            // event is ignored.
            dataBeans.setDownState(1);
            mRetrofitDownFileUtils.downFile( mContext
                    , dataBeans.getMusic_path_url()
                    , savePath
                    , new RetrofitDownFileUtils.RetrofitDownFileCallBack() {
                        @Override
                        public void downSuccess(String path) {
                            // Success only redraws the row. The item click fires on a later tap,
                            // when the file is found on disk.
                            dataBeans.setDownState(2);
                            notifyItemChanged(realPostiion);
                        }

                        @Override
                        public void downError() {
                            // Nothing is redrawn here, so the failure icon appears on the row's
                            // next bind.
                            dataBeans.setDownState(0);
                        }

                        @Override
                        public void downProgress(long sizeLong, long byteLong) {
                            // Each progress event stores total and received bytes on the bean and
                            // redraws the row, and the bind copies them into the progress ring.
                            dataBeans.setDownState(1);
                            dataBeans.setMaxProgress(sizeLong);
                            dataBeans.setProgress(byteLong);
                            notifyItemChanged(realPostiion);
                        }
                    });

        });
        // A null entry is the no-music choice. Returning here skips the name, icon and progress
        // views.
        if (dataBeans==null){
            tvMusicName.setText("无音乐");
            helper.setImageResource(R.id.cir_music_icon,R.drawable.img_no_music);
            return;
        }
        tvMusicName.setText(dataBeans.getName());
        //音乐的图标
        GlideUtils.getInstance().loadImg(mContext,dataBeans.getImage_path_url(),(ImageView)helper.getView(R.id.cir_music_icon));
        DownCircleProgressView downProgress = helper.getView(R.id.down_progress);
        // The ring is hidden by default and shown again only for state 1. Its visibility is
        // changed only when it differs.
        if (downProgress.getVisibility()!= View.GONE){
            downProgress.setVisibility(View.GONE);
        }
        if (dataBeans.getDownState() == 1){
            if (downProgress.getVisibility() != View.VISIBLE){
                downProgress.setVisibility(View.VISIBLE);
            }
            // -1 marks a value not yet reported, and such a value is not passed to the ring.
            if (dataBeans.getMaxProgress() != -1) {
                downProgress.setMaxProgress(dataBeans.getMaxProgress());
                if (dataBeans.getProgress()!=-1)
                    downProgress.setProgress(dataBeans.getProgress());
            }
        }else if (dataBeans.getDownState() == 2){

        }else if (dataBeans.getDownState() == 0){
            helper.setGone(R.id.iv_state_icon,true);
        }
    }

    /**
     * 设置选择的位置
     */
    public void setSelectPosition(int selectPosition){
        mSelectPosition=selectPosition;
        // Every row is rebound because the previously selected row is not tracked.
        notifyDataSetChanged();
    }
}
