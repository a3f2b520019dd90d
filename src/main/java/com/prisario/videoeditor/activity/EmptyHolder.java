/*
 * Final class with no fields or methods, so it holds no state.
 */
package com.prisario.videoeditor.activity;

public final class EmptyHolder {
}
