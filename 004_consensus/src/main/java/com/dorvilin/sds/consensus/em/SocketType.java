/*
 * Gives each device category a short type code string, which getType returns.
 */
package com.dorvilin.sds.consensus.em;

public enum SocketType {
    VIP("VC"),
    非VIP("NC"),
    新设备("NDC"),
    测试设备("TSC"),
    ;
    private String type;

    SocketType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
