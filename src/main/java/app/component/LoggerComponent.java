/*
 * Stateless singleton ComponentFactory that builds a zzg from the container's MlKitContext. The
 * private constructor leaves INSTANCE as the only factory object to register.
 */
package app.component;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.mlkit.common.internal.model.zzg;
import com.google.mlkit.common.sdkinternal.MlKitContext;

public final class LoggerComponent implements ComponentFactory {
    public static final LoggerComponent INSTANCE = new LoggerComponent();

    private LoggerComponent() {
    }

    @Override
    public final Object create(ComponentContainer container) {
        // Builds a new zzg on every call, from the container's MlKitContext.
        return new zzg(container.get(MlKitContext.class));
    }
}
