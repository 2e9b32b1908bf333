package com.ucweb.union.ui.layout;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class LayoutUtils
{
    /**
     * One shared instance; every view given it holds the same object, so changing its fields
     * affects all of them.
     */
    public static final FrameLayout.LayoutParams fillLayoutParams;
    static
    {
        fillLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.FILL);
    }

    public static FrameLayout.LayoutParams createLayoutParams(int width, int height, int gravity)
    {
        return new FrameLayout.LayoutParams(width, height, gravity);
    }

    public static void applyLayoutParams(View view, int width, int height, int gravity) {
        view.setLayoutParams(createLayoutParams(width, height, gravity));
    }

    // margins: left, top, right, bottom
    public static void setMargins(View view, int... margins) {
        // Throws if the view's params are null or not margin params, or if fewer than four margins
        // are passed; the new values are not laid out again here.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = margins[3];
        layoutParams.rightMargin = margins[2];
        layoutParams.topMargin = margins[1];
        layoutParams.leftMargin = margins[0];
    }
}
