/*
 * Stateless singleton ComponentFactory that gives the container an ExecutorSelector wired to a
 * provider of MlKitThreadPool.
 */
package app.component;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.mlkit.common.sdkinternal.ExecutorSelector;
import com.google.mlkit.common.sdkinternal.MlKitThreadPool;

public final class ConfigComponent implements ComponentFactory {

    public static final ConfigComponent INSTANCE = new ConfigComponent();

    private ConfigComponent() {
    }

    /**
     * Each call yields a new ExecutorSelector, built from container.getProvider rather than container.get.
     */
    @Override
    public final Object create(ComponentContainer container) {
        // The provider is passed on unresolved, so the MlKitThreadPool is looked up only when, and
        // if, that provider's get is called, not while this factory runs.
        return new ExecutorSelector(container.getProvider(MlKitThreadPool.class));
    }
}
