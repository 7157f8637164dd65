/*
 * Pool factory that returns a new, empty ArrayList on every call, so pooled instances are never
 * shared.
 */
package pool;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class ListFactory implements FactoryPools.Factory<ArrayList<?>> {

    @NonNull
    @Override
    public ArrayList<?> create() {
        return new ArrayList();
    }
}
