package app.component;

public final class ClientInfoComponent implements s3.g_2 {

    public static final ClientInfoComponent INSTANCE = new ClientInfoComponent();

    /**
     * A shared stateless factory; the private constructor leaves INSTANCE as the only one.
     */
    private ClientInfoComponent() {
    }

    @Override
    public final Object a(s3.d_2 container) {
        // Builds a new object on every call, from the container's d4.g_2.
        return new e4.c_2(container.a(d4.g_2.class));
    }
}
