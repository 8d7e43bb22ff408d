package contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

/** Searches the phone book: contacts with a phone number whose name contains the query ("" = all). */
public class ContactsHelper {

    /** A cursor of ContactsContract.Contacts (_id, display_name), sorted by name, as ContactsAdapter reads it. */
    public static Cursor getContacts(String query, Context context) {
        return context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1 AND " + ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?",
                new String[]{"%" + query + "%"},
                ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    }

    public static Cursor searchContacts(String query, Context context) {
        return getContacts(query, context);
    }
}
