package com.mivorio.dev626560.app750232.ads;

/**
 * Where on a screen an ad banner is placed.
 */
public enum AdPlacement {
    CONTENT
}
