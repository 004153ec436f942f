/*
 * Shows one line of text with a coloured underline drawn under its right part. The underline width
 * is a number of characters' worth of the text width. The constructor reads the styled attributes,
 * then init rebuilds both child views; setText and setLineTextCount call init again. onMeasure
 * sizes the whole view to the text only.
 */
package cn.lanvatia.time.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.ScreenUtil;

/**
 * (显示底部黄色线)自定义文本控件
 */
public class BottomYellowLineTextView extends RelativeLayout {

    private static final String TAG = "LineTextView";
    private Context mContext;
    private String mText;
    private int mTextColor;
    private int mTextSize;

    //黄色线宽度占位文字个数
    private int mLineTextCount;
    //黄色线高度
    private int mDefauleLineHeight;
    private boolean mIsBold;


    public BottomYellowLineTextView(Context context) {
        this(context, null);
    }

    public BottomYellowLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomYellowLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Attributes are read by index: 0 bold, 1 line height in dp (default 4), 2 line character
        // count, 3 text, 4 colour, 5 size in px (default 16).
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomYellowLineTextView);
        mLineTextCount = typedArray.getInteger(2, 0);
        mTextColor = typedArray.getColor(4, ContextCompat.getColor(mContext, R.color.yellow));
        mText = typedArray.getString(3);
        mTextSize = typedArray.getDimensionPixelSize(5, 16);
        mIsBold = typedArray.getBoolean(0, false);
        mDefauleLineHeight = ScreenUtil.dip2px(mContext, typedArray.getInteger(1, 4));
        // The pixel size is turned into sp, because TextView.setTextSize with one argument takes
        // sp.
        mTextSize = ScreenUtil.px2sp(mContext, mTextSize);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int childWidth = 0;
        int childHeight = 0;
        int childCount = getChildCount();
        // The measured size comes from the TextView child only; the line view lies inside the
        // text's bounds, and with no text both sides end as 0.
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            int measuredHeight = childView.getMeasuredHeight();
            int measuredWidth = childView.getMeasuredWidth();
            if (childView instanceof TextView) {
                childHeight = measuredHeight;
                childWidth = measuredWidth;
            }
        }
        setMeasuredDimension(childWidth, childHeight);
    }

    /**
     * 初始化
     */
    private void init() {

        removeAllViews();
        // When CommonUtils.StringHasVluse rejects the text, the view is left empty and no line is
        // added.
        if (!CommonUtils.StringHasVluse(mText)) {
            return;
        }
        TextView textView = new TextView(mContext);
        textView.setText(mText);
        textView.setTextSize(mTextSize);
        textView.setTextColor(mTextColor);
        TextPaint textPaint = textView.getPaint();
        if(mIsBold){
            textPaint.setFakeBoldText(true);
        }else{
            textPaint.setFakeBoldText(false);
        }
        addView(textView);
        // A new view has measured sizes of 0, and 0 read as a MeasureSpec is UNSPECIFIED. So this
        // measures the text at its natural size, which addLineView needs.
        textView.measure(textView.getMeasuredWidth(), textView.getMeasuredHeight());
        addLineView(textView);
    }

    /**
     * 添加黄色线
     */
    private void addLineView(TextView textView) {

        int tvWidth = textView.getMeasuredWidth();
        int tvHeight = textView.getMeasuredHeight();
        Log.d(TAG, "init: width =  " + tvWidth);
        Log.d(TAG, "init: height =  " + tvHeight);
        View lineView = new View(mContext);
        lineView.setBackgroundResource(R.drawable.shape_me_time_underline);
        // The clamp runs before the -1 and -2 checks, so those special values pass through it.
        if(mLineTextCount >mText.length()){
            mLineTextCount = mText.length();
        }
        if (mLineTextCount == -1) {
            // Half the characters, rounded up: 5 characters give round(2.5) = 3. The result
            // replaces -1, so a later setText reuses the number, not the rule.
            mLineTextCount = Math.round(mText.length() / 2.0F);
        }
        if(mLineTextCount == -2){
            mLineTextCount = mText.length();
        }

        // Integer division goes first: a 100px wide, 3-character text gives 33 per character, so 2
        // characters make a 66px line. A count of 0 makes a zero-width line.
        int lineWidth = tvWidth/mText.length() * mLineTextCount;
        RelativeLayout.LayoutParams lineLinearLayoutParams = new RelativeLayout.LayoutParams(lineWidth, mDefauleLineHeight);
        lineLinearLayoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        lineLinearLayoutParams.addRule(ALIGN_PARENT_BOTTOM,TRUE);
        // Index 0 puts the line behind the text, aligned to the bottom right corner.
        addView(lineView, 0, lineLinearLayoutParams);
    }

    /**
     * 设置文本
     */
    public void setText(String text) {
        mText = text;
        init();
    }

    /**
     * 设置占位数
     * -1 显示字数的一半；-2显示整个字数
     */
    public void setLineTextCount(int lineTextCount) {
        mLineTextCount = lineTextCount;

        init();
    }

}
