package com.ysscale.framework.orderem;

/**
 * Stand-in for the maker's com.ysscale.framework.orderem.DeviceHandleStateEnum: how far a device call got.
 */
public enum DeviceHandleStateEnum {
    SUCCESS, WAIT, FAIL
}
