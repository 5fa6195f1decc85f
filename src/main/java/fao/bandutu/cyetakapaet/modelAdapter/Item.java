package fao.bandutu.cyetakapaet.modelAdapter;

/**
 * Plain data row read by BrixtonAdapter; the icon name constants match the drawables the adapter
 * looks up.
 */
public class Item {
    public static final String front = "array_pref";
    public static final String beat = "ic_group_361";
    public static final String house = "ic_group_375";

    private String name;
    private String description;
    private String imageName;
    private String fileName;
    private int priority;
    /**
     * Compared against 1 by the adapter to choose the row's icon.
     */
    private int hasSign;

    public String getManName() {
        return name;
    }

    public void setManName(String name) {
        this.name = name;
    }

    public String getDescriptionRoad() {
        return description;
    }

    public void setDescriptionRoad(String description) {
        this.description = description;
    }

    public String getImageNameRoad() {
        return imageName;
    }

    public void setImageNameRoad(String imageName) {
        this.imageName = imageName;
    }

    public String getFileNameRoad() {
        return fileName;
    }

    public void setFileNameRoad(String fileName) {
        this.fileName = fileName;
    }

    public int getPoRoad() {
        return priority;
    }

    public void setPoRoad(int priority) {
        this.priority = priority;
    }

    public int getHasSRoad() {
        return hasSign;
    }

    public void setHasSRoad(int hasSign) {
        this.hasSign = hasSign;
    }
}
