// Stands in for ML Kit's language identification (ML Kit is not served), as com.google.mlkit.nl.smartreply calls it:
// the language identifier. Its model is an engine that is not rebuilt here;
// this plain stand-in tells the language from the text's letters: text in a script that one language mainly uses
// gives that language; Latin text in which at least a third of the words are common English words gives "en";
// anything else is undetermined ("und"), as ML Kit answers when it can't tell.
package g9;

import com.google.android.gms.tasks.Tasks;

import java.lang.Character.UnicodeScript;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import s6.l_2;

public final class c_2 {
    private static final Map<UnicodeScript, String> SCRIPT_LANGUAGES = new EnumMap<>(UnicodeScript.class);
    private static final Set<String> ENGLISH_WORDS = new HashSet<>(Arrays.asList("a", "about", "all", "am", "an",
            "and", "are", "at", "be", "but", "can", "could", "did", "do", "does", "for", "from", "good", "have",
            "hello", "hey", "hi", "how", "i", "i'm", "is", "it", "it's", "me", "my", "no", "not", "of", "ok", "on",
            "please", "see", "so", "thanks", "thank", "that", "the", "this", "to", "was", "we", "what", "when",
            "where", "who", "why", "will", "with", "would", "yes", "you", "your"));
    private final Executor executor;
    private volatile boolean closed;

    static {
        SCRIPT_LANGUAGES.put(UnicodeScript.ARABIC, "ar");
        SCRIPT_LANGUAGES.put(UnicodeScript.BENGALI, "bn");
        SCRIPT_LANGUAGES.put(UnicodeScript.DEVANAGARI, "hi");
        SCRIPT_LANGUAGES.put(UnicodeScript.GREEK, "el");
        SCRIPT_LANGUAGES.put(UnicodeScript.HAN, "zh");
        SCRIPT_LANGUAGES.put(UnicodeScript.HANGUL, "ko");
        SCRIPT_LANGUAGES.put(UnicodeScript.HEBREW, "he");
        SCRIPT_LANGUAGES.put(UnicodeScript.HIRAGANA, "ja");
        SCRIPT_LANGUAGES.put(UnicodeScript.KATAKANA, "ja");
        SCRIPT_LANGUAGES.put(UnicodeScript.CYRILLIC, "ru");
        SCRIPT_LANGUAGES.put(UnicodeScript.THAI, "th");
    }

    c_2(Executor executor) {
        this.executor = executor;
    }

    public void close() {
        closed = true;
    }

    // identifyLanguage(text)
    public l_2<String> T0(String text) {
        if (closed) {
            return new l_2<>(Tasks.forException(new IllegalStateException("LanguageIdentifier has been closed")));
        }
        return new l_2<>(Tasks.call(executor, () -> identify(text)));
    }

    private static String identify(String text) {
        Map<UnicodeScript, Integer> letters = new EnumMap<>(UnicodeScript.class);
        text.codePoints().filter(Character::isLetter)
                .forEach(letter -> letters.merge(UnicodeScript.of(letter), 1, Integer::sum));
        UnicodeScript script = null;
        for (Map.Entry<UnicodeScript, Integer> entry : letters.entrySet()) {
            if (script == null || entry.getValue() > letters.get(script)) {
                script = entry.getKey();
            }
        }
        if (script == null) {
            return "und";
        }
        if (script != UnicodeScript.LATIN) {
            return SCRIPT_LANGUAGES.getOrDefault(script, "und");
        }
        String[] words = text.toLowerCase(Locale.ROOT).split("[^\\p{L}']+");
        int total = 0;
        int english = 0;
        for (String word : words) {
            if (!word.isEmpty()) {
                total++;
                if (ENGLISH_WORDS.contains(word)) {
                    english++;
                }
            }
        }
        return english * 3 >= total ? "en" : "und";
    }
}
