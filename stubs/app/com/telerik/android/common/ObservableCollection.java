/* Stand-in for the Telerik chart library class of this name (not served by any registry): only the members the app calls. */
package com.telerik.android.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list that tells its listeners when it changes; between beginUpdate and endUpdate the changes
 * are told once, at endUpdate.
 */
public class ObservableCollection<E> extends ArrayList<E> {
    private final List<Runnable> changeListeners = new ArrayList<>();
    private boolean updating;

    public void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public void beginUpdate() {
        updating = true;
    }

    public void endUpdate() {
        updating = false;
        changed();
    }

    private void changed() {
        if (!updating) {
            for (Runnable listener : changeListeners)
                listener.run();
        }
    }

    @Override
    public boolean add(E e) {
        super.add(e);
        changed();
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        boolean result = super.addAll(c);
        changed();
        return result;
    }

    @Override
    public boolean remove(Object o) {
        boolean result = super.remove(o);
        changed();
        return result;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        boolean result = super.removeAll(c);
        changed();
        return result;
    }

    @Override
    public void clear() {
        super.clear();
        changed();
    }
}
