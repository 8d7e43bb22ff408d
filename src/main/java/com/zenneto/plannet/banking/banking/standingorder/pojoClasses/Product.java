package com.zenneto.plannet.banking.banking.standingorder.pojoClasses;

import java.util.List;

/** A scheme product with the installment amounts and terms it offers, mapped with Gson. */
public class Product {

    private String productId, productName;
    private List<String> installmentAmount, termValue;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public List<String> getInstallmentAmount() {
        return installmentAmount;
    }

    public List<String> getTermValue() {
        return termValue;
    }
}
