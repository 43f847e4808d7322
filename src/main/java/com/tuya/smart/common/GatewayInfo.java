/*
 * A plain data holder for a gateway's creation time, net id and mesh id.
 */
package com.tuya.smart.common;

public class GatewayInfo {
    public int createTime;
    public String netId;
    public int meshId;
}
