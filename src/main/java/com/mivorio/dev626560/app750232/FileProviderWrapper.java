/*
 * Adds nothing to FileProvider; all of its behavior is inherited.
 */
package com.mivorio.dev626560.app750232;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
