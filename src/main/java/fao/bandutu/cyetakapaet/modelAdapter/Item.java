/*
 * Holds one list entry's name, description, asset image name, file name, position and hasSign
 * flag, with plain getters and setters. BrixtonAdapter reads the name, description, imageName and
 * hasSign to fill a row.
 */
package fao.bandutu.cyetakapaet.modelAdapter;

public class Item {
    public static final String STATES_PREF = "array_pref";
    /**
     * These names match the drawables BrixtonAdapter loads: a hasSign of 1 shows ICON_STARRED, and
     * any other value shows ICON_UNSTARRED.
     */
    public static final String ICON_UNSTARRED = "ic_group_361";
    public static final String ICON_STARRED = "ic_group_375";

    private String name;
    private String description;
    private String imageName;
    private String fileName;
    private int position;
    /**
     * BrixtonAdapter compares this with 1. An unset field is 0, so a new item shows as unstarred.
     */
    private int hasSign;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getHasSign() {
        return hasSign;
    }

    public void setHasSign(int hasSign) {
        this.hasSign = hasSign;
    }
}
