package app.component;

public final class ConfigComponent implements s3.g_2 {

    public static final ConfigComponent INSTANCE = new ConfigComponent();

    private ConfigComponent() {
    }

    /**
     * Each call yields a new d4.d_2, built from container.c rather than container.a.
     */
    @Override
    public final Object a(s3.d_2 container) {
        return new d4.d_2(container.c(d4.h_2.class));
    }
}
