// Stand-in for the Baidu location SDK (not served): one fix, carrying the city the Geocoder gave (null after a failed fix).
package com.baidu.location;

public class BDLocation {
    private final Address address;

    BDLocation(String city) {
        address = new Address(city);
    }

    public Address getAddress() {
        return address;
    }

    public String getCity() {
        return address.city;
    }
}
