/*
 * Loads a class by name and checks it against a parent type. A missing class, or one that fails to
 * link, gives false instead of throwing.
 */
package helper;

/**
 * Class checks by name.
 */
public final class ClassUtils {
    private ClassUtils() {
    }

    /**
     * True when the class of that name can be loaded and is parent or a subclass of it.
     */
    public static boolean isSubclass(String className, Class<?> parent) {
        try {
            return parent.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
