package model;

import java.util.List;

/** A merchant's accounts (api_merchant_accounts/get_merchant_account_list), mapped with Gson. */
public class MerchantResponse {

    private List<Account> accounts;

    public List<Account> getAccounts() {
        return accounts;
    }

    /** One account of the merchant. */
    public static class Account {

        private String name, location, accountNumber, merchantId;

        public String getName() {
            return name;
        }

        public String getLocation() {
            return location;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public String getMerchantId() {
            return merchantId;
        }
    }
}
