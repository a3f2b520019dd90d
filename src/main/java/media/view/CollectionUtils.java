/*
 * All emptiness checks share isEmpty, which picks its rule by the value's runtime type. The alias
 * names all route to it, so they behave the same whatever the name suggests. The blank checks go
 * further and treat whitespace-only text as empty.
 */
package media.view;

import android.view.Menu;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Null and empty checks for any value: strings, collections, maps, arrays.
 */
public class CollectionUtils {

    /** True for null, an empty CharSequence, Collection or Map, and an array of length 0. */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        // Array.getLength covers primitive arrays such as int[] too, which a cast to Object[]
        // would not.
        if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        // Any other non-null value counts as not empty, for example 0 or Boolean false.
        return false;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    public static boolean isNull(Object value) {
        return value == null;
    }

    /**
     * Only a null test, unlike the empty checks around it.
     */
    public static boolean isNullAction(Object value) {
        return value == null;
    }

    public static boolean isNullOrEmpty(Object value) {
        return isEmpty(value);
    }

    public static boolean isEmptyText(Object value) {
        return isEmpty(value);
    }

    public static boolean isTextEmpty(Object value) {
        return isEmpty(value);
    }

    public static boolean isEmptyPath(Object value) {
        return isEmpty(value);
    }

    public static boolean isListEmpty(Object value) {
        return isEmpty(value);
    }

    public static boolean isEmptyList(Object value) {
        return isEmpty(value);
    }

    public static boolean isEmptyArray(Object value) {
        return isEmpty(value);
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        // trim drops spaces, tabs and newlines at both ends, so "  " is blank and " a " is not.
        return text == null || text.toString().trim().isEmpty();
    }

    /** Text that is not blank. */
    public static boolean hasContent(CharSequence text) {
        return !isBlank(text);
    }

    /**
     * A menu with no items counts as empty; hidden items still count.
     */
    public static boolean isMenuEmpty(Menu menu) {
        return menu == null || menu.size() == 0;
    }

    /** Size of a collection; 0 for null. */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
