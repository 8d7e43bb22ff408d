package app.core;

import java.util.ArrayList;

import session.AccountInfo;
import session.AccountItem;

/**
 * There is one instance per process. getInstance is synchronized, so two threads calling it first
 * at the same moment still get the same object.
 */
public class AppState {

    // Item and account lists kept for the running app
    private ArrayList<AccountItem> itemList = new ArrayList<>();
    private ArrayList<AccountInfo> accountList = new ArrayList<>();

    private String message = "";


    // A singleton instance
    private static AppState instance;

    /**
     * Creates an instance of the AppState if no instance is present
     * @return the singleton instance
     */
    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    /**
     * Clears the account and item lists
     *
     */
    public void clearAll() {
        accountList.clear();
        itemList.clear();
    }

    public void clearItemList() {
        itemList.clear();
    }

    /**
     * Has the same effect as clearAll. The message is kept either way, and only clearMessage
     * resets it.
     */
    public void resetAll() {
        accountList.clear();
        itemList.clear();
    }

    public void clearMessage(){
        message = "";
    }


    /**
     * Returns the live list, not a copy, so changes made by callers alter the shared state.
     */
    public ArrayList<AccountItem> getItemList() {
        return itemList;
    }
    public ArrayList<AccountInfo> getAccountList() {
        return accountList;
    }
    public String getMessage() {
        return message;
    }


    public void addItem(AccountItem item) {
        itemList.add(item);
    }
    public void addAccount(AccountInfo accountInfo) {
        accountList.add(accountInfo);
    }
    public void setMessage(String message) {
        this.message = message;
    }
}
