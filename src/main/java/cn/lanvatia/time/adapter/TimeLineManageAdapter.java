/*
 * Lists time lines for management, so the user can rename or delete any line except the default
 * "我的时光". Edit and delete taps open dialogs, and both dialogs hand the accepted change to
 * listeners that the host sets. The adapter changes no data itself, so saving and refreshing are
 * left to those listeners.
 */
package cn.lanvatia.time.adapter;

import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.db.AllTimeLineTable;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.ToastUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TimeLineManageAdapter extends BaseQuickAdapter<AllTimeLineTable, BaseViewHolder> {
    public TimeLineManageAdapter() {
        super(R.layout.layout_rv_time_line_manage);
    }

    @Override
    protected void convert(BaseViewHolder helper, AllTimeLineTable item) {
        bindManageItem(helper,item);
    }

    protected void bindManageItem(BaseViewHolder helper,final AllTimeLineTable allTimeLineTable){
        TextView tv_name = (TextView) helper.getView(R.id.tv_times_name);
        TextView tv_default = (TextView) helper.getView(R.id.tv_default);
        ImageView iv_edit = (ImageView) helper.getView(R.id.iv_edit_time_line_name);
        ImageView iv_delete = (ImageView) helper.getView(R.id.iv_delete_time_line);
        final String timesName = allTimeLineTable.getTimesName();

        tv_name.setText(timesName);
        // The default line shows its label in place of the edit and delete icons. Each branch sets
        // all three visibilities, so recycled rows do not keep another row's state.
        if(timesName.equals("我的时光")){
            tv_default.setVisibility(View.VISIBLE);
            iv_edit.setVisibility(View.GONE);
            iv_delete.setVisibility(View.GONE);
        }else{
            tv_default.setVisibility(View.GONE);
            iv_edit.setVisibility(View.VISIBLE);
            iv_delete.setVisibility(View.VISIBLE);
        }

        // Listeners are replaced on every bind, so each closure uses this row's name and record.
        iv_edit.setOnClickListener(v->{
            // The dialog is prefilled with the current name and asks for 1 to 6 characters. The
            // input callback is empty, so the text is read in onPositive instead.
            new MaterialDialog.Builder(mContext)
                    .title("提示")
                    .content("请输入新的的名字")
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .positiveText("确定")
                    .negativeText("取消")
                    .inputRangeRes(1, 6, R.color.red)
                    .input("请输入要修改的名字", timesName, (dialog, input) -> {
                    })
                    .onPositive((dialog, which) -> {
                        // The name is trimmed, so " a " counts as "a". An unchanged name closes
                        // the dialog without calling the listener.
                        String inputTimesName = dialog.getInputEditText().getText().toString().trim();
                        if(inputTimesName.equals(timesName)){
                            dialog.dismiss();
                            return;
                        }
                        // Only the rows loaded in this adapter are checked, with an exact match.
                        // Renaming to another row's name shows a toast and returns without calling
                        // the listener.
                        List<AllTimeLineTable> allTimeLineTables = getData();
                        int count = 0;
                        for(int i=0;i<allTimeLineTables.size();i++){
                            AllTimeLineTable allTimeLineTable1 = allTimeLineTables.get(i);
                            if(allTimeLineTable1.getTimesName().equals(inputTimesName)){
                                count++;
                            }
                        }
                        if(count>0){
                            ToastUtil.showToast(mContext,"当前名字已存在");
                            return;
                        }
                        // The listener receives the new name, the old name and the record, and
                        // nothing happens when it is unset.
                        if(mEditDoneClickListener!=null)
                        mEditDoneClickListener.doneClick(inputTimesName,timesName,allTimeLineTable);
                    }).show();

        });

        iv_delete.setOnClickListener(v->{
            LoadDialogUtils.getInstance().commonHintDialog(mContext,"是否删除该时间轴？删除该时间轴之后，该时间轴内的所有内容将会清空！请谨慎操作！",new LoadDialogUtils.ConfirmClickListener() {
                @Override
                public void dialogConfirmClick(MaterialDialog dialog, DialogAction which) {
                    // The dialog closes before the default-name check, so confirming on the
                    // default line only closes it.
                    dialog.dismiss();
                    if(timesName.equals("我的时光")){
                       return;
                    }
                    if(mDelTimeLineClickListener!=null)
                    mDelTimeLineClickListener.deleteClick(allTimeLineTable);
                }
            });
        });

    }




    /**
     * Both callbacks are optional and are read at click time, so setting them after binding still
     * takes effect.
     */
    private EditDoneClickListener mEditDoneClickListener;
    private DelTimeLineClickListener mDelTimeLineClickListener;

    public void setEditDoneClickListener(EditDoneClickListener editDoneClickListener) {
        mEditDoneClickListener = editDoneClickListener;
    }

    public void setDelTimeLineClickListener(DelTimeLineClickListener delTimeLineClickListener) {
        mDelTimeLineClickListener = delTimeLineClickListener;
    }

    public interface EditDoneClickListener {
        void doneClick(String newTimesName,String oldTimeName,AllTimeLineTable allTimeLineTable);
    }

    public interface DelTimeLineClickListener {
        void deleteClick(AllTimeLineTable allTimeLineTable);
    }
}
