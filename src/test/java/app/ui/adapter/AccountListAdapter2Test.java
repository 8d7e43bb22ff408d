package app.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import listener.AccountClickListener;
import model.AccountItem;
import model.AccountSummary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountListAdapter2Test {

    private final List<String> calls = new ArrayList<>();

    private final AccountClickListener listener = new AccountClickListener() {
        public void onAccountClick(String accNo, int position) { calls.add("card " + accNo + " " + position); }
        public void onAccountSelect(String accNo, int position) { calls.add("account " + accNo + " " + position); }
    };

    @Test
    public void accountRowsAreSelectedAndCardRowsClicked() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView accounts = laidOut(context, new AccountListAdapter2(Arrays.asList(
                new AccountItem("1011100000001", "5,000.00", "1", "s", "Savings Plus"),
                new AccountItem("1011100000002", "700.00", "1", "s", "Savings Basic")), "s", listener));
        RecyclerView cards = laidOut(context, new AccountListAdapter2(new ArrayList<>(Arrays.asList(
                new AccountSummary("4000111122223333", "10,000.00", "500.00", "2,000.00", "50,000.00"),
                new AccountSummary("4000111122223333", "100.00", "5.00", "20.00", "500.00"))), listener));

        accounts.findViewHolderForAdapterPosition(1).itemView.performClick();
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(Arrays.asList("account 1011100000002 1", "card 4000111122223333 1"), calls);
    }

    private static RecyclerView laidOut(Context context, AccountListAdapter2 adapter) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
