package com.example.exhibition.weelview.locationchoose.model;

/** A city of the region picker: its region code and name. */
public class CityModel {
    private int cityID;
    private String name;

    public CityModel(int cityID, String name) {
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
