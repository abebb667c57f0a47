/*
 * Serializable province row, with a no-arg constructor for readers that fill fields one by one and
 * a constructor that sets both.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.bean;

import java.io.Serializable;

public class Province implements Serializable {

	public Province(){

	}
	public Province(String id,String name){
		this.province_id = id;
		this.province_name = name;
	}
	/**
	 * province number
	 */
	public String province_id;

	/**
	 * Name of Province/municipality
	 */
	public String province_name;

}
