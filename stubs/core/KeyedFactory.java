// Stands in for ML Kit's LazyInstanceMap (ML Kit is not served) as custom.labeling.LabelerCreator extends it under
// the name core.KeyedFactory: one instance per key, made on first request.
package core;

import java.util.HashMap;
import java.util.Map;

public abstract class KeyedFactory {
    private final Map<Object, Object> instances = new HashMap<>();

    public synchronized Object get(Object key) {
        Object instance = instances.get(key);
        if (instance == null) {
            instance = apply(key);
            instances.put(key, instance);
        }
        return instance;
    }

    protected abstract Object apply(Object key);
}
