/*
 * Lets a component consume a back press and report whether it did.
 */
package com.prisario.videoeditor.fragment;

public interface BackPressHandler {

    boolean onBackPressed();

}
