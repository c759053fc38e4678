/*
 * Holds a location value for a form: an address string and a nested pair of coordinates.
 */
package com.quavarix.dyrsty.bean;

/**
 * 表单定位值
 */
public class LocationViewBean {

    private String address;
    /**
     * location is null until set, so an instance can hold an address with no coordinates.
     */
    private LocationBean location;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public static class LocationBean {

        /**
         * The coordinates are strings here, unlike BuildingBean's doubles, so they must be parsed
         * before any arithmetic and may be null or not numeric.
         */
        private String longitude;
        private String latitude;

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }
    }
}
