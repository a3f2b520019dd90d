/*
 * An AppGlideModule subclass with no overrides, so Glide keeps its default configuration.
 */
package com.prisario.videoeditor.base;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {
}
