/*
 * Names a server by serverId together with a keys string. It is built empty for setters or in one
 * step by the two-argument constructor, and equals and hashCode use both fields.
 */
package com.dorvilin.sds.entity.socket;

import io.swagger.annotations.ApiModelProperty;

public class SocketClear {
	@ApiModelProperty(value = "清空服务的ID", name = "serverId")
	private String serverId;
	/**
	 * A single String; this class neither splits nor parses it.
	 */
	@ApiModelProperty(value = "唯一标识", name = "keys")
	private String keys;

	public String getServerId() {
		return this.serverId;
	}

	public String getKeys() {
		return this.keys;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}

	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof SocketClear))
			return false;
		SocketClear other = (SocketClear) o;
		if (!other.canEqual(this))
			return false;
		Object this$serverId = getServerId();
		Object other$serverId = other.getServerId();
		if ((this$serverId == null) ? (other$serverId != null) : !this$serverId.equals(other$serverId))
			return false;
		Object this$keys = getKeys();
		Object other$keys = other.getKeys();
		// Negated null-safe comparison: true only when both keys are null or when they are equal
		// strings.
		return !((this$keys == null) ? (other$keys != null) : !this$keys.equals(other$keys));
	}

	protected boolean canEqual(Object other) {
		return other instanceof SocketClear;
	}

	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $serverId = getServerId();
		result = result * PRIME + (($serverId == null) ? 43 : $serverId.hashCode());
		Object $keys = getKeys();
		// With both fields null: 1*59+43 = 102, then 102*59+43 = 6061.
		return result * PRIME + (($keys == null) ? 43 : $keys.hashCode());
	}

	public String toString() {
		return "SocketClear(serverId=" + getServerId() + ", keys=" + getKeys() + ")";
	}

	/**
	 * Both values are stored as given, and null is accepted for either.
	 */
	public SocketClear(String serverId, String keys) {
		this.serverId = serverId;
		this.keys = keys;
	}

	public SocketClear() {
	}
}
