package com.example.exhibition.weelview.locationchoose.model;

/** A province of the region picker: its region code and name. */
public class ProvinceModel {
    private int cityID;
    private String name;

    public ProvinceModel(int cityID, String name) {
        this.cityID = cityID;
        this.name = name;
    }

    public int getCityID() {
        return cityID;
    }

    public String getName() {
        return name;
    }
}
