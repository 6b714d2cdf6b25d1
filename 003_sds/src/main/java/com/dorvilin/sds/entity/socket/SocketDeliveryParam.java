/*
 * Holds connection limits for one server: serverId with a total cap and a VIP cap. It implements
 * Serializable so it can go through Java serialization. Fields are plain and are filled by setters
 * or by the three-argument constructor, and all three feed equals and hashCode.
 */
package com.dorvilin.sds.entity.socket;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class SocketDeliveryParam implements Serializable {
	@ApiModelProperty(value = "服务编号", name = "serverId", required = true)
	private String serverId;

	@ApiModelProperty(value = "总上限", name = "totalCount")
	private int totalCount;

	@ApiModelProperty(value = "VIP上限数", name = "vcCount")
	private int vcCount;

	public String getServerId() {
		return this.serverId;
	}

	public int getTotalCount() {
		return this.totalCount;
	}

	public int getVcCount() {
		return this.vcCount;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setVcCount(int vcCount) {
		this.vcCount = vcCount;
	}

	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof SocketDeliveryParam))
			return false;
		SocketDeliveryParam other = (SocketDeliveryParam) o;
		if (!other.canEqual(this))
			return false;
		Object this$serverId = getServerId();
		Object other$serverId = other.getServerId();
		if ((this$serverId == null) ? (other$serverId != null) : !this$serverId.equals(other$serverId))
			return false;
		if (getTotalCount() != other.getTotalCount())
			return false;
		return (getVcCount() == other.getVcCount());
	}

	protected boolean canEqual(Object other) {
		return other instanceof SocketDeliveryParam;
	}

	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $serverId = getServerId();
		result = result * PRIME + (($serverId == null) ? 43 : $serverId.hashCode());
		result = result * PRIME + getTotalCount();
		// Example: null serverId, totalCount 10 and vcCount 2 give 1*59+43 = 102, then 102*59+10 =
		// 6028, then 6028*59+2 = 355654.
		return result * PRIME + getVcCount();
	}

	public String toString() {
		return "SocketDeliveryParam(serverId=" + getServerId() + ", totalCount=" + getTotalCount() + ", vcCount="
				+ getVcCount() + ")";
	}

	/**
	 * Stores all three values as given, with no range or null checks.
	 */
	public SocketDeliveryParam(String serverId, int totalCount, int vcCount) {
		this.serverId = serverId;
		this.totalCount = totalCount;
		this.vcCount = vcCount;
	}

	public SocketDeliveryParam() {
	}
}
