/*
 * Builds the start screen's list from the title strings and, on a tap, starts the gallery class at
 * the tapped row's index. The two arrays are matched by index, so a gallery's title, its row and
 * its class share one position.
 */
package com.mivorio.dev626560.app750232;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The start screen: lists the galleries by title and opens the one tapped.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * A gallery's index here is the id that AppConfig.getGalleryId reports for it, so reordering
     * this array changes those ids.
     */
    static final Class<?>[] GALLERIES = {Gallery129863.class, Gallery129864.class, Gallery129865.class, Gallery129866.class};

    private static final int[] TITLES = {R.string.Gallery129863_activity_title, R.string.Gallery129864_activity_title,
            R.string.Gallery129865_activity_title, R.string.Gallery129866_activity_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        final ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index, which matches GALLERIES because the rows come from
                // TITLES in the same order.
                startActivity(new Intent(MainActivity.this, GALLERIES[position]));
            }
        });
        setContentView(list);
    }
}
