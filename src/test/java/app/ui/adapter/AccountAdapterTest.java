package app.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenneto.plannet.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import session.AccountEntry;

@RunWith(RobolectricTestRunner.class)
public class AccountAdapterTest {

    private final List<String> calls = new ArrayList<>();

    @Test
    public void rowTapsReportTheOpenRowAndTheTappedRowAndButtonsTheirRow() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<AccountEntry> entries = new ArrayList<>(Arrays.asList(
                new AccountEntry("01", "11", "c1", "Savings", "1011100000001"),
                new AccountEntry("01", "12", "c1", "Current", "1011100000002"),
                new AccountEntry("01", "13", "c1", "Deposit", "1011100000003")));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new AccountAdapter(entries, "S", new AccountAdapter.RemarksListener() {
            public void onHistoryClick(int position) { calls.add("history " + position); }
            public void onStatementClick(int position) { calls.add("statement " + position); }
            public void onExpandChanged(ExpandableLayout layout, int position, int expandedPosition) {
                calls.add("expand " + position + " -> " + expandedPosition);
            }
            public void onBalanceClick(int position) { calls.add("balance " + position); }
        }));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        row(list, 2).findViewById(R.id.account_header).performClick();
        row(list, 2).findViewById(R.id.account_header).performClick();
        row(list, 0).findViewById(R.id.account_header).performClick();
        row(list, 1).findViewById(R.id.balance_btn).performClick();
        row(list, 1).findViewById(R.id.history_btn).performClick();
        row(list, 1).findViewById(R.id.statement_btn).performClick();

        // the screen collapses the first number's row and opens the second's; the same row twice toggles it
        assertEquals(Arrays.asList("expand 0 -> 2", "expand 2 -> 2", "expand 2 -> 0",
                "balance 1", "history 1", "statement 1"), calls);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
