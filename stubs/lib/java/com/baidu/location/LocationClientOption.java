// Stand-in for the Baidu Location SDK (com.baidu.location, not served by any registry).
package com.baidu.location;

/** Options of a LocationClient; the stand-in keeps them but its fix does not depend on them. */
public class LocationClientOption {
    private String addrType;
    private String coorType;
    private boolean locationNotify;

    public LocationClientOption() {
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }
}
