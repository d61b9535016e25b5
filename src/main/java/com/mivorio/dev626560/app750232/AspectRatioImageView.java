/*
 * Sizes an ImageView from its drawable's aspect ratio, optionally capped by a fraction of a chosen
 * ancestor's size. The styled attributes are read once, in the constructor, into final fields.
 * onMeasure first finds the space left inside the padding and may shrink it to the ancestor bound.
 * It then replaces one or both measure specs with EXACTLY sizes scaled from the drawable's
 * intrinsic dimensions, and hands the result to ImageView.
 */
package com.mivorio.dev626560.app750232;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final boolean widthBased;
    private final boolean heightBased;
    private final int parentId;
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        // basedOn is a bit set: bit 1 sizes from width, bit 2 from height, 3 from both; the
        // default 0 leaves measuring to ImageView.
        widthBased = (a.getInt(R.styleable.AspectRatioImageView_basedOn, 0) & 1) == 1;
        heightBased = (a.getInt(R.styleable.AspectRatioImageView_basedOn, 0) & 2) == 2;
        // A parentId of -1 means no ancestor bound. Both ratios default to 1.0, and when both stay
        // at 1.0 the ancestor search is skipped even if an id is set.
        parentId = a.getResourceId(R.styleable.AspectRatioImageView_parentId, -1);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int addW = getPaddingLeft() + getPaddingRight();
        int addH = getPaddingTop() + getPaddingBottom();

        // These are content sizes: the spec size minus the padding. Only the size is read, so the
        // spec mode is ignored here.
        double maxW = MeasureSpec.getSize(widthMeasureSpec) - addW;
        double maxH = MeasureSpec.getSize(heightMeasureSpec) - addH;

        // Limit the available size to a fraction of the ancestor with the configured id
        if ((parentId != -1) && ((widthRatio != 1.0) || (heightRatio != 1.0))) {
            double pw = 0;
            double ph = 0;

            // Walks up the hierarchy and stops at the first ancestor whose id matches. The loop
            // also ends when a parent is not a View, so an id that is never found leaves both
            // bounds unchanged.
            for (ViewParent vp = getParent(); vp instanceof View; vp = vp.getParent()) {
                final View p = (View) vp;
                if (p.getId() == parentId) {
                    ViewGroup.LayoutParams lps = p.getLayoutParams();

                    if (lps != null) {
                        // Uses the ancestor's fixed layout size when it is positive, and otherwise
                        // its measured size. For example, a width of 1000 with a widthRatio of 0.5
                        // and 20 px of horizontal padding gives pw = 480.
                        pw = ((lps.width > 0) ? lps.width : p.getMeasuredWidth()) * widthRatio - addW;
                        ph = ((lps.height > 0) ? lps.height : p.getMeasuredHeight()) * heightRatio - addH;

                        // The bound can only tighten maxW, never enlarge it, and a non-positive
                        // bound is ignored.
                        if ((pw > 0) && (maxW > pw)) {
                            maxW = pw;
                        }

                        if ((ph > 0) && (maxH > ph)) {
                            maxH = ph;
                        }
                    }

                    break;
                }
            }
        }

        Drawable drawable = getDrawable();

        if (drawable != null) {
            if (widthBased && heightBased) {
                int dw = drawable.getIntrinsicWidth();
                int dh = drawable.getIntrinsicHeight();

                if ((dw > 0) && (dh > 0)) {
                    // Takes the smaller scale so the image fits both limits. For example, maxW
                    // 400, maxH 300 and a 200x100 drawable give scales of 2 and 3; the smaller, 2,
                    // yields 400x200 plus padding. Math.abs keeps the scale non-negative when the
                    // padding exceeds the spec size.
                    double ratio = Math.min(Math.abs(maxW / dw), Math.abs(maxH / dh));
                    // Adding 0.5 before the int cast rounds to the nearest pixel.
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (dw * ratio + 0.5) + addW, MeasureSpec.EXACTLY);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (dh * ratio + 0.5) + addH, MeasureSpec.EXACTLY);
                }
            } else if (widthBased) {
                int dw = drawable.getIntrinsicWidth();

                if (dw > 0) {
                    // Keeps the incoming width spec and derives the height as maxW * dh / dw. For
                    // example, maxW 300 and a 600x400 drawable give a height of 200 plus the
                    // vertical padding.
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (0.5 + maxW * drawable.getIntrinsicHeight() / dw) + addH, MeasureSpec.EXACTLY);
                }
            } else if (heightBased) {
                int dh = drawable.getIntrinsicHeight();

                if (dh > 0) {
                    // Mirrors the width-based case: for example, maxH 200 and a 600x400 drawable
                    // give a width of 300 plus the horizontal padding.
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (0.5 + maxH * drawable.getIntrinsicWidth() / dh) + addW, MeasureSpec.EXACTLY);
                }
            }
        }

        // With no drawable, with basedOn 0, or with a non-positive intrinsic size, the original
        // specs reach ImageView unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
