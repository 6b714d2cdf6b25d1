/*
 * An empty interface with no constants or methods.
 */
package com.dorvilin.sds.socket.utils;

public interface SocketConstant {
}
