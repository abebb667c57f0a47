// Stand-in for the Baidu location SDK (not served): the address part of a fix; city is null when none was found.
package com.baidu.location;

public class Address {
    public final String city;

    Address(String city) {
        this.city = city;
    }
}
