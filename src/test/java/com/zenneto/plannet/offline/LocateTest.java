package com.zenneto.plannet.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.AppDriver;
import com.zenneto.plannet.R;
import com.zenneto.plannet.offline.googlemap.LocateMapEBL;
import com.zenneto.plannet.offline.googlemap.LocationSelectorActivity;
import com.zenneto.plannet.offline.googlemap.MapActivity;
import com.zenneto.plannet.offline.homeandothers.EBLSKYActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Locations from the home screen's tile: the kind of place, the division's places from the bank, the map pin. */
@RunWith(RobolectricTestRunner.class)
public class LocateTest {

    @Test
    public void atmLocationOpensTheListWithAtmsChosenAndADivisionShowsItsAtmsForTheMap() throws Exception {
        EBLSKYActivity home = Guest.home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppDriver.click(home, R.id.locateLL);
        LocateMapEBL locate = AppDriver.next(home, LocateMapEBL.class);
        tapKind(locate, "ATM Location");
        LocationSelectorActivity places = AppDriver.next(locate, LocationSelectorActivity.class);
        assertEquals("EBL365", ((Spinner) places.findViewById(R.id.spinnerCategory)).getSelectedItem());

        Guest.choose(places.findViewById(R.id.spinnerDivision), "Chittagong");
        // the screen checks that it is online, loads the places, then runs its own five-second progress bar
        AppDriver.until(() -> !Guest.rows(places, R.id.list).isEmpty());
        AppDriver.until(() -> !Guest.rows(places, R.id.list).isEmpty());
        String shown = Guest.rows(places, R.id.list);
        assertTrue(shown, shown.contains("GEC Circle ATM") && !shown.contains("Dhanmondi 27 ATM"));

        Guest.tap(places, R.id.list, "GEC Circle ATM");
        Intent pin = shadowOf(places).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("22.3590", pin.getStringExtra("Latitude"));
        assertEquals("91.8210", pin.getStringExtra("Longitude"));
        assertEquals("GEC Circle", pin.getStringExtra("Address"));
        // the map screen opens on the pin's place; the map itself (marker, camera) needs Google Play services,
        // which Robolectric lacks: the fragment shows Google's "won't run without Google Play services" notice
        MapActivity map = Robolectric.buildActivity(MapActivity.class, pin).setup().get();
        assertNotNull(map.getFragmentManager().findFragmentById(R.id.map));
    }

    /** Taps the name of a kind of place (the row's name is what answers a tap). */
    private static void tapKind(LocateMapEBL locate, String label) {
        RecyclerView list = locate.findViewById(R.id.messageRV);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Guest.text(list.getChildAt(i)).contains(label)) {
                list.getChildAt(i).findViewById(R.id.locationNameTV).performClick();
                return;
            }
        }
        throw new AssertionError("no " + label + " in\n" + Guest.text(list));
    }
}
