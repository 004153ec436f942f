/*
 * Binds wish items into rows with their name and icon. In type 0 it also adds a select marker and
 * an edit button, whose dialog renames or deletes the wish through RequestUrlUtils. Selection is
 * held in mSelectList: callers add beans with addSelectData and read the same list back through
 * getSelectList. Each bind checks the row's bean against that list with indexOf, so bean equality
 * decides the marker. Edits and deletes run a request behind a loading dialog. Only a response
 * code of 0 changes the row, through setData or remove; other codes and errors leave the dialog
 * open.
 */
package cn.lanvatia.time.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.BaseRespondBean;
import cn.lanvatia.time.bean.MyPlanBean;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.ToastUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyPlanAdapter extends BaseQuickAdapter {


    /**
     * Beans marked as selected. Each bind checks membership with indexOf, so a row shows as
     * selected only if an equal bean is in this list.
     */
    private List<MyPlanBean.DataBean> mSelectList;
    /**
     * 0 turns on the select marker and the edit button; any other value hides both.
     */
    private final int mType;
    /**
     * One request helper per adapter, used by the edit and delete calls.
     */
    private final RequestUrlUtils mRequestUrlUtils;


    public MyPlanAdapter(Context context, int type) {
        super(R.layout.layout_rv_my_plan_item);
        this.mSelectList = new ArrayList<>();
        this.mType = type;
        this.mRequestUrlUtils = new RequestUrlUtils();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        MyPlanBean.DataBean dataBean = (MyPlanBean.DataBean) item;
        bindPlanItem(helper, dataBean);
    }

    protected void bindPlanItem(BaseViewHolder helper, MyPlanBean.DataBean item) {
        // Captured at bind time and handed to the dialog, so the later setData or remove act on
        // this index.
        int adapterPosition = helper.getLayoutPosition();
        helper.setText(R.id.tv_plan_name, item.getName());

        // Falls back to the bundled default icon when StringHasVluse rejects the URL.
        if (CommonUtils.StringHasVluse(item.getImage_path_url())) {
            GlideUtils.getInstance().loadImg(mContext, item.getImage_path_url(),
                    (ImageView) helper.getView(R.id.iv_plan_icon));
        } else {
            helper.setImageResource(R.id.iv_plan_icon, R.drawable.img_custom_plan_defalut_icon);
        }

        if (mType == 0) {
            //选择心愿界面
            int indexSelect = mSelectList.indexOf(item);
            // An unselected row shows the plain marker and a visible edit button; a selected row
            // shows the done marker and hides edit. Here setGone takes true to mean visible.
            if (indexSelect == -1) {
                helper.setImageResource(R.id.iv_select, R.drawable.img_rb_nomal);
                helper.setGone(R.id.iv_edit, true);
            } else {
                helper.setImageResource(R.id.iv_select, R.drawable.img_is_done_plan_icon);
                helper.setGone(R.id.iv_edit, false);
            }
            helper.setGone(R.id.iv_select, true);
            // indexSelect is fixed when the row is bound, so a tap opens the dialog only if the
            // row was unselected at that bind.
            helper.getView(R.id.iv_edit).setOnClickListener((View v) -> {
                if (indexSelect == -1) {
                    showEditDialog(adapterPosition, item);
                }
            });

            // Sends marker taps to any OnItemChildClickListener set on the adapter; nothing in
            // this class changes mSelectList on a tap.
            helper.addOnClickListener(R.id.iv_select);

        } else {
            // Outside type 0, both the marker and the edit button are removed from the layout.
            helper.setGone(R.id.iv_select, false);
            helper.setGone(R.id.iv_edit, false);
        }
    }


    /**
     * Returns the field itself, not a copy, so changes the caller makes show up on the next bind.
     */
    public List<MyPlanBean.DataBean> getSelectList() {
        return mSelectList;
    }

    /**
     * Reuses the create/edit layout with the title hidden, the delete link shown and the name
     * field filled in from the bean.
     */
    private void showEditDialog(int position, MyPlanBean.DataBean dataBean) {
        final Dialog dialog = LoadDialogUtils.CreateDialogAndShow(mContext,
                R.layout.layout_create_edit_plan_dialog);

        if (CommonUtils.StringHasVluse(dataBean.getImage_path_url())) {
            GlideUtils.getInstance().loadImg(mContext, dataBean.getImage_path_url(),
                    (ImageView) dialog.findViewById(R.id.iv_plan_icon));
        } else {
            ((ImageView) dialog.findViewById(R.id.iv_plan_icon)).
                    setImageResource(R.drawable.img_custom_plan_defalut_icon);
        }

        dialog.findViewById(R.id.tv_title).setVisibility(View.GONE);
        TextView deleteTv = dialog.findViewById(R.id.tv_delete_plan);
        deleteTv.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.iv_close).setOnClickListener((View v) -> {
            dialog.dismiss();
        });
        EditText etPlanName = dialog.findViewById(R.id.et_plan_name);
        etPlanName.setText(dataBean.getName());
        // Puts the cursor after the existing name, so typing appends to it.
        etPlanName.setSelection(dataBean.getName().length());
        dialog.findViewById(R.id.bt_create_plan).setOnClickListener((View v) -> {
            // The name is trimmed before the StringHasVluse check; if the check fails, a toast is
            // shown and no request is sent.
            String planName = etPlanName.getText().toString().trim();
            if (CommonUtils.StringHasVluse(planName)) {
                editPlan(dialog, position, dataBean, planName);
            } else {
                ToastUtil.showErrorToast(mContext, "请输入心愿名称");
            }
        });

        deleteTv.setOnClickListener((View v) -> {
            deletePlan(dialog, position, dataBean);
        });

        // The 200 ms delay lets the dialog appear before the field takes focus and the soft
        // keyboard is asked to open.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                etPlanName.setFocusable(true);
                etPlanName.setFocusableInTouchMode(true);
                etPlanName.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) etPlanName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.showSoftInput(etPlanName, 0);
            }
        }, 200);
    }

    /**
     * Sends desire_id, the new name and the bean's existing image_path, so only the name changes.
     */
    private void editPlan(Dialog dialog, int position, MyPlanBean.DataBean dataBean, String planName) {
        final MaterialDialog dialog_o = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "编辑中...");
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("desire_id", dataBean.getDesire_id());
        bodyMap.put("name", planName);
        bodyMap.put("image_path", dataBean.getImage_path());
        mRequestUrlUtils.editPlan(bodyMap).
                subscribe(new SelfObserver<BaseRespondBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRespondBean baseRespondBean) {
                        // The loading dialog closes on any response; the edit dialog closes only
                        // when the code is 0.
                        dialog_o.dismiss();
                        if (baseRespondBean.getCode() == 0) {
                            dialog.dismiss();
                            // The bean is updated in place and passed to setData, which replaces
                            // the item at the bound position and redraws that row.
                            dataBean.setName(planName);
                            setData(position, dataBean);
                            ToastUtil.showSuccessToast(mContext, "心愿已修改");
                        } else {
                            // On a non-zero code the server's message is shown and the edit dialog
                            // stays open for another try.
                            ToastUtil.showErrorToast(mContext, baseRespondBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request also leaves the edit dialog open.
                        onRequestError();
                        dialog_o.dismiss();
                    }
                });
    }

    /**
     * Deletes by desire_id. On code 0 the dialog closes and remove drops the item at the bound
     * position from the adapter's data.
     */
    private void deletePlan(Dialog dialog, int position, MyPlanBean.DataBean dataBean) {
        final MaterialDialog dialog_o = LoadDialogUtils.getInstance().showLoadDialog_O(mContext, "删除中...");
        mRequestUrlUtils.deletePlan(dataBean.getDesire_id()).
                subscribe(new SelfObserver<BaseRespondBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRespondBean baseRespondBean) {
                        dialog_o.dismiss();
                        if (baseRespondBean.getCode() == 0) {
                            dialog.dismiss();
                            remove(position);
                        } else {
                            ToastUtil.showErrorToast(mContext, baseRespondBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onRequestError();
                        dialog_o.dismiss();
                    }
                });
    }

    /**
     * Adds without checking for duplicates; a repeated bean still shows as a single selected row.
     */
    public void addSelectData(MyPlanBean.DataBean dataBean) {
        mSelectList.add(dataBean);
    }
}
