package app.component;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.mlkit.common.sdkinternal.MlKitThreadPool;

public final class HeartBeatComponent implements ComponentFactory {

    public static final HeartBeatComponent INSTANCE = new HeartBeatComponent();

    /**
     * A shared stateless factory; the private constructor leaves INSTANCE as the only one.
     */
    private HeartBeatComponent() {
    }

    @Override
    public final Object create(ComponentContainer container) {
        // Builds a new MlKitThreadPool on every call, without using the container.
        return new MlKitThreadPool();
    }
}
