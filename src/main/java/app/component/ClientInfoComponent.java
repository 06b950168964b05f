/*
 * Singleton ComponentFactory whose create builds a ModelFileHelper from the container's
 * MlKitContext. The private constructor leaves INSTANCE as the only object, so every registration
 * shares this one stateless factory.
 */
package app.component;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.common.sdkinternal.model.ModelFileHelper;

public final class ClientInfoComponent implements ComponentFactory {

    public static final ClientInfoComponent INSTANCE = new ClientInfoComponent();

    private ClientInfoComponent() {
    }

    @Override
    public final Object create(ComponentContainer container) {
        // Builds a new object on every call, from the container's MlKitContext.
        return new ModelFileHelper(container.get(MlKitContext.class));
    }
}
