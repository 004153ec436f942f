// Stand-in for Baidu location SDK (BDLocation): one reported location.
package com.baidu.location;

public class BDLocation {
    public static final int TypeNone = 0;
    public static final int TypeNetWorkLocation = 161;

    private final String province, city, district;
    private final double latitude, longitude;
    private final int locType;

    BDLocation(String province, String city, String district, double latitude, double longitude, int locType) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }
}
