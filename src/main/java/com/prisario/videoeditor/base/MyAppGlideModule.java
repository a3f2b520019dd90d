package com.prisario.videoeditor.base;

import r0.a_2;

/**
 * Present so Glide can pick up the app-level module configuration.
 */
public final class MyAppGlideModule extends a_2 {
}
