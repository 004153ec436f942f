/*
 * A bottom-right pop-up menu: a round main button toggles a column of labelled items that slide up
 * above it and slide back down on close. Items are always inserted at child index 0, so the main
 * button stays the last child, and the open and close loops rely on that order. Clicks on the
 * button and on every item go to one OnItemClickListener. The host calls openOrClose to toggle;
 * isOpen is shared state that decides the rotation direction, the layout height and whether items
 * are hidden after their animation. One item id can be set to stay GONE.
 */
package cn.lanvatia.time.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.utils.SPUtils;
import cn.lanvatia.time.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class BottomPopMenu extends RelativeLayout implements View.OnClickListener {

    /**
     * Id of the main button; openAnimate, closeAnimate and setLayoutHeightOrWidth find the button
     * by this id.
     */
    private int defaultId = R.id.default_fab_id;

    private LayoutInflater mInflater;
    private Context mContext;
    private boolean isOpen = false;
    private int itemSpacing;
    private int animateDuration = 200;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Id of the item to keep GONE; -1 matches no item.
     */
    private int mGoneId = -1;

    public BottomPopMenu(Context context) {
        this(context, null);
    }

    public BottomPopMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomPopMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        init();
    }


    private void init() {
        // Clears any children so the main button is added first and the items go in front of it.
        removeAllViews();
        itemSpacing = ScreenUtil.dip2px(mContext, 10);
        initFirstFab();
        // Because each item is inserted at index 0, the child order ends as auto import, create
        // video, batch import, then the main button, so batch import opens nearest the button.
        List<ItemBean> beans = new ArrayList<>();
        beans.add(new ItemBean(R.id.menu_batch_import, R.drawable.img_batch_import_icon, "添加视频和图片"));
        beans.add(new ItemBean(R.id.menu_create_video, R.drawable.img_create_video_icon, "生成时光视频"));
        beans.add(new ItemBean(R.id.menu_auto_import, R.drawable.img_auto_import_icon, "自动导入"));
        initOtherView(beans);
    }

    private void initFirstFab() {
        FloatingActionButton firstFab = new FloatingActionButton(mContext);
        firstFab.setId(defaultId);
        firstFab.setOnClickListener(this);
        firstFab.setSize(FloatingActionButton.SIZE_NORMAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            firstFab.setElevation(ScreenUtil.dip2px(mContext, 1));
            firstFab.setTranslationZ(ScreenUtil.dip2px(mContext, 1));
        }
        firstFab.setImageResource(R.drawable.img_formely_bottom_more);
        firstFab.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        firstFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.yellow)));
        setVisible(firstFab, true);
        LayoutParams fabParams = new LayoutParams(ScreenUtil.dip2px(mContext, 66), ScreenUtil.dip2px(mContext, 66));
        fabParams.addRule(CENTER_VERTICAL, TRUE);
        fabParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        int margin =  ScreenUtil.dip2px(mContext, 10);
        fabParams.bottomMargin = margin;
        fabParams.topMargin = margin;
        fabParams.leftMargin = margin;
        fabParams.rightMargin = margin;
        // Index 0 here only matters because there are no children yet; the items that follow push
        // this button to the end.
        addView(firstFab, 0, fabParams);
    }

    private void initOtherView(List<ItemBean> beans) {
        for (int i = 0; i < beans.size(); i++) {
            // Inflated without a parent, so the item takes only the LayoutParams built below.
            View item = mInflater.inflate(R.layout.layout_main_bottom_menu_item, null);
            CircleImageView circleImageView = item.findViewById(R.id.iv_photo);
            circleImageView.setImageResource(beans.get(i).imgRes);
            TextView textView = item.findViewById(R.id.tv_menu_name);
            textView.setText(beans.get(i).name);
            item.setId(beans.get(i).id);
            item.setOnClickListener(this);
            // Items stay INVISIBLE rather than GONE, so they are laid out and getHeight gives a
            // real value when the menu opens.
            setVisible(item, false);
            RelativeLayout.LayoutParams itemParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemParams.addRule(CENTER_VERTICAL, TRUE);
            addView(item, 0, itemParams);
        }


    }

    private void setVisible(View view, boolean isVisible) {
        view.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public void onClick(View view) {
        // Every click, from the main button or an item, is forwarded; the listener tells them
        // apart by the view id, and any exception it throws is logged and dropped.
        try {
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onFabClick(view);
            }
        } catch (Exception e) {
            Log.d("", "onClick: ");
        }
    }

    //点击底部更多按钮
    public void openOrClose() {
        if (!isOpen) {
            openAnimate();
        } else {
            closeAnimate();
            // Only closing through this toggle stores false under the key; closeMenu does not.
            SPUtils.saveBoolean(mContext,"SPKEY10014",false);
        }

    }


    /**
     * 打开底部更多菜单列表
     */
    private void openAnimate() {
        isOpen = true;
        defaultFabAnimation(findViewById(defaultId));
        setLayoutHeightOrWidth();
        int k = 0;
        // Walks the items from the one nearest the button upward; i - 1 skips the main button,
        // which is the last child.
        for (int i = getChildCount() - 1; i > 0; i--) {

            View v = getChildAt(i - 1);
            if (v.getId() == mGoneId) {
                v.setVisibility(View.GONE);
                continue;
            } else {
                TextView nameTv = (TextView) v.findViewById(R.id.tv_menu_name);
                nameTv.setVisibility(View.VISIBLE);
            }
            // k grows by one item height plus spacing per shown item. For example, with 50px items
            // and 30px spacing the offsets are -80, -160 and -240, and a hidden item adds nothing.
            k += v.getHeight() + itemSpacing;
            setVisible(v, true);
            ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", 0, -k);
            viewAnimate(v, animator);
        }
    }

    /**
     * 关闭底部更多菜单列表
     */
    private void closeAnimate() {
        isOpen = false;
        defaultFabAnimation(findViewById(defaultId));
        int childViewCount = 0;
        // getChildCount() - 1 leaves out the main button; the count of shown items sets how far
        // the first item must travel back.
        for (int i = 0; i < getChildCount() - 1; ++i) {
            if (getChildAt(i).getId() != mGoneId) {
                ++childViewCount;
            }
        }
        for (int i = 0; i < getChildCount() - 1; ++i) {

            View v = getChildAt(i);
            if (v.getId() == mGoneId) {
                v.setVisibility(View.GONE);
                continue;
            }
            TextView nameTv = (TextView) v.findViewById(R.id.tv_menu_name);
            nameTv.setVisibility(View.GONE);

            // Index 0 is the item highest up, so it starts from the largest offset. With three
            // shown 50px items and 30px spacing this gives -240, -160, then -80, matching where
            // openAnimate left them when all item heights are equal.
            int h = -(v.getHeight() * childViewCount + itemSpacing * childViewCount);
            --childViewCount;
            ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", h, 0);
            viewAnimate(v, animator);
        }
    }

    /**
     * 要隐藏的菜单项id
     */
    public void setGoneViewId(int viewId){
        mGoneId = viewId;
    }

    /**
     * 底部更多多按钮动画
     */
    public void defaultFabAnimation(View view) {
        // Opening turns the button from 0 to 45 degrees; closing animates it from -45 to -90
        // degrees.
        if (isOpen) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0.0F, 45.0F);
            animator.setDuration(200);
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", -45.0f, -90.0F);
            animator.setDuration(200);
            animator.start();
        }
    }


    @SuppressLint("ObjectAnimatorBinding")
    private void viewAnimate(final View view, ObjectAnimator animator) {
        animator.setDuration(animateDuration);
        animator.start();
        // After a close ends, the item is made INVISIBLE again; after an open it stays visible.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isOpen)
                    setVisible(view, false);
            }
        });
    }

    private void setLayoutHeightOrWidth() {
        View firstChild = findViewById(defaultId);
        if (isOpen) {
            // The height is the child count times the main button height plus spacing. For
            // example, four children, a 198px button and 30px spacing give 912px, enough room for
            // the raised items. It runs only while opening, and nothing here resets the height on
            // close.
            int h = getChildCount() * firstChild.getHeight() + itemSpacing * getChildCount();
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = h;
            setLayoutParams(layoutParams);
        }
        // Bottom gravity keeps the main button at the bottom of the enlarged layout.
        setGravity(Gravity.BOTTOM);
    }


    public void setFabClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void closeMenu(){
        // Does nothing when the menu is already closed, so closing never runs twice.
        if(isOpen){
            closeAnimate();
        }
    }

    public boolean isOpen(){
        return isOpen;
    }

    /**
     * Holds the data for one menu item: its view id, icon and label. It is an inner class, so each
     * instance is tied to a BottomPopMenu.
     */
    public class ItemBean {
        private int id;
        private Integer imgRes;
        private String name;

        public ItemBean(int id, Integer imgRes, String name) {
            this.id = id;
            this.imgRes = imgRes;
            this.name = name;
        }
    }

    public interface OnItemClickListener {
        void onFabClick(View temView);
    }

    /**
     * 添加打旋涡功能
     */
    public void addDaXuanWo(){
        // Builds the item the same way initOtherView does. Inserting it at index 0 makes it the
        // highest item when the menu opens.
        View item = mInflater.inflate(R.layout.layout_main_bottom_menu_item, null);
        CircleImageView circleImageView = item.findViewById(R.id.iv_photo);
        circleImageView.setImageResource(R.drawable.img_da_xuan_wo_icon);
        TextView textView = item.findViewById(R.id.tv_menu_name);
        textView.setText("收集时光碎片");
        item.setId(R.id.menu_da_xuan_wo);
        item.setOnClickListener(this);
        setVisible(item, false);
        RelativeLayout.LayoutParams itemParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.addRule(CENTER_VERTICAL, TRUE);
        addView(item, 0, itemParams);
    }

    public void removeDaXuanWoView(){
        // Nothing happens if the item was never added.
        View removeView = findViewById(R.id.menu_da_xuan_wo);
        if(null != removeView){
            removeView(removeView);
        }
    }

}
