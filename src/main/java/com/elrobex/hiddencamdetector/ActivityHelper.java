/*
 * Gives screens a shared look: styleLayout paints a layout with the app's background color, and
 * styleTextView applies the inverse action-bar title text appearance to a text view.
 */
package com.elrobex.hiddencamdetector;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.medmobilelab.hidden_cam_detector.R;

/**
 * The common look of the screens.
 */
public class ActivityHelper {

    public static void styleLayout(Activity activity, RelativeLayout layout) {
        layout.setBackgroundColor(ContextCompat.getColor(activity, R.color.background));
    }

    public static void styleTextView(Activity activity, TextView textView) {
        textView.setTextAppearance(activity, R.style.TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse);
    }
}
