package app.core;

/**
 * A discount partner (benefits) or a partner merchant (partners). Both answers carry the same fields in the same
 * order: the benefits one names them partner_name, discountPercentage, discount_id, details, url and adds the
 * address; the partners one names them merchant_name, tenor, zipId, remarks, merchant_web_site.
 */
public class DiscountPartner {

    private String pcId, categoryName, name, mobile, percentage, discountId, offerType, fromDate, toDate, details,
            url, image, parentName, parentId, address;

    public DiscountPartner(String pcId, String categoryName, String name, String mobile, String percentage,
                           String discountId, String offerType, String fromDate, String toDate, String details,
                           String url, String image, String parentName, String parentId, String address) {
        this(pcId, categoryName, name, mobile, percentage, discountId, offerType, fromDate, toDate, details, url,
                image, parentName, parentId);
        this.address = address;
    }

    public DiscountPartner(String pcId, String categoryName, String name, String mobile, String percentage,
                           String discountId, String offerType, String fromDate, String toDate, String details,
                           String url, String image, String parentName, String parentId) {
        this.pcId = pcId;
        this.categoryName = categoryName;
        this.name = name;
        this.mobile = mobile;
        this.percentage = percentage;
        this.discountId = discountId;
        this.offerType = offerType;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.details = details;
        this.url = url;
        this.image = image;
        this.parentName = parentName;
        this.parentId = parentId;
    }

    // The benefits and the partners screens name the same fields differently; each name is offered.

    public String getName() {
        return name;
    }
    public String getHeader() { return getName(); }

    public String getMobile() {
        return mobile;
    }

    public String getPercentage() {
        return percentage;
    }
    public String getTenor() { return getPercentage(); }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public String getDetails() {
        return details;
    }
    public String getRemarks() { return getDetails(); }

    public String getUrl() {
        return url;
    }
    public String getWebsite() { return getUrl(); }

    public String getAddress() {
        return address;
    }
}
