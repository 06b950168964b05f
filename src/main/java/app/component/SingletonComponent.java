/*
 * Stateless singleton ComponentFactory that supplies the container with the Cleaner from
 * Cleaner.create(), the type StorageComponent's factory asks for through
 * container.get(Cleaner.class).
 */
package app.component;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.mlkit.common.sdkinternal.Cleaner;

public final class SingletonComponent implements ComponentFactory {

    public static final SingletonComponent INSTANCE = new SingletonComponent();

    private SingletonComponent() {
    }

    @Override
    public final Object create(ComponentContainer container) {
        // Returns whatever Cleaner.create() gives rather than building a new object.
        return Cleaner.create();
    }
}
