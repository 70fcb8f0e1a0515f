/*
 * Plain field holder for one station, filled by YamlReader from the file stations/<code>.
 */
package com.privorix.services;

import java.util.Map;

public class Station {

	public String name;
	public String city;
	public String state;
	public String country;
	public String country_c;
	public String phone;
	public String contact;
	public String address;
	public String zip;
	
	public Map<String, String> DPD;

}
