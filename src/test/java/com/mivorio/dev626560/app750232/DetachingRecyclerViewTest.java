/*
 * Checks that the grid in Gallery129865's layout drops its adapter once it is removed from its
 * parent.
 */
package com.mivorio.dev626560.app750232;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DetachingRecyclerViewTest {

    @Test
    public void letsGoOfItsAdapterWhenDetached() {
        final Gallery129865 screen = Robolectric.buildActivity(Gallery129865.class).setup().get();
        final RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycler);
        assertNotNull(grid.getAdapter());

        ((ViewGroup) grid.getParent()).removeView(grid);
        assertNull(grid.getAdapter());
    }
}
