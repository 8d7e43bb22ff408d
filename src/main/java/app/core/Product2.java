package app.core;

/** A product of a product category. */
public class Product2 {

    private String pcId, categoryName, productName, tagline, productId, depositName, depositId;

    public Product2(String pcId, String categoryName, String productName, String tagline, String productId,
                    String depositName, String depositId) {
        this.pcId = pcId;
        this.categoryName = categoryName;
        this.productName = productName;
        this.tagline = tagline;
        this.productId = productId;
        this.depositName = depositName;
        this.depositId = depositId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductId() {
        return productId;
    }

    public String getDepositName() {
        return depositName;
    }
}
