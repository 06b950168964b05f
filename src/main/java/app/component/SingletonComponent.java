package app.component;

public final class SingletonComponent implements s3.g_2 {

    public static final SingletonComponent INSTANCE = new SingletonComponent();

    private SingletonComponent() {
    }

    @Override
    public final Object a(s3.d_2 container) {
        // Returns whatever d4.a_2.a() gives rather than building a new object.
        return d4.a_2.a();
    }
}
