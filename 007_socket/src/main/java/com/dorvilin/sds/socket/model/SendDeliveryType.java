/*
 * Lists the three actions the delivery service maps to delivery client calls.
 */
package com.dorvilin.sds.socket.model;

public enum  SendDeliveryType {
    addSocketModel,

    removeSocketModel,

    perfectKey
}
