package com.mivorio.dev626560.app750232;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pager of the photo screens.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * The page view being acted on; the photo screens let go of it when another page is selected.
     */
    public View currentTarget;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
