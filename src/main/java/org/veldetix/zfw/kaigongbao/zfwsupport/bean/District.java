/*
 * Serializable holder for a district row; getDistricts fills only the first three fields, since
 * the districts table stores just those, and leaves the city and province names and province_id
 * null.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.bean;

import java.io.Serializable;

public class District implements Serializable {
	/**
	 * CityID
	 */
	public String city_id;

	/**
	 * DistrictsCounty ID
	 */
	public String district_id;

	/**
	 * DistrictsCountyName
	 */
	public String district_name;

    public String city_name;
	public String province_id;
	public String province_name;

    /**
     * Prints all six fields, showing null for any that were never set.
     */
    @Override
    public String toString() {
        return "District{" +
                "city_id='" + city_id + '\'' +
                ", district_id='" + district_id + '\'' +
                ", district_name='" + district_name + '\'' +
                ", city_name='" + city_name + '\'' +
                ", province_id='" + province_id + '\'' +
                ", province_name='" + province_name + '\'' +
                '}';
    }
}
