package com.bradera.app.ui.pinyinlistthree;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

/**
 * One manufacturer row of the index list: its name (city) and id (cityid). IndexBar groups it by
 * the initial of the name.
 */
public class CityBean extends BaseIndexPinyinBean {
    private String city;
    private String cityid;

    public String getCity() {
        return city;
    }

    /**
     * Setters return this, so a bean can be built in one chain.
     */
    public CityBean setCity(String city) {
        this.city = city;
        return this;
    }

    public String getCityid() {
        return cityid;
    }

    public CityBean setCityid(String cityid) {
        this.cityid = cityid;
        return this;
    }

    @Override
    public String getTarget() {
        // The name is the index key, so renaming a row moves it to another group.
        return city;
    }
}
