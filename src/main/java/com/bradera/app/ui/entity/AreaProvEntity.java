package com.bradera.app.ui.entity;

/**
 * A province, city or county: a city carries its province's id in prov, a county its city's id in city.
 */
public class AreaProvEntity {

    /**
     * Referenced from prov or city by the entries one level below.
     */
    private String id;
    private String name;
    /**
     * For a city, the id of its province.
     */
    private String prov;
    /**
     * For a county, the id of its city.
     */
    private String city;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
