package listener;

/** Taps on a row of the account and card list: the row itself, or its select control. */
public interface AccountClickListener {
    void onAccountClick(String accountNumber, int position);

    void onAccountSelect(String accountNumber, int position);
}
