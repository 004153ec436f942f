/*
 * Loads the plan template categories for the current timeline from the server and shows one tab
 * per category, each backed by a PlanTemplateFragment in a ViewPager linked to the TabLayout. A
 * click on the add-custom row opens a dialog where the user types a plan name, which is sent to
 * the server; on success the result is broadcast over EventBus. Both network calls show a loading
 * dialog and register their subscriptions through addDisposables. initData relies on the views
 * looked up in initView, so initView must run first.
 */
package cn.lanvatia.time.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.PlanTemplateVpAdapter;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.CreatePlanDoneBean;
import cn.lanvatia.time.bean.MyPlanBean;
import cn.lanvatia.time.bean.PlanClassifyTitleBean;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.listener.SelfObserver;
import cn.lanvatia.time.ui.fragment.PlanTemplateFragment;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlanTemplateActivity extends BaseActivity implements View.OnClickListener {

    private    TabLayout     mTabLayout;
    private    ViewPager     mViewPager;
    private    RelativeLayout mRlAddCustom;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity; it is
     * used only to delay focusing the dialog's text field.
     */
    private    Handler mHandler = new Handler ();

    @Override
    protected void initView ( Bundle savedInstanceState ) {
        mTabLayout = ( TabLayout ) findViewById ( R.id.tab_layout );
        mViewPager = ( ViewPager ) findViewById ( R.id.view_pager );
        mRlAddCustom = ( RelativeLayout ) findViewById ( R.id.rl_add_custom );
        mRlAddCustom.setOnClickListener ( this );
    }

    @Override
    protected int getLayoutId () {
        return R.layout.activity_template_plan;
    }

    @Override
    protected void initData () {
        setToolbarTitleAndBack ( this , true , "立即许愿" );
        // The pager has no adapter yet; once loadTabLayoutTitle sets one, the linked TabLayout
        // rebuilds its tabs from the adapter's page titles.
        mTabLayout.setupWithViewPager ( mViewPager );
        loadPlanClassify ();//加载分类列表
    }

/************************************************************************************************/
    /****************************  步骤1、加载计划模块分类标题 **************************************/
    /**********************************************************************************************/

    /**
     * 加载所有分类
     */
    private void loadPlanClassify ( ) {

        // The same dialog is dismissed in both onNext and onError, so it closes whether or not the
        // request succeeds.
        final MaterialDialog loadDialog = LoadDialogUtils.getInstance ().showLoadDialog_O ( context , "加载中..." );
        int currentTimeLineServerId = CommonUtils.getCurrentTimeLineServerId ( context );
        requestUrlUtils.getAllTemplateClassify ( currentTimeLineServerId )
                .subscribe ( new SelfObserver<PlanClassifyTitleBean> () {
                    @Override
                    public void onSubscribe ( Disposable d ) {
                        // The subscription is registered with the activity's disposables instead
                        // of being kept in a field.
                        addDisposables ( d );
                    }

                    @Override
                    public void onNext ( PlanClassifyTitleBean planClassifyTitleBean ) {
                        loadDialog.dismiss ();
                        if ( planClassifyTitleBean != null ) {
                            // Code 0 marks success; any other code shows the server's message and
                            // leaves the pager empty.
                            if ( planClassifyTitleBean.getCode () == 0 ) {
                                List<PlanClassifyTitleBean.DataBean> data = planClassifyTitleBean.getData ();
                                // A successful response with no categories gets a toast and builds
                                // no tabs.
                                if ( CommonUtils.ListHasVluse ( data ) ) {
                                    loadTabLayoutTitle ( data );
                                } else {
                                    showToast ( "无模块分类" );
                                }
                            } else {
                                showToast ( planClassifyTitleBean.getMessage () );
                            }
                        } else {
                            // A null response calls initData again, which resets the toolbar and
                            // issues the same request again.
                            initData ();
                        }

                    }

                    @Override
                    public void onError ( Throwable e ) {
                        loadDialog.dismiss ();
                        getLayoutId ();
                    }

                } );
    }

    /**
     * Builds two parallel lists with matching indexes, so tab i shows the title and fragment of
     * category i; for example, three categories give three tabs and three fragments.
     */
    private void loadTabLayoutTitle ( List<PlanClassifyTitleBean.DataBean> data ) {

        List<String> titles = new ArrayList<> ();
        List<PlanTemplateFragment> fragments = new ArrayList<> ();

        int size = data.size ();
        for ( int i = 0 ; i < size ; i++ ) {
            titles.add ( data.get ( i ).getName () );
            // Each fragment is created from its category's id, so it shows the templates of that
            // category.
            PlanTemplateFragment instance = PlanTemplateFragment.getInstance ( data.get ( i ).getCategory_id () );
            fragments.add ( instance );
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager ();
        PlanTemplateVpAdapter adapter = new PlanTemplateVpAdapter ( supportFragmentManager , titles ,fragments);
        mViewPager.setAdapter ( adapter );
    }

/************************************************************************************************/
    /****************************  步骤2、点击事件 **************************************/
    /**********************************************************************************************/

    @Override
    public void onClick ( View v ) {
        int id = v.getId ();
        // Only the add-custom row is registered with this listener in initView.
        if ( id == R.id.rl_add_custom ) {
            // The tracking event is recorded before the dialog opens, so it counts clicks, not
            // created plans.
            trackEvent ("wish_free");
            showAddCustomPlanDialog ();

        }
    }

    /**
     * 添加自定义计划
     */
    private void showAddCustomPlanDialog ( ) {
        final Dialog dialog = LoadDialogUtils.CreateDialogAndShow ( context , R.layout.layout_create_edit_plan_dialog );
        // Closing the dialog from the icon sends nothing.
        dialog.findViewById ( R.id.iv_close ).setOnClickListener ( v -> dialog.dismiss () );
        final EditText editText = ( EditText ) dialog.findViewById ( R.id.et_plan_name );
        dialog.findViewById ( R.id.bt_create_plan ).setOnClickListener ( v -> {
            // The trimmed text is both checked and sent, so leading and trailing spaces never
            // reach the server.
            String name = editText.getText ().toString ().trim ();
            if ( CommonUtils.StringHasVluse ( name ) ) {
                createCustomPlan ( name , dialog );
            } else {
                showErrorToast ( "请输入心愿名称" );
            }
        } );
        // After 200 ms, the field is made focusable and focused, then the keyboard is shown;
        // showSoftInput acts on the focused view, so the focus request must come first.
        mHandler.postDelayed ( new Runnable () {
            @Override
            public void run () {
                editText.setFocusable ( true );
                editText.setFocusableInTouchMode ( true );
                editText.requestFocus ();
                InputMethodManager inputManager =
                        ( InputMethodManager ) editText.getContext ().getSystemService ( Context.INPUT_METHOD_SERVICE );
                inputManager.showSoftInput ( editText , 0 );
            }
        } , 200 );

    }

    /**
     * 创建自定义计划
     *
     * @param name   ： 计划名称
     * @param dialog ： 对话框
     */
    private void createCustomPlan ( String name , Dialog dialog ) {

        // The name dialog stays open under the loading dialog until the request completes.
        final MaterialDialog loadDialog = LoadDialogUtils.getInstance ().showLoadDialog_O ( context , "创建中..." );
        requestUrlUtils.createPlan ( name , "" )
                .subscribe ( new SelfObserver<CreatePlanDoneBean> () {
                    @Override
                    public void onSubscribe ( Disposable d ) {
                        addDisposables ( d );
                    }

                    @Override
                    public void onNext ( CreatePlanDoneBean createPlanDoneBean ) {
                        // Both dialogs close before the result code is checked, so on a failure
                        // code the user must reopen the dialog to try again.
                        dialog.dismiss ();
                        loadDialog.dismiss ();
                        if ( createPlanDoneBean.getCode () == 0 ) {
                            showSuccessToast ( "自定义小心愿添加成功" );

                            // Two events are posted in this order: a handler code of 1003, then a
                            // plan item built from the new desire id and the typed name.
                            EventBus.getDefault ().post ( new EventBusHandlerCode ( 1003 ) );

                            MyPlanBean.DataBean dataBean = new MyPlanBean.DataBean ();
                            dataBean.setDesire_id ( createPlanDoneBean.getDesire_id () );
                            dataBean.setImage_path ( "" );
                            // The name comes from the captured local text, not from the server
                            // response.
                            dataBean.setName ( name );
                            EventBus.getDefault ().post ( dataBean );

                        } else {
                            showErrorToast ( createPlanDoneBean.getMessage () );
                        }
                    }

                    @Override
                    public void onError ( Throwable e ) {
                        // On a request error, both dialogs close without a toast.
                        dialog.dismiss ();
                        loadDialog.dismiss ();
                    }
                } );

    }

}
