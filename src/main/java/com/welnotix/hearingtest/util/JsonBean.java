/*
 * Gson model for one province entry in the city JSON: a name plus a list of CityBean, each with
 * its own name and list of area names. It offers its name as picker text through IPickerViewData.
 */
package com.welnotix.hearingtest.util;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class JsonBean implements IPickerViewData {

    private String name;
    /**
     * Gson maps by field name, so the JSON keys must be "name", "city" and "area", even though the
     * getter is named getCityList.
     */
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    public void setCityList(List<CityBean> city) {
        this.city = city;
    }

    /**
     * Static nested class, so Gson can create it without an outer JsonBean instance.
     */
    public static class CityBean {

        private String name;

        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }

        private List<String> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    @Override
    public String getPickerViewText() {
        return this.name;
    }
}
