/*
 * An immutable value that pairs a current theme type with a theme type; equality, hashing and the
 * text form all use both ints.
 */
package com.prisario.videoeditor.Event;

public final class ThemeState {
    private final int currentThemeType;
    private final int themeType;

    public ThemeState(int currentThemeType, int themeType) {
        this.currentThemeType = currentThemeType;
        this.themeType = themeType;
    }

    public final int getCurrentThemeType() {
        return currentThemeType;
    }

    public final int getThemeType() {
        return themeType;
    }

    @Override
    public boolean equals(Object obj) {
        // The same instance returns true at once; null or any other type fails the instanceof
        // check and gives false.
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ThemeState)) {
            return false;
        } else {
            ThemeState event = (ThemeState) obj;
            if (this.currentThemeType != event.currentThemeType) {
                return false;
            } else {
                return this.themeType == event.themeType;
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines both fields as 31 times the first plus the second; for example, (2, 3) hashes
        // to 65, and equal states always hash alike.
        return this.currentThemeType * 31 + this.themeType;
    }

    @Override
    public String toString() {
        return "EventThemeState(currentThemeType=" + this.currentThemeType + ", themeType=" + this.themeType + ")";
    }
}
