// Stands in for ML Kit's MlKitContext and its component runtime (ML Kit is not served) as custom.labeling uses them
// under the name core.ComponentContainer: the application context, and each component (such as ML Kit's event
// logger) made once, on first request.
package core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ComponentContainer {
    private final Context context;
    private final Map<Class<?>, Object> components = new HashMap<>();

    public ComponentContainer(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return context;
    }

    public synchronized <T> T get(Class<T> type) {
        Object component = components.get(type);
        if (component == null) {
            try {
                component = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No component of type " + type.getName(), e);
            }
            components.put(type, component);
        }
        return type.cast(component);
    }
}
