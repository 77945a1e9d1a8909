/*
 * Draws a line of fixed height under every row of a RecyclerView, with an optional left indent.
 * The Builder turns resources into a pixel height and a colour int, and build hands them to the
 * private constructor. getItemOffsets and onDraw use the same height: the first leaves that gap
 * under each row and the second paints into it.
 */
package com.braderen.mm.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：每行下方画一条线，左侧可缩进
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Line thickness in pixels; it stays 0 if the Builder's setHeight was never called, which
     * leaves no gap.
     */
    private final int height;
    private final float leftPadding;
    private final Paint paint = new Paint();

    private DividerDecoration(int height, int color, float leftPadding) {
        this.height = height;
        this.leftPadding = leftPadding;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves height pixels below each row; e.g. with height 2, a row ending at y=100 leaves
        // y=100..102 for the line.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The indent adds to the list's own padding, e.g. padding 16 plus leftPadding 48 starts
        // the line at x=64.
        float left = parent.getPaddingLeft() + leftPadding;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            int top = parent.getChildAt(i).getBottom();
            c.drawRect(left, top, right, top + height, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int height, color;
        private float leftPadding;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param dimenRes 分割线高度的dimen资源
         */
        public Builder setHeight(int dimenRes) {
            height = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setColorResource(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /**
         * @param px 左侧缩进（像素）
         */
        public Builder setLeftPadding(float px) {
            leftPadding = px;
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(height, color, leftPadding);
        }
    }
}
