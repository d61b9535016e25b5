/*
 * Checks how AspectRatioImageView sizes itself to its drawable's 400 x 300 ratio under the
 * basedOn, parentId, widthRatio and heightRatio attributes. Every case measures with exact specs
 * and expects sizes other than the specs, so the view's own measuring decides each result.
 */
package com.mivorio.dev626560.app750232;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioImageViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * basedOn is given as a flag string, so "width|height" sets both flags.
     */
    private static AttributeSetBuilder basedOn(String flags) {
        return Robolectric.buildAttributeSet().addAttribute(R.attr.basedOn, flags);
    }

    private AspectRatioImageView view(AttributeSetBuilder attrs) {
        final AspectRatioImageView view = new AspectRatioImageView(activity, attrs.build());
        final ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(400);
        drawable.setIntrinsicHeight(300);
        view.setImageDrawable(drawable);
        return view;
    }

    /**
     * Exact specs give the space on offer; the assertions show the view choosing a smaller size
     * within it.
     */
    private static void measure(View view, int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Test
    public void keepsTheDrawablesRatioFromWidthHeightOrBoth() {
        // Width 800 is kept: 800 x 3 / 4 = 600, and the offered 2000 height is ignored.
        final AspectRatioImageView widthBased = view(basedOn("width"));
        measure(widthBased, 800, 2000);
        assertEquals(800, widthBased.getMeasuredWidth());
        assertEquals(600, widthBased.getMeasuredHeight());

        // Height 600 is kept: 600 x 4 / 3 = 800.
        final AspectRatioImageView heightBased = view(basedOn("height"));
        measure(heightBased, 2000, 600);
        assertEquals(800, heightBased.getMeasuredWidth());
        assertEquals(600, heightBased.getMeasuredHeight());

        // Both flags fit the ratio inside 800 x 900: from the width, 600 high fits, while from the
        // height, 1200 wide would not.
        final AspectRatioImageView both = view(basedOn("width|height"));
        measure(both, 800, 900);
        assertEquals(800, both.getMeasuredWidth());
        assertEquals(600, both.getMeasuredHeight());
    }

    @Test
    public void theNamedAncestorCapsTheSpace() {
        final FrameLayout ancestor = new FrameLayout(activity);
        ancestor.setId(R.id.pager);
        final FrameLayout parent = new FrameLayout(activity);
        ancestor.addView(parent);
        // The ancestor is never attached or measured, so its 1000 x 1000 size is given only by
        // these layout params; with the ratios 0.5 and 0.3 that caps 500 x 300 before padding.
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(1000, 1000));
        final AspectRatioImageView view = view(basedOn("width|height")
                .addAttribute(R.attr.parentId, "@com.mivorio.dev626560.app750232:id/pager")
                .addAttribute(R.attr.widthRatio, "0.5")
                .addAttribute(R.attr.heightRatio, "0.3"));
        parent.addView(view);
        view.setPadding(10, 10, 10, 10);

        measure(view, 1000, 1000);
        // Caps 480 x 280 inside the padding: 400 x 300 fits as 373 x 280.
        assertEquals(373 + 20, view.getMeasuredWidth());
        assertEquals(280 + 20, view.getMeasuredHeight());

        // No ancestor in its window has the id: the walk ends at the window's root, uncapped.
        parent.removeView(view);
        activity.setContentView(view);
        measure(view, 1000, 1000);
        // Uncapped, the 980 x 980 inside the padding is width-bound: 980 x 3 / 4 = 735.
        assertEquals(980 + 20, view.getMeasuredWidth());
        assertEquals(735 + 20, view.getMeasuredHeight());
    }
}
