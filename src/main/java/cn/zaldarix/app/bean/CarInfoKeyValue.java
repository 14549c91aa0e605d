package cn.zaldarix.app.bean;

/**
 * One entry of a car's feature grid: its text and icon.
 */
public class CarInfoKeyValue {
    private String name;
    /**
     * Defaults to 0 until set, and 0 is not a valid resource id.
     */
    private int picId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPicId() {
        return picId;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }
}
