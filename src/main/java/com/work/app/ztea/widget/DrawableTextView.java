/*
 * Centres a TextView's text together with its left or right compound drawable by shifting the
 * canvas in onDraw before the normal drawing runs; with neither drawable present it falls back to
 * centre gravity.
 */
package com.work.app.ztea.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

public class DrawableTextView extends AppCompatTextView {

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Shifts the canvas so the text and its left/right drawable are centred together
    @Override
    protected void onDraw(Canvas canvas) {
        // Only the left (index 0) and right (index 2) drawables are considered; top and bottom
        // ones are ignored.
        Drawable[] drawables = getCompoundDrawables();
        if (null != drawables) {
            int textwidth = (int) getPaint()
                    .measureText(this.getText().toString());
            Drawable leftdDrawable = drawables[0];
            if (null != leftdDrawable) {

                // START gravity pins text and drawable to the left, then the translate moves them
                // right by half the free space. Example: width 300, text 100, drawable padding 10,
                // drawable 20 and no view padding give 130 of content and a shift of (300-130)/2 =
                // 85.
                setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                float textWidth = textwidth + getCompoundDrawablePadding()
                        + leftdDrawable.getIntrinsicWidth();

                // When the content is wider than the view, no shift is made and the content stays
                // start-aligned.
                if ((getWidth() - textWidth) >= 0.0F) {
                    canvas.translate(
                            (getWidth() - textWidth - getPaddingRight() - getPaddingLeft()) / 2.0F,
                            0.0F);
                }
            }
            Drawable rightDrawable = drawables[2];
            if (null != rightDrawable) {
                // Mirror of the left case: END gravity plus a negative shift pulls the content
                // back toward the centre.
                setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                float textWidth = textwidth + getCompoundDrawablePadding()
                        + rightDrawable.getIntrinsicWidth();
                if ((getWidth() - textWidth) >= 0.0F) {
                    canvas.translate(
                            -(getWidth() - textWidth - getPaddingRight() - getPaddingLeft()) / 2.0F,
                            0.0F);
                }
            }
            if (null == rightDrawable && null == leftdDrawable) {
                setGravity(Gravity.CENTER);
            }
        }
        super.onDraw(canvas);

    }
}
