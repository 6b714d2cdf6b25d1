/*
 * Describes one socket server: an id, an internal address (serverip, serverPort), an address for
 * outside connections (ip, port), a tag and type, and three connection counters. Setters store
 * values with no range checks, so nothing here ties nowCount or vNowCount to maxCount. equals,
 * canEqual and hashCode use all ten fields, so two objects for the same server become unequal as
 * soon as any counter differs.
 */
package com.dorvilin.sds.entity.socket;

import io.swagger.annotations.ApiModelProperty;

/**
 * 服务器连接对象信息
 */

public class ServerSocket {
	@ApiModelProperty(value = "Socket服务标识", name = "serverId")
	private String serverId;
	@ApiModelProperty(value = "Socket服务IP", name = "serverip")
	private String serverip;
	@ApiModelProperty(value = "Socket服务Port", name = "serverPort")
	private int serverPort;
	@ApiModelProperty(value = "Socket服务外网连接IP", name = "ip")
	private String ip;
	@ApiModelProperty(value = "Socket服务外网连接Port", name = "port")
	private int port;
	@ApiModelProperty(value = "Socket服务连接标签", name = "tag")
	private String tag;
	@ApiModelProperty(value = "Socket服务类型", name = "port")
	private String type;
	@ApiModelProperty(value = "Socket服务当前连接数", name = "nowCount")
	private int nowCount;
	@ApiModelProperty(value = "Socket服务最大连接数", name = "port")
	private int maxCount;
	@ApiModelProperty(value = "Socket服务VIP连接数", name = "port")
	private int vNowCount;

	public String getServerId() {
		return this.serverId;
	}

	public String getServerip() {
		return this.serverip;
	}

	public int getServerPort() {
		return this.serverPort;
	}

	public String getIp() {
		return this.ip;
	}

	public int getPort() {
		return this.port;
	}

	public String getTag() {
		return this.tag;
	}

	public String getType() {
		return this.type;
	}

	public int getNowCount() {
		return this.nowCount;
	}

	public int getMaxCount() {
		return this.maxCount;
	}

	public int getVNowCount() {
		return this.vNowCount;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerip(String serverip) {
		this.serverip = serverip;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setNowCount(int nowCount) {
		this.nowCount = nowCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setVNowCount(int vNowCount) {
		this.vNowCount = vNowCount;
	}

	/**
	 * Compares strings null-safely and ints with !=, in declaration order, and ends by returning
	 * whether vNowCount matches; the first mismatch returns false.
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof ServerSocket))
			return false;
		ServerSocket other = (ServerSocket) o;
		// Asking the other object's canEqual keeps equals symmetric when one side is a subclass
		// that refuses this type.
		if (!other.canEqual(this))
			return false;
		Object this$serverId = getServerId();
		Object other$serverId = other.getServerId();
		if ((this$serverId == null) ? (other$serverId != null) : !this$serverId.equals(other$serverId))
			return false;
		Object this$serverip = getServerip();
		Object other$serverip = other.getServerip();
		if ((this$serverip == null) ? (other$serverip != null) : !this$serverip.equals(other$serverip))
			return false;
		if (getServerPort() != other.getServerPort())
			return false;
		Object this$ip = getIp();
		Object other$ip = other.getIp();
		if ((this$ip == null) ? (other$ip != null) : !this$ip.equals(other$ip))
			return false;
		if (getPort() != other.getPort())
			return false;
		Object this$tag = getTag();
		Object other$tag = other.getTag();
		if ((this$tag == null) ? (other$tag != null) : !this$tag.equals(other$tag))
			return false;
		Object this$type = getType();
		Object other$type = other.getType();
		if ((this$type == null) ? (other$type != null) : !this$type.equals(other$type))
			return false;
		if (getNowCount() != other.getNowCount())
			return false;
		if (getMaxCount() != other.getMaxCount())
			return false;
		return (getVNowCount() == other.getVNowCount());
	}

	protected boolean canEqual(Object other) {
		return other instanceof ServerSocket;
	}

	/**
	 * Example with every field null or 0: a null serverId gives 1*59+43 = 102, a null serverip
	 * gives 102*59+43 = 6061, and serverPort 0 gives 6061*59 = 357599. Later steps overflow and
	 * wrap under int arithmetic.
	 */
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $serverId = getServerId();
		result = result * PRIME + (($serverId == null) ? 43 : $serverId.hashCode());
		Object $serverip = getServerip();
		result = result * PRIME + (($serverip == null) ? 43 : $serverip.hashCode());
		result = result * PRIME + getServerPort();
		Object $ip = getIp();
		result = result * PRIME + (($ip == null) ? 43 : $ip.hashCode());
		result = result * PRIME + getPort();
		Object $tag = getTag();
		result = result * PRIME + (($tag == null) ? 43 : $tag.hashCode());
		Object $type = getType();
		result = result * PRIME + (($type == null) ? 43 : $type.hashCode());
		result = result * PRIME + getNowCount();
		result = result * PRIME + getMaxCount();
		return result * PRIME + getVNowCount();
	}

	/**
	 * Lists all ten fields in declaration order, including the three counters.
	 */
	public String toString() {
		return "ServerSocket(serverId=" + getServerId() + ", serverip=" + getServerip() + ", serverPort="
				+ getServerPort() + ", ip=" + getIp() + ", port=" + getPort() + ", tag=" + getTag() + ", type="
				+ getType() + ", nowCount=" + getNowCount() + ", maxCount=" + getMaxCount() + ", vNowCount="
				+ getVNowCount() + ")";
	}
}
