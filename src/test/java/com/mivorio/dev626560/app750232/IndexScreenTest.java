/*
 * Drives two gallery index screens: Gallery129864's thumbnail grid, its sizing and the screen a
 * tap opens, and the menu Gallery129865 shows on a long press. Expected sizes are worked out from
 * the display the test runs on.
 */
package com.mivorio.dev626560.app750232;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {

    @Test
    public void showsAThumbnailPerPhotoAndOpensTheTappedOne() throws Exception {
        final Gallery129864 screen = Robolectric.buildActivity(Gallery129864.class).setup().get();
        final RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycler);
        // Gallery129864 lays out two photo tiles.
        assertEquals(2, grid.getChildCount());

        final Display display = screen.getWindowManager().getDefaultDisplay();
        // A column is at most a third of the shorter side; for example 480 x 800 gives min(160,
        // 266) = 160 and 480 / 160 = 3 columns, while 800 x 480 gives 800 / 160 = 5.
        final int columns = (int) Math.ceil((double) display.getWidth() / Math.min(display.getWidth() / 3, display.getHeight() / 3));
        assertEquals(columns, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        final View second = grid.getChildAt(1);
        // A nonzero left offset shows the grid has its spacing decoration.
        assertNotEquals(0, grid.getLayoutManager().getLeftDecorationWidth(second));
        final ImageView thumbnail = (ImageView) second.findViewById(R.id.thumbnail);
        // Each thumbnail is a square of the display width split evenly among the columns.
        assertEquals(display.getWidth() / columns, thumbnail.getLayoutParams().width);
        assertEquals(display.getWidth() / columns, thumbnail.getLayoutParams().height);
        Photos.awaitImage(thumbnail);
        assertEquals(Photos.assetPixel("Gallery129864/gallery_750232_626560_129864/cyan.jpg"), Photos.shownPixel(thumbnail));

        second.performClick();
        final Intent opened = shadowOf(screen).getNextStartedActivity();
        // Tapping the second tile opens Gallery129864_Content with that tile's index 1 and
        // CLEAR_TOP set.
        assertEquals(Gallery129864_Content.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("index_position", -1));
        assertNotEquals(0, opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void aLongPressOffersWallpaperAndShareForThatPhoto() {
        final Gallery129865 screen = Robolectric.buildActivity(Gallery129865.class).setup().get();
        final RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycler);
        final ContextMenuBuilder menu = new ContextMenuBuilder(screen);
        grid.getChildAt(2).createContextMenu(menu);

        // The menu holds exactly the wallpaper and share entries, in that order; both carry id 2,
        // the same number as the pressed child's index.
        assertEquals(2, menu.size());
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
        assertEquals("Share", menu.getItem(1).getTitle().toString());
        assertEquals(2, menu.getItem(0).getItemId());
        assertEquals(2, menu.getItem(1).getItemId());
    }
}
