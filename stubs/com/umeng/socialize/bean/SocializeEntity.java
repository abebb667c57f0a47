// Stand-in for the Umeng social SDK (not served): the share session handed to the listener; it carries the service descriptor.
package com.umeng.socialize.bean;

public class SocializeEntity {
    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
