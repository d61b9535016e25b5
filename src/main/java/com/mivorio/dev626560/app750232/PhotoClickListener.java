package com.mivorio.dev626560.app750232;

/**
 * Told which grid position was tapped.
 */
public interface PhotoClickListener {
    void onPhotoClick(int position);
}
