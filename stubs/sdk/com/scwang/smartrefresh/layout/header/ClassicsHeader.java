// Stand-in for SmartRefreshLayout 1.x (header declared in layouts; SmartRefreshLayout hides it and shows its own spinner).
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Draws nothing here; the library header shows an arrow and status text.
 */
public class ClassicsHeader extends RelativeLayout {
    public ClassicsHeader(Context context) {
        super(context);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
