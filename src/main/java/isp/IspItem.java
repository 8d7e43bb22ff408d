package isp;

/** An internet service provider of the ISP bill payment. */
public class IspItem {

    private String code, name;

    public IspItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
