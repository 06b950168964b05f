/*
 * Stateless singleton ComponentFactory that turns the container's Cleaner, such as the one
 * SingletonComponent supplies, into a CloseGuard.Factory backed by that Cleaner.
 */
package app.component;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.mlkit.common.sdkinternal.Cleaner;
import com.google.mlkit.common.sdkinternal.CloseGuard;

public final class StorageComponent implements ComponentFactory {

    public static final StorageComponent INSTANCE = new StorageComponent();

    private StorageComponent() {
    }

    @Override
    public final Object create(ComponentContainer container) {
        // Each call wraps the container's Cleaner in a new CloseGuard.Factory.
        return new CloseGuard.Factory(container.get(Cleaner.class));
    }
}
