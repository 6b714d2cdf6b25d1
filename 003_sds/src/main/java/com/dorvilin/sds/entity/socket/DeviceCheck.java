/*
 * Pairs a device identifier (mac) with a boolean online flag. It is built either empty and filled
 * through setters, or in one step by the two-argument constructor, and equals and hashCode both
 * use mac and state.
 */
package com.dorvilin.sds.entity.socket;

import io.swagger.annotations.ApiModelProperty;

public class DeviceCheck {

	@ApiModelProperty(value = "设备标识", name = "mac")
	private String mac;
	
	@ApiModelProperty(value = "设备在线状态", name = "state", example = "true-在线 | false-离线")
	private boolean state;

	public String getMac() {
		return mac;
	}

	public boolean isState() {
		return state;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof DeviceCheck))
			return false;
		DeviceCheck other = (DeviceCheck) o;
		if (!other.canEqual(this))
			return false;
		Object this$mac = getMac();
		Object other$mac = other.getMac();
		if (this$mac == null ? other$mac != null : !this$mac.equals(other$mac))
			return false;
		if (isState() != other.isState())
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof DeviceCheck;
	}

	/**
	 * Example: mac null and state true gives 1*59+43 = 102, then 102*59+79 = 6097.
	 */
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $mac = getMac();
		result = result * PRIME + (($mac == null) ? 43 : $mac.hashCode());
		result = result * PRIME + (isState() ? 79 : 97);
		return result;
	}

	public String toString() {
		return "DeviceCheck(mac=" + getMac() + ", state=" + isState() + ")";
	}
	public DeviceCheck() {
	}
	/**
	 * mac is stored as given, null included; the no-argument constructor leaves state at false.
	 */
	public DeviceCheck(String mac , boolean state) {
		this.mac = mac;
		this.state = state;
	}
}
