package app.component;

public final class StorageComponent implements s3.g_2 {

    public static final StorageComponent INSTANCE = new StorageComponent();

    private StorageComponent() {
    }

    @Override
    public final Object a(s3.d_2 container) {
        // Each call wraps the container's d4.a_2 in a new d4.b_2.a_2.
        return new d4.b_2.a_2(container.a(d4.a_2.class));
    }
}
