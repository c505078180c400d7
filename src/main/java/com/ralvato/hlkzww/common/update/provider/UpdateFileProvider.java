/*
 * An empty FileProvider subclass; all behaviour comes from FileProvider.
 */
package com.ralvato.hlkzww.common.update.provider;

import android.support.v4.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
