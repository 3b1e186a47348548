package com.evsarix;

import androidx.core.content.FileProvider;

/**
 * Adds no members, so all behaviour comes from androidx FileProvider.
 */
public class StorageFileProvider extends FileProvider {

}
