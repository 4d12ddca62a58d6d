package com.yr.wifiyx.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A page's title bar with a back arrow at its left. A tap on the arrow calls the back listener,
 * then finishes the page unless the listener already did. Children in the layout (a title) stay.
 */
public class CommonTitleBar extends RelativeLayout {

    public interface OnBackListener {
        void onBack(View view);
    }

    private OnBackListener backListener;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView back = new TextView(context);
        back.setText("←");
        back.setTextColor(Color.WHITE);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        back.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        back.setPadding(padding, 0, padding, 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_START);
        addView(back, params);
        back.setOnClickListener(v -> {
            if (backListener != null) {
                backListener.onBack(v);
            }
            Activity activity = (Activity) getContext();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        });
    }

    public void setBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }
}
