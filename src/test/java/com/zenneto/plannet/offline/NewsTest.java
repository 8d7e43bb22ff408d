package com.zenneto.plannet.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenneto.plannet.AppDriver;
import com.zenneto.plannet.NewsEventsRowActivity;
import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.messagecenter.MessageCenterActivity;
import com.zenneto.plannet.offline.messagecenter.NewsEventsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * News and events from the "Information & Links" screen (MessageCenterActivity). No screen of the app opens that
 * screen (no tile, menu row or link names it), so the test opens it as the start of the job.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void newsAndEventsListsTheBanksNewsAndOpensAnItemWithItsText() throws Exception {
        Guest.home();
        MessageCenterActivity center = AppDriver.open(MessageCenterActivity.class);
        Guest.tap(center, R.id.messageLV, "News & Events");
        NewsEventsActivity news = AppDriver.next(center, NewsEventsActivity.class);
        Guest.tap(news, R.id.list, "New branch in Sylhet");
        assertTrue(Guest.rows(news, R.id.list).contains("2025-01-20"));

        NewsEventsRowActivity item = AppDriver.next(news, NewsEventsRowActivity.class);
        assertEquals("New branch in Sylhet", ((TextView) item.findViewById(R.id.label_heading)).getText().toString());
        assertEquals(" > Message > News & Events > News & Events Details", ((TextView) item.findViewById(R.id.txt)).getText().toString());
        ViewGroup holder = item.findViewById(R.id.layout_holder);
        WebView page = (WebView) holder.getChildAt(holder.getChildCount() - 1);
        assertEquals("<p>Our Sylhet branch at Zindabazar is now open.</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }
}
