/*
 * Builds a small rounded text label and adds it to the builder's parent view at one of nine keypad
 * positions. attach turns the position into a column and a row, then makes layout params of the
 * parent's own kind. Those are RelativeLayout rules, ConstraintLayout constraints, or gravity for
 * any other parent, and the margins are applied last. The builder needs its context and parent
 * view set before either attach method is called.
 */
package com.prilatec.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The "AD" sign and the report button, placed in a corner of an ad's parent view. Positions follow
 * a keypad: 1 2 3 on top, 4 5 6 in the middle, 7 8 9 at the bottom (7 bottom-left, 8
 * bottom-centre). The size is the text size in dp.
 */
public class AdSimbol {
    /**
     * The Builder object itself is kept, not copied, so setters called on it after build change
     * any labels attached later.
     */
    private final Builder builder;

    private AdSimbol(Builder builder) {
        this.builder = builder;
    }

    public void attachAdSign() {
        attach(makeLabel("AD", Color.parseColor("#66000000")));
    }

    /** The caller sets what a click on the returned view does. */
    public View attachAdReport() {
        return attach(makeLabel("i", Color.parseColor("#991A73E8")));
    }

    private TextView makeLabel(String text, int color) {
        TextView label = new TextView(builder.context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, builder.size);
        // Three dp converted to pixels; each side gets twice that, so a label has 6 dp of side
        // padding and none at the top or bottom.
        int padding = UITransfer.dpToPx(builder.context, 3);
        label.setPadding(padding * 2, 0, padding * 2, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        // Used as pixels as given, with no dp conversion; the default of 0 leaves square corners.
        background.setCornerRadius(builder.cornerRadius);
        label.setBackground(background);
        return label;
    }

    private View attach(TextView label) {
        // A position p from 1 to 9 maps to column (p-1)%3 and row (p-1)/3: 7 gives column 0 and
        // row 2, bottom-left; 5 gives column 1 and row 1, the centre.
        int column = (builder.position - 1) % 3;
        int row = (builder.position - 1) / 3;
        int[] margin = builder.margin;
        ViewGroup parent = builder.parentView;
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.MarginLayoutParams params;
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(wrap, wrap);
            relative.addRule(column == 0 ? RelativeLayout.ALIGN_PARENT_LEFT
                    : column == 1 ? RelativeLayout.CENTER_HORIZONTAL : RelativeLayout.ALIGN_PARENT_RIGHT);
            relative.addRule(row == 0 ? RelativeLayout.ALIGN_PARENT_TOP
                    : row == 1 ? RelativeLayout.CENTER_VERTICAL : RelativeLayout.ALIGN_PARENT_BOTTOM);
            params = relative;
        } else if (parent instanceof ConstraintLayout) {
            ConstraintLayout.LayoutParams constraint = new ConstraintLayout.LayoutParams(wrap, wrap);
            int id = ConstraintLayout.LayoutParams.PARENT_ID;
            // Pinning both sides centres the label, so the middle column and the middle row get
            // both constraints and the edges get only the near one; row 0, for example, is pinned
            // to the top only.
            if (column != 2) constraint.leftToLeft = id;
            if (column != 0) constraint.rightToRight = id;
            if (row != 2) constraint.topToTop = id;
            if (row != 0) constraint.bottomToBottom = id;
            params = constraint;
        } else {
            params = new FrameLayout.LayoutParams(wrap, wrap,
                    (column == 0 ? Gravity.LEFT : column == 1 ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT)
                            | (row == 0 ? Gravity.TOP : row == 1 ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM));
        }
        // Margins are pixels in left, top, right, bottom order, applied to whichever params type
        // was chosen above.
        params.setMargins(margin[0], margin[1], margin[2], margin[3]);
        parent.addView(label, params);
        return label;
    }

    public static class Builder {
        private Context context;
        private ViewGroup parentView;
        /**
         * By default a label is 10 dp text at position 7, bottom-left, with square corners and no
         * margins.
         */
        private float size = 10.0F;
        private int position = 7;
        private int cornerRadius = 0;
        private int[] margin = {0, 0, 0, 0};

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setParentView(ViewGroup parentView) {
            this.parentView = parentView;
            return this;
        }

        public Builder setSize(float size) {
            this.size = size;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setMargin(int left, int top, int right, int bottom) {
            this.margin = new int[]{left, top, right, bottom};
            return this;
        }

        public AdSimbol build() {
            return new AdSimbol(this);
        }
    }
}
