package app.component;

public final class ProviderComponent implements s3.g_2 {
    public static final ProviderComponent INSTANCE = new ProviderComponent();

    private ProviderComponent() {
    }

    @Override
    public final Object a(s3.d_2 container) {
        // Pairs c4.a_2.class with the container.c lookup for b4.b_2.
        return new c4.d_2.a_2(c4.a_2.class, container.c(b4.b_2.class));
    }
}
