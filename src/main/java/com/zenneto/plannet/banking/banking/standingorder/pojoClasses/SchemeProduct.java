package com.zenneto.plannet.banking.banking.standingorder.pojoClasses;

import java.util.List;

/** The scheme (recurring deposit) products that can be opened, mapped with Gson. */
public class SchemeProduct {

    private List<Product> products;

    public List<Product> getProducts() {
        return products;
    }
}
