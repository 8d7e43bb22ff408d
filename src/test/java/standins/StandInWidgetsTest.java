package standins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The stand-ins whose work a job rests on: choosing an account in the spinner, opening a row, scanning a QR code.
@RunWith(RobolectricTestRunner.class)
public class StandInWidgetsTest {

    @Test
    public void spinnerShowsFirstEntryAndReportsTheChosenOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NiceSpinner spinner = new NiceSpinner(activity);
        activity.setContentView(spinner);
        List<Integer> reported = new ArrayList<>();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                reported.add(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner.attachDataSource(Arrays.asList("1234567****001", "1234567****002", "1234567****003"));
        assertEquals("1234567****001", spinner.getText().toString());
        assertTrue(reported.isEmpty());

        spinner.performClick();
        ListPopupWindow dropDown = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue(dropDown.isShowing());
        dropDown.performItemClick(2);

        assertEquals(Arrays.asList(2), reported);
        assertEquals("1234567****003", spinner.getText().toString());
        assertFalse(dropDown.isShowing());
    }

    @Test
    public void expandableLayoutStartsCollapsedAndToggles() {
        ExpandableLayout layout = new ExpandableLayout(RuntimeEnvironment.getApplication());
        layout.addView(new TextView(RuntimeEnvironment.getApplication()));
        assertFalse(layout.isExpanded());
        assertEquals(View.GONE, layout.getVisibility());

        layout.expand();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(layout.isExpanded());
        assertEquals(View.VISIBLE, layout.getVisibility());

        layout.collapse();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(layout.isExpanded());
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void scannerHandsTheScannedTextToTheDecodeCallbackWhilePreviewing() {
        CodeScanner scanner = new CodeScanner(RuntimeEnvironment.getApplication(),
                new CodeScannerView(RuntimeEnvironment.getApplication()));
        List<String> decoded = new ArrayList<>();
        scanner.setDecodeCallback(result -> decoded.add(result.getText()));

        assertFalse(scanner.scan("before preview"));
        scanner.startPreview();
        assertTrue(scanner.scan("000201010211"));
        assertFalse(scanner.scan("second code, preview stopped after the first"));

        assertEquals(Arrays.asList("000201010211"), decoded);
    }
}
