package com.talradex.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class TalradexTest {

    @Test
    public void textTurnsIntoUtf8BytesAndBack() {
        String text = "Grüße, ৳500";
        byte[] bytes = FraudScore.toBytes(text);
        assertArrayEquals(text.getBytes(StandardCharsets.UTF_8), bytes);
        assertArrayEquals(bytes, FraudScore.toBytes(text.toCharArray()));
        assertEquals(text, FraudScore.fromBytes(bytes));
    }

    @Test
    public void aSealedEntryGivesItsTextUntilDestroyed() {
        ScoredEntry entry = ScoredEntry.of("PIN 4321");
        assertEquals("PIN 4321", entry.asString());
        assertEquals("1700000000000", ScoredEntry.of(1700000000000L).asString());

        entry.destroy();
        assertTrue(entry.isDestroyed());
        try {
            entry.asString();
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("entry has been destroyed", expected.getMessage());
        }
    }
}
