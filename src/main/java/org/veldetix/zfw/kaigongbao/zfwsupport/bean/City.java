/*
 * Serializable row of the cities table; its natural order compares province_id alone and treats a
 * null on either side as equal to anything.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.bean;

import java.io.Serializable;

public class City implements Serializable, Comparable<City> {

	/**
	 * Province ID
	 */
	public String province_id;

	/**
	 * City ID
	 */
	public String city_id;

	/**
	 * City Name
	 */
	public String city_name;

	@Override
	public int compareTo(City another) {
		int t = 0;
		if (province_id != null) {
			if (another.province_id != null) {
				t = province_id.compareTo(another.province_id);
			}
		}
		return t;
	}

}
