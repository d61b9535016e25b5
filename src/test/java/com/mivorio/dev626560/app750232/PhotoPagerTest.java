/*
 * Robolectric tests for the photo pager screens: opening at the photo named by the
 * "index_position" extra, switching captions on every page and keeping that choice through
 * recreation, and the options and context menus. Each test builds a screen with Robolectric,
 * drives it through menu clicks and the main looper, then reads the pages back. Pages are found
 * through the adapter's map from position to a weak fragment reference, which holds only pages the
 * pager has created.
 */
package com.mivorio.dev626560.app750232;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.lang.ref.WeakReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {

    /**
     * Returns the fragment's view for a page. It throws NullPointerException when the position has
     * no entry in the map or its fragment has been collected, so callers must only ask for pages
     * the pager has made live.
     */
    private static View page(Map<Integer, WeakReference<Fragment>> pages, int position) {
        return pages.get(position).get().getView();
    }

    /**
     * Gives one of the View visibility constants for the caption on that page, so tests can
     * compare it with View.VISIBLE or View.GONE.
     */
    private static int captionVisibility(Map<Integer, WeakReference<Fragment>> pages, int position) {
        return page(pages, position).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void opensOnTheGivenPhotoWithItsTitleAndCaption() throws Exception {
        // setup() runs create, start and resume, so the pager and its first pages exist before the
        // asserts. Position 2 in this gallery is the purple photo checked below.
        final Gallery129865_Content screen = Robolectric.buildActivity(Gallery129865_Content.class,
                new Intent().putExtra("index_position", 2)).setup().get();
        assertEquals(2, screen.pager.getCurrentItem());

        final View page = page(screen.pagerAdapter.fragmentRefs, 2);
        assertEquals("Purple", ((TextView) page.findViewById(R.id.title)).getText().toString());
        final TextView caption = (TextView) page.findViewById(R.id.caption);
        assertEquals("A solid purple placeholder photo.", caption.getText().toString());
        assertEquals(View.VISIBLE, caption.getVisibility());
        final ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // The image is decoded in the background, so the drawable must be awaited before a pixel
        // can be read. Pixel (1,1) of what the view shows is then compared with pixel (1,1) of the
        // asset's own decode.
        Photos.awaitImage(photo);
        assertEquals(Photos.assetPixel("Gallery129865/gallery_750232_626560_129865/purple.jpg"), Photos.shownPixel(photo));

        // With no extra, the pager starts at position 0.
        final Gallery129865_Content unindexed = Robolectric.buildActivity(Gallery129865_Content.class).setup().get();
        assertEquals(0, unindexed.pager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() {
        final ActivityController<Gallery129863_Content> controller = Robolectric.buildActivity(Gallery129863_Content.class).setup();
        Gallery129863_Content screen = controller.get();
        // At position 0 the pager's default offscreen limit of one keeps pages 0 and 1 live, so
        // only those two exist when the toggle runs.
        shadowOf(screen).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, captionVisibility(screen.pagerAdapter.fragmentRefs, 0));
        assertEquals(View.GONE, captionVisibility(screen.pagerAdapter.fragmentRefs, 1));

        // Page 2 was not live when the captions went off.
        screen.viewPager.setCurrentItem(2, false);
        // Idling the main looper lets the pager create page 2's fragment and view, which must then
        // pick up the caption state set earlier.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionVisibility(screen.pagerAdapter.fragmentRefs, 2));

        // recreate() tears the activity down and builds a new one from saved state. The caption
        // choice has to come through that state, and `screen` must point at the new instance.
        screen = controller.recreate().get();
        assertEquals(View.GONE, captionVisibility(screen.pagerAdapter.fragmentRefs, 2));
        // A second click turns captions back on, on live pages 1 and 2.
        shadowOf(screen).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(screen.pagerAdapter.fragmentRefs, 1));
        assertEquals(View.VISIBLE, captionVisibility(screen.pagerAdapter.fragmentRefs, 2));
    }

    @Test
    public void theMenusOfferCaptionsWallpaperAndShare() {
        final Gallery129864_Content screen = Robolectric.buildActivity(Gallery129864_Content.class).setup().get();
        // A PopupMenu supplies a real Menu for onCreateOptionsMenu to inflate into. The screen
        // expects exactly three items.
        final PopupMenu options = new PopupMenu(screen, screen.viewPager);
        screen.onCreateOptionsMenu(options.getMenu());
        assertEquals(3, options.getMenu().size());
        assertNotNull(options.getMenu().findItem(R.id.captions));
        assertNotNull(options.getMenu().findItem(R.id.set_as_wallpaper));
        assertNotNull(options.getMenu().findItem(R.id.share));

        // The photo view adds its context items to this builder. Group 1 is the wallpaper item and
        // group 3 the share item, the same groups that WallpaperTest and ShareTest pass to
        // onContextItemSelected.
        final ContextMenuBuilder menu = new ContextMenuBuilder(screen);
        // This screen's adapter exposes its page map as `adapter.fragments`, not
        // `pagerAdapter.fragmentRefs` as on the other pager screens.
        page(screen.adapter.fragments, 0).findViewById(R.id.photo).createContextMenu(menu);
        assertEquals(2, menu.size());
        assertEquals(1, menu.getItem(0).getGroupId());
        assertEquals(3, menu.getItem(1).getGroupId());
    }
}
