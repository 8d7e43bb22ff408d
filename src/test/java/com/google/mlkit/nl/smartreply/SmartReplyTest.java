package com.google.mlkit.nl.smartreply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.util.concurrent.MoreExecutors;

import i9.d_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import s6.l_2;

@RunWith(RobolectricTestRunner.class)
public class SmartReplyTest {
    private i9.b_2 client;

    @Before
    public void createClient() {
        z8.i_2.initializeIfNeeded(RuntimeEnvironment.getApplication());
        client = new c_2(new j9.e_2(), new z8.d_2()).a(new i9.c_2(MoreExecutors.directExecutor()));
    }

    private static List<String> texts(b_2 result) {
        List<String> texts = new ArrayList<>();
        for (a_2 suggestion : result.b()) {
            texts.add(suggestion.a());
        }
        return texts;
    }

    @Test
    public void anEnglishConversationGetsTheEngineReplies() {
        l_2<b_2> task = client.k1(Arrays.asList(
                d_2.createForLocalUser("I'll be home by seven", 1000L),
                d_2.createForRemoteUser("Are you coming to dinner tonight?", 2000L, "mum")));

        assertTrue(task.p());
        assertEquals(0, task.l().a());
        assertEquals(Arrays.asList("Yes", "No", "I'm not sure"), texts(task.l()));

        l_2<b_2> lastByMe = client.k1(Arrays.asList(
                d_2.createForRemoteUser("Are you coming to dinner tonight?", 1000L, "mum"),
                d_2.createForLocalUser("Yes, I will be there", 2000L)));
        assertEquals(2, lastByMe.l().a());
        assertTrue(lastByMe.l().b().isEmpty());
    }

    @Test
    public void aConversationInAnotherLanguageIsNotSupported() {
        l_2<b_2> task = client.k1(Arrays.asList(d_2.createForRemoteUser("¿Vienes a cenar esta noche?", 1000L, "ana")));

        assertTrue(task.p());
        assertEquals(1, task.l().a());
        assertTrue(task.l().b().isEmpty());
    }

    @Test
    public void messagesOutOfOrderOrAClosedClientAreRefused() {
        try {
            client.k1(Arrays.asList(d_2.createForRemoteUser("Hi", 2000L, "ana"),
                    d_2.createForRemoteUser("Hello?", 1000L, "ana")));
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Please sort text messages in chronological order", expected.getMessage());
        }
        client.close();
        try {
            client.k1(Arrays.asList(d_2.createForRemoteUser("Hi", 1000L, "ana")));
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("SmartReplyClient has been closed.", expected.getMessage());
        }
    }
}
