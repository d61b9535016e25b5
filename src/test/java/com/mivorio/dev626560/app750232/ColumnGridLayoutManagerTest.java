/*
 * Checks ColumnGridLayoutManager's column count: on a large screen it picks the count whose column
 * width is nearest the screen's upright width divided by the default count, and otherwise it keeps
 * the default. The qualifiers give a 1000 x 1600 px screen at mdpi.
 */
package com.mivorio.dev626560.app750232;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h1600dp-large-mdpi")
public class ColumnGridLayoutManagerTest {

    /** A 1600 px wide grid with 2 columns by default, on a screen whose upright width is 1000 px. */
    private static ColumnGridLayoutManager attachedGrid() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RecyclerView recycler = new RecyclerView(activity);
        final ColumnGridLayoutManager grid = new ColumnGridLayoutManager(activity, 2);
        recycler.setLayoutManager(grid);
        // The 1600 px wide content is the width the count is chosen from.
        activity.setContentView(recycler, new ViewGroup.LayoutParams(1600, 100));
        // Attached before layout, at width 0: the default until the width is known.
        assertEquals(2, grid.getSpanCount());
        // Idling the main looper runs the pending layout, after which the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    @Test
    public void aLargeScreenTakesTheColumnCountClosestToTheReferenceWidth() {
        // 1000 / 2 = 500 wide columns wanted: 1600 / 3 = 533 is closest.
        assertEquals(3, attachedGrid().getSpanCount());

        // A normal-size screen keeps the default 2 even though the widths are unchanged.
        RuntimeEnvironment.setQualifiers("normal");
        assertEquals(2, attachedGrid().getSpanCount());
    }

    @Test
    public void aReattachedGridStartsAgainFromTheDefaultItWasMadeWith() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RecyclerView recycler = new RecyclerView(activity);
        final ColumnGridLayoutManager grid = new ColumnGridLayoutManager(activity, 2);
        recycler.setLayoutManager(grid);
        for (int attach = 0; attach < 2; attach++) {
            activity.setContentView(recycler, new ViewGroup.LayoutParams(1600, 100));
            shadowOf(Looper.getMainLooper()).idle();
            // Had the 3 chosen first become the default, the second attach would want 1000 / 3 =
            // 333 px columns and get 1600 / 5 = 320, so 5; getting 3 again shows each attach
            // starts from 2.
            assertEquals(3, grid.getSpanCount());
            activity.setContentView(new View(activity));
        }
    }
}
