/*
 * Registers the five birthday theme classes as one theme catalog group.
 */
package app.theme.birthday;

import com.prisario.mediasdk.module.opengl.filter.ThemeFilter;

import java.util.Arrays;
import java.util.List;

import themes.ThemeCatalog;

public class ThemeRegistry extends ThemeCatalog.Group {

  /**
   * This is a fixed-size list in declaration order, returned as is by getThemeClasses.
   */
  private static final List<Class<? extends ThemeFilter>> themeClasses = Arrays.asList(
      BirthdayFirstTheme.class,
      BirthdaySecondTheme.class,
      BirthdayThirdTheme.class,
      BirthdayFourthTheme.class,
      BirthdayHeartTheme.class
  );

  @Override
  public List<Class<? extends ThemeFilter>> getThemeClasses() {
    return themeClasses;
  }
}
