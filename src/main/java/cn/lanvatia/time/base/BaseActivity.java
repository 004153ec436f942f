/*
 * Base for the app's screens. onCreate stores the context, sets the layout from getLayoutId, then
 * calls initView and initData in that order. onDestroy disposes every request added through
 * addDisposables. Further helpers find the layout's Toolbar by walking the view tree and put a
 * centred title and a back button on it. Others make the status bar transparent and forward to
 * toast, event-tracking, keyboard and crash-report utilities.
 */
package cn.lanvatia.time.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

import cn.lanvatia.time.application.MyApplication;
import cn.lanvatia.time.http.RequestUrlUtils;
import cn.lanvatia.time.utils.ToastUtil;
import cn.lanvatia.time.utils.UmengEventTj;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base screen: sets the layout of getLayoutId(), then calls initView and initData. Requests
 * registered with addDisposables are disposed when the screen is destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public static final String TAG = "BaseActivity";
    /**
     * context and mContext both hold this activity once onCreate has run and are null before it.
     */
    protected Context context;
    protected Context mContext;
    protected RequestUrlUtils requestUrlUtils = new RequestUrlUtils();
    /**
     * The same instance as requestUrlUtils, not a second client.
     */
    protected RequestUrlUtils apiService = requestUrlUtils;
    /**
     * clear() in onDestroy disposes the added requests but, unlike dispose(), leaves the container
     * able to take new ones.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so initView and initData can already use it.
        context = this;
        mContext = this;
        setContentView(getLayoutId());
        // initView runs before initData, so data code can rely on views already being bound.
        initView(savedInstanceState);
        initData();
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy so pending requests stop before the screen is torn down.
        mDisposables.clear();
        super.onDestroy();
    }

    public BaseActivity getActivitys() {
        return this;
    }

    public MyApplication getApp() {
        return (MyApplication) getApplication();
    }

    public void addDisposables(Disposable disposable) {
        mDisposables.add(disposable);
    }

    /** The first Toolbar in the activity's layout, or null. */
    public Toolbar getToolbar(Activity activity) {
        // Searches from the content frame, so only views of the set layout are considered.
        return findView(activity.findViewById(android.R.id.content), Toolbar.class);
    }

    /** The title TextView inside the toolbar; one is added when the layout has none. */
    public TextView getToolbarTextView(Activity activity) {
        Toolbar toolbar = getToolbar(activity);
        if (toolbar == null) {
            // With no toolbar, returns a detached TextView so callers can call setText without a
            // null check; the text shows nowhere.
            return new TextView(activity);
        }
        // findView returns the first TextView in depth-first order, which may be any TextView the
        // layout puts inside the toolbar.
        TextView title = findView(toolbar, TextView.class);
        if (title == null) {
            title = new TextView(activity);
            title.setTextSize(17);
            title.setTextColor(Color.BLACK);
            // The added title is found by the next call, so it is added only once per toolbar.
            toolbar.addView(title, new Toolbar.LayoutParams(Gravity.CENTER));
        }
        return title;
    }

    /** Sets the toolbar title; the back icon shows when showBack, and a click on it calls handleBackPress(). */
    public void setToolbarTitleAndBack(Activity activity, boolean showBack, String title) {
        Toolbar toolbar = getToolbar(activity);
        if (toolbar == null) {
            return;
        }
        // Clears the toolbar's own title so only the centred TextView shows the text.
        toolbar.setTitle("");
        getToolbarTextView(activity).setText(title);
        if (showBack) {
            // Keeps an icon already set in the layout; the stock back arrow is used only when
            // there is none.
            if (toolbar.getNavigationIcon() == null) {
                toolbar.setNavigationIcon(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
            }
        } else {
            toolbar.setNavigationIcon(null);
        }
        // Set even when showBack is false; with no icon there is nothing to click.
        toolbar.setNavigationOnClickListener(v -> handleBackPress());
    }

    /** The toolbar's back; screens may override it. */
    protected void handleBackPress() {
        // Back goes through finishActivity, so a screen can override either step.
        finishActivity();
    }

    protected void finishActivity() {
        finish();
    }

    /** Status bar drawn over by the layout; darkFont switches to dark status bar icons. */
    protected void initImmersionBar(boolean darkFont) {
        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets the layout extend under the status bar and LAYOUT_STABLE keeps
        // the insets fixed; LIGHT_STATUS_BAR asks for dark icons on a light background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | (darkFont ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0));
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    public void showErrorToast(String msg) {
        ToastUtil.showErrorToast(this, msg);
    }

    public void showSuccessToast(String msg) {
        ToastUtil.showSuccessToast(this, msg);
    }

    public void showWarningToast(String msg) {
        ToastUtil.showWarningToast(this, msg);
    }

    public void trackEvent(String eventId) {
        UmengEventTj.onEvent(this, eventId);
    }

    public void trackEventParams(String eventId, Map<String, String> params) {
        UmengEventTj.onEventParams(this, eventId, params);
    }

    public void hideSoftInput() {
        // The keyboard is hidden only when some view holds focus, because its window token is
        // needed.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void postCatchedException(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }

    /**
     * Pre-order depth-first search that tests the view itself before its children and returns the
     * first match; gives null when nothing matches or view is null. For content frame →
     * LinearLayout → Toolbar, the Toolbar is returned before any later sibling is visited.
     */
    static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
