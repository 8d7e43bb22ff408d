package contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The phone-book picker list (top-up recipient, beneficiary mobile number): one row per contact of the
 * cursor (columns _id and display_name of ContactsContract.Contacts); a tap hands all phone numbers of
 * that contact to the listener.
 */
public class ContactsAdapter extends CursorAdapter {

    public interface OnNumbersListener {
        void onNumbers(ArrayList<String> numbers);
    }

    private final OnNumbersListener listener;

    public ContactsAdapter(Context context, Cursor cursor, OnNumbersListener listener) {
        super(context, cursor, 0);
        this.listener = listener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1))
                .setText(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)));
        final String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNumbers(phoneNumbers(context, contactId));
            }
        });
    }

    private static ArrayList<String> phoneNumbers(Context context, String contactId) {
        ArrayList<String> numbers = new ArrayList<>();
        Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
        if (phones != null) {
            while (phones.moveToNext()) {
                numbers.add(phones.getString(0));
            }
            phones.close();
        }
        return numbers;
    }
}
