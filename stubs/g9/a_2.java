// Stands in for ML Kit's language identification (ML Kit is not served), as com.google.mlkit.nl.smartreply calls it:
// gives a language identifier (LanguageIdentification.getClient).
package g9;

public final class a_2 {

    private a_2() {
    }

    public static c_2 a(b_2 options) {
        return new c_2(options.executor);
    }
}
