// Stand-in for the Baidu location SDK (not served): listener called with each fix.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
