package app.component;

import java.util.Set;

public final class SetComponent implements s3.g_2 {

    public static final SetComponent INSTANCE = new SetComponent();

    private SetComponent() {
    }

    @Override
    public final Object a(s3.d_2 container) {
        // Takes every registered c4.d_2.a_2 as one set; the set may be empty.
        Set set = container.b(c4.d_2.a_2.class);
        return new c4.d_2(set);
    }
}
