/*
 * Builds one pager page from the arguments set in newInstance: it binds the photo through
 * BitmapCache, shows the title, and shows or hides the caption. The caption's visibility lives in
 * the arguments, so setCaptionVisible works whether or not the page's view exists yet.
 */
package com.mivorio.dev626560.app750232;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo screen: the photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";

    /**
     * Held only in this field, not in the arguments, so it is null on a fragment the system
     * recreates.
     */
    private BitmapCache cache;

    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionVisible, BitmapCache cache) {
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        final Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        fragment.cache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.photo_viewer, container, false);
        final Bundle args = getArguments();
        final String path = args.getString(PATH);

        // A page that the pager restores after recreation was not handed the cache.
        if (cache == null) {
            cache = BitmapCache.getInstance(getActivity());
        }
        final ImageView photo = view.findViewById(R.id.photo);
        // The tag must be set before the lookup, since the callback of a load started here fills
        // the view only while the tag still equals path.
        photo.setTag(path);
        final BitmapDrawable drawable = cache.getDrawable(path, new ImageLoadCallback(photo, path));
        if (drawable != null) {
            // On a cache hit the photo is shown at once and the tag, which only awaited a load, is
            // cleared.
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        // A long press opens the activity's menu with the wallpaper and share entries.
        registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(CAPTION));
        // Read from the arguments, so a page recreated after setCaptionVisible shows the last
        // value set.
        captionView.setVisibility(args.getBoolean(CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Kept in the arguments, so a page whose view is made later, or restored, follows it.
     */
    public void setCaptionVisible(boolean visible, boolean animated) {
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        // captionView is null until onCreateView runs; the argument stored above covers that case.
        if (captionView != null) {
            if (animated) {
                // The fade_in or fade_out animation is chosen by the new visibility; without
                // animated the change is instant.
                captionView.startAnimation(AnimationUtils.loadAnimation(getActivity(), visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
