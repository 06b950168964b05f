package app.component;

public final class LoggerComponent implements s3.g_2 {
    public static final LoggerComponent INSTANCE = new LoggerComponent();

    private LoggerComponent() {
    }

    @Override
    public final Object a(s3.d_2 container) {
        // Builds a new b4.b_2 on every call, from the container's d4.g_2.
        return new b4.b_2(container.a(d4.g_2.class));
    }
}
