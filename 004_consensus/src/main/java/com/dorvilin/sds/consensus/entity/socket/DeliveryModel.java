/*
 * Groups an ip and port with a testRedis flag and two lists of strings, deliverys and sockets, as
 * plain mutable state. equals and hashCode cover all five fields and hand each list to its own
 * equals and hashCode. The lists are held by reference: setters keep the caller's list and getters
 * return that same list. Changes made through either side therefore show up here and change this
 * object's hash.
 */
package com.dorvilin.sds.consensus.entity.socket;

import java.util.List;

public class DeliveryModel {
	private String ip;
	private int port;
	private boolean testRedis;
	/**
	 * deliverys and sockets stay null until set, since nothing in this class creates them, so
	 * callers must check before iterating.
	 */
	private List<String> deliverys;
	private List<String> sockets;

	public String getIp() {
		return this.ip;
	}

	public int getPort() {
		return this.port;
	}

	public boolean isTestRedis() {
		return this.testRedis;
	}

	public List<String> getDeliverys() {
		return this.deliverys;
	}

	public List<String> getSockets() {
		return this.sockets;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setTestRedis(boolean testRedis) {
		this.testRedis = testRedis;
	}

	public void setDeliverys(List<String> deliverys) {
		this.deliverys = deliverys;
	}

	public void setSockets(List<String> sockets) {
		this.sockets = sockets;
	}

	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof DeliveryModel))
			return false;
		DeliveryModel other = (DeliveryModel) o;
		if (!other.canEqual(this))
			return false;
		Object this$ip = getIp();
		Object other$ip = other.getIp();
		if ((this$ip == null) ? (other$ip != null) : !this$ip.equals(other$ip))
			return false;
		if (getPort() != other.getPort())
			return false;
		if (isTestRedis() != other.isTestRedis())
			return false;
		Object this$deliverys = getDeliverys();
		Object other$deliverys = other.getDeliverys();
		// Lists are compared with their own equals; for standard List types that means the same
		// elements in the same order.
		if ((this$deliverys == null) ? (other$deliverys != null) : !this$deliverys.equals(other$deliverys))
			return false;
		Object this$sockets = getSockets();
		Object other$sockets = other.getSockets();
		return !((this$sockets == null) ? (other$sockets != null) : !this$sockets.equals(other$sockets));
	}

	protected boolean canEqual(Object other) {
		return other instanceof DeliveryModel;
	}

	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $ip = getIp();
		result = result * PRIME + (($ip == null) ? 43 : $ip.hashCode());
		result = result * PRIME + getPort();
		// testRedis adds 79 when true and 97 when false, the same boolean constants the other
		// types here use.
		result = result * PRIME + (isTestRedis() ? 79 : 97);
		Object $deliverys = getDeliverys();
		result = result * PRIME + (($deliverys == null) ? 43 : $deliverys.hashCode());
		Object $sockets = getSockets();
		return result * PRIME + (($sockets == null) ? 43 : $sockets.hashCode());
	}

	public String toString() {
		return "DeliveryModel(ip=" + getIp() + ", port=" + getPort() + ", testRedis=" + isTestRedis() + ", deliverys="
				+ getDeliverys() + ", sockets=" + getSockets() + ")";
	}
}
