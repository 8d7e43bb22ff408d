package session;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void aKeyNeverWrittenReadsEmptyAndAWrittenOneSurvivesANewStore() {
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
        assertEquals("", store.getString("token"));

        store.put("token", "T-1");
        assertEquals("T-1", new PreferenceStore(RuntimeEnvironment.getApplication()).getValue("token"));
    }
}
