package core;

/** A product category. */
public class CategoryItem {

    private String pcId, name, childCount, parentName, parentId;

    public CategoryItem(String pcId, String name, String childCount, String parentName, String parentId) {
        this.pcId = pcId;
        this.name = name;
        this.childCount = childCount;
        this.parentName = parentName;
        this.parentId = parentId;
    }

    public String getPcId() {
        return pcId;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }
}
