/*
 * getAliasMap hands out the single HashMap itself, not a copy, so entries put into it are seen by
 * every caller; the nested holder creates the map on first use.
 */
package u5;

import java.util.HashMap;
import java.util.Map;

/**
 * Former names of themes, mapped to the ThemeEnum name they are saved under now, for projects saved
 * under an older name. No theme of this build has been renamed, so the map is empty.
 */
public class ThemeNameAliases {

    public static class AliasMapHolder {
        private static final Map<String, String> ALIASES = new HashMap<>();

        public static Map<String, String> getAliasMap() {
            return ALIASES;
        }
    }
}
