/*
 * Stateless singleton ComponentFactory that builds a RemoteModelManager from all
 * RemoteModelManager.RemoteModelManagerRegistration components in the container, such as the one
 * ProviderComponent creates.
 */
package app.component;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.mlkit.common.model.RemoteModelManager;

import java.util.Set;

public final class SetComponent implements ComponentFactory {

    public static final SetComponent INSTANCE = new SetComponent();

    private SetComponent() {
    }

    @Override
    public final Object create(ComponentContainer container) {
        // Takes every registered RemoteModelManager.RemoteModelManagerRegistration as one set; the set may be empty.
        Set set = container.setOf(RemoteModelManager.RemoteModelManagerRegistration.class);
        // Each call builds a new RemoteModelManager around the set it just fetched.
        return new RemoteModelManager(set);
    }
}
