package model;

import java.util.ArrayList;
import java.util.List;

/** The home screen slider's answer (ApiService.getAccounts), mapped with Gson. */
public class AccountResponse {

    private List<AccountEntry> entries = new ArrayList<>();

    public List<AccountEntry> getEntries() {
        return entries;
    }
}
