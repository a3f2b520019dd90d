// Stand-in for the billing wrapper's listener list.
package billing;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Listeners<T> {
    private final List<T> list = new CopyOnWriteArrayList<>();

    public void addListener(T listener) {
        if (!list.contains(listener)) list.add(listener);
    }

    public void removeListener(T listener) {
        list.remove(listener);
    }

    public void register(T listener) {
        addListener(listener);
    }

    public void unregister(T listener) {
        removeListener(listener);
    }

    List<T> snapshot() {
        return new ArrayList<>(list);
    }
}
