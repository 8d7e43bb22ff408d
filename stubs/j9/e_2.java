// Stands in for ML Kit's smart reply engine (ML Kit is not served), as com.google.mlkit.nl.smartreply calls it: gives
// the engine session of a language, one per language, made on first request.
package j9;

import java.util.HashMap;
import java.util.Map;

public final class e_2 {
    private final Map<String, f_2> sessions = new HashMap<>();

    public synchronized Object b(String languageCode) {
        return sessions.computeIfAbsent(languageCode, f_2::new);
    }
}
