package app.component;

public final class HeartBeatComponent implements s3.g_2 {

    public static final HeartBeatComponent INSTANCE = new HeartBeatComponent();

    /**
     * A shared stateless factory; the private constructor leaves INSTANCE as the only one.
     */
    private HeartBeatComponent() {
    }

    @Override
    public final Object a(s3.d_2 container) {
        // Builds a new d4.h_2 on every call, without using the container.
        return new d4.h_2();
    }
}
