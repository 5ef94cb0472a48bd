/*
 * Subclasses FileProvider with no added behaviour, giving it a class name of its own.
 */
package com.ck.sdk;

import android.support.v4.content.FileProvider;

public class GDTFileProvider extends FileProvider {
}
