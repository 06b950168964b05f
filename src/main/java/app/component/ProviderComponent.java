/*
 * Stateless singleton ComponentFactory producing a
 * RemoteModelManager.RemoteModelManagerRegistration that ties CustomRemoteModel to a lazily
 * resolved zzg provider.
 */
package app.component;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.mlkit.common.internal.model.zzg;
import com.google.mlkit.common.model.CustomRemoteModel;
import com.google.mlkit.common.model.RemoteModelManager;

public final class ProviderComponent implements ComponentFactory {
    public static final ProviderComponent INSTANCE = new ProviderComponent();

    private ProviderComponent() {
    }

    @Override
    public final Object create(ComponentContainer container) {
        // Pairs CustomRemoteModel.class with the container.getProvider lookup for zzg.
        return new RemoteModelManager.RemoteModelManagerRegistration(CustomRemoteModel.class, container.getProvider((Class) zzg.class));
    }
}
