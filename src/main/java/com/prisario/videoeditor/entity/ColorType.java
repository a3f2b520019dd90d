/*
 * Selects between the two kinds of colour; the constants carry no data of their own.
 */
package com.prisario.videoeditor.entity;

/**
 * The two colour lists of the text editor: plain colours and two-colour gradients.
 */
public enum ColorType {
    COLOR, GRADIENT_COLOR
}
