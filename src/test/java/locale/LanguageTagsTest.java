package locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LanguageTagsTest {

    @Test
    public void languagesAndScriptsAreLookedUp() {
        assertEquals("he", LanguageTags.getCanonicalLanguage("iw"));
        assertEquals("bn", LanguageTags.getCanonicalLanguage("bn"));
        assertEquals("Hani", LanguageTags.getCanonicalScript("Hant"));
        assertEquals("Beng", LanguageTags.getDefaultScript("bn"));
        assertEquals("ar", LanguageTags.getMacrolanguage("arz"));
        assertNull(LanguageTags.getMacrolanguage("en"));
    }

    @Test
    public void aRegionLiesInTheRegionsThatContainIt() {
        assertTrue(LanguageTags.isInRegion("FR", "150"));
        assertTrue(LanguageTags.isInRegion("IN", "034"));
        assertFalse(LanguageTags.isInRegion("150", "FR"));
        assertFalse(LanguageTags.isInRegion("US", "150"));
    }
}
