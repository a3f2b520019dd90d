/*
 * Static utility class offering a resetPieceData entry point that takes a media list listener and
 * a string.
 */
package com.prisario.videoeditor.activity;

public final class ActionHelper {


    public static void resetPieceData(MediaListListener listener , String s){
    }
}
