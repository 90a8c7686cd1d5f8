// Stand-in for Fabric, the crash reporting kit host: it keeps the kits the app registers.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Fabric {

    private static final List<Object> kits = new ArrayList<>();

    public static synchronized void with(Context context, Object... newKits) {
        // Kits pile up across calls here; the SDK's Fabric sets up once and ignores later calls.
        for (Object kit : newKits) {
            kits.add(kit);
        }
    }

    /** The last registered kit of the given class, or null. */
    public static synchronized <T> T getKit(Class<T> type) {
        for (int i = kits.size() - 1; i >= 0; i--) {
            if (type.isInstance(kits.get(i))) {
                return type.cast(kits.get(i));
            }
        }
        return null;
    }
}
