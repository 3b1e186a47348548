/*
 * Empty subclass of AndroidX FileProvider; all behavior is inherited.
 */
package com.vivo.ad.provider;

import androidx.core.content.FileProvider;

public class VIVOFileProvider extends FileProvider {
}
