/*
 * Checks navigation: MainActivity lists the four gallery titles in order, and tapping one starts
 * the matching gallery screen. A gallery screen shows its title with Up enabled, and Up starts
 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the gallery.
 */
package com.mivorio.dev626560.app750232;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /** The README's start command runs this test: it prints what the start screen lists. */
    @Test
    public void listsTheFourGalleriesAndOpensTheOneTapped() {
        final MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list is the only view placed directly in the activity's content frame, so it is
        // child 0.
        final ListView list = (ListView) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
        final List<Object> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(list.getItemAtPosition(i));
        }
        System.out.println("The start screen lists: " + titles);
        assertEquals(Arrays.asList("Warm Colours", "Cool Colours", "Bright Colours", "Earth Colours"), titles);

        // Position 2 is "Bright Colours", which must start Gallery129865.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(Gallery129865.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upFromAGalleryScreenLeadsBackToTheStart() {
        final Gallery129864_Content screen = Robolectric.buildActivity(Gallery129864_Content.class).setup().get();
        assertEquals("Cool Colours", screen.getSupportActionBar().getTitle().toString());
        assertNotEquals(0, screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // The screen must report its parent as not reachable for the name "holo".
        assertFalse(new MivorioActivity.ParentThemeChecker().isParentReachable(screen, "holo"));

        // android.R.id.home is the item id of the action bar's Up button.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        final Intent up = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertNotEquals(0, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The gallery finishes itself after starting the start screen, so it does not stay behind
        // it.
        assertTrue(screen.isFinishing());
    }
}
