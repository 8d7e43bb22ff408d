package model;

/** A bank that takes NPSB transfers, with the account number rules (length, BINs, prefix) of its accounts. */
public class AccountOption {

    private String bankId, name, accountLength, accountBins, accountStartsWith;

    public AccountOption(String bankId, String name, String accountLength, String accountBins,
                         String accountStartsWith) {
        this.bankId = bankId;
        this.name = name;
        this.accountLength = accountLength;
        this.accountBins = accountBins;
        this.accountStartsWith = accountStartsWith;
    }

    public String getBankId() {
        return bankId;
    }

    public String getName() {
        return name;
    }
    public String getBankName() { return getName(); }

    /** The account number rules; the add-beneficiary screen keeps them as its contact and reference values. */
    public String getContact() {
        return accountLength;
    }

    public String getReference() {
        return accountStartsWith;
    }
}
