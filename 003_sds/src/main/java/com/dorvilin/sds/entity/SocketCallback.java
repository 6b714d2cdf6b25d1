/*
 * Carries one socket message result between the socket service and its handlers: routing fields
 * (service, key, uniqueKey, nid, cd), the raw data and JSON body, an error code and message, a
 * handle state and a keep-alive heat time. All of these are plain mutable fields read and written
 * through getters and setters. getBean turns the JSON body into a type the caller picks. equals,
 * canEqual and hashCode compare and hash only the fields declared here, in the same fixed order,
 * so two callbacks that differ only in fields inherited from ServerCallBackTime count as equal.
 */
package com.dorvilin.sds.entity;

import com.dorvilin.sds.em.SocketJarExp;
import com.ysscale.framework.domain.ServerCallBackTime;
import com.ysscale.framework.orderem.DeviceHandleStateEnum;
import com.ysscale.framework.utils.JSONUtils;

import io.swagger.annotations.ApiModelProperty;

import org.apache.commons.lang.StringUtils;

public class SocketCallback extends ServerCallBackTime {

	// 服务返回数据
	@ApiModelProperty(value = "原始数据", name = "data")
	private String data;
	@ApiModelProperty(value = "执行实体类对象信息", name = "service", required = true)
	private String service;
	@ApiModelProperty(value = "客户端标识", name = "key", required = true)
	private String key;
	@ApiModelProperty(value = "心跳标识", name = "heatKey")
	private String heatKey = "";
	@ApiModelProperty(value = "客户端连接信息", name = "uniqueKey", required = true)
	private String uniqueKey;
	@ApiModelProperty(value = "通讯是否加密 默认不加密", name = "isEncrypt", required = true)
	private boolean isEncrypt = false;
	@ApiModelProperty(value = "通讯标识", name = "nid", required = true)
	private String nid;
	@ApiModelProperty(value = "指令类型", name = "cd", required = true)
	private String cd;
	@ApiModelProperty(value = "内容长度", name = "contentLength", required = true)
	private int contentLength;
	@ApiModelProperty(value = "发送响应数据包（JSON）", name = "body", required = true)
	private String body;
	// 服务异常
	@ApiModelProperty(value = "服务异常错误码", name = "code")
	private int code = SocketJarExp.通讯正常.getCode();
	@ApiModelProperty(value = "服务异常错误信息", name = "msg")
	private String msg;
	@ApiModelProperty(value = "执行状态信息", name = "handleState")
	private DeviceHandleStateEnum handleState = DeviceHandleStateEnum.SUCCESS;
	// 连接维持
	@ApiModelProperty(value = "业务维持心跳时间", name = "heatTime")
	private long keepHeat = 0;

	/**
	 * Returns null when body is null, empty or only whitespace (StringUtils.isBlank), so callers
	 * must check for null; otherwise it hands body and the target class to JSONUtils.jsonToPojo.
	 * The raw data field is not used here.
	 */
	public <T> T getBean(Class<T> c) {
		if (StringUtils.isBlank(body)) {
			return null;
		}
		return JSONUtils.jsonToPojo(body, c);
	}

	public String getData() {
		return data;
	}

	public String getService() {
		return service;
	}

	public String getKey() {
		return key;
	}

	public String getHeatKey() {
		return heatKey;
	}

	public String getUniqueKey() {
		return uniqueKey;
	}

	public boolean isEncrypt() {
		return isEncrypt;
	}

	public String getNid() {
		return nid;
	}

	public String getCd() {
		return cd;
	}

	public int getContentLength() {
		return contentLength;
	}

	public String getBody() {
		return body;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public DeviceHandleStateEnum getHandleState() {
		return handleState;
	}

	public long getKeepHeat() {
		return keepHeat;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setService(String service) {
		this.service = service;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setHeatKey(String heatKey) {
		this.heatKey = heatKey;
	}

	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}

	public void setEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public void setCd(String cd) {
		this.cd = cd;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setHandleState(DeviceHandleStateEnum handleState) {
		this.handleState = handleState;
	}

	public void setKeepHeat(long keepHeat) {
		this.keepHeat = keepHeat;
	}

	/**
	 * Checks identity first, then type, then asks the other object's canEqual. After that it walks
	 * the fields in declaration order: objects are compared null-safely (null equals only null)
	 * and primitives with !=. The first mismatch returns false.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof SocketCallback))
			return false;
		SocketCallback other = (SocketCallback) o;
		// Calling canEqual on the other object, not on this one, keeps equals symmetric when one
		// side is a subclass that overrides canEqual to refuse its parent type.
		if (!other.canEqual(this))
			return false;
		Object this$data = getData();
		Object other$data = other.getData();

		if (this$data == null ? other$data != null : !this$data.equals(other$data))
			return false;
		Object this$service = getService();
		Object other$service = other.getService();
		if (this$service == null ? other$service != null : !this$service.equals(other$service))
			return false;
		Object this$key = getKey();
		Object other$key = other.getKey();
		if (this$key == null ? other$key != null : !this$key.equals(other$key))
			return false;
		Object this$heatKey = getHeatKey();
		Object other$heatKey = other.getHeatKey();
		if (this$heatKey == null ? other$heatKey != null : !this$heatKey.equals(other$heatKey))
			return false;
		Object this$uniqueKey = getUniqueKey();
		Object other$uniqueKey = other.getUniqueKey();
		if (this$uniqueKey == null ? other$uniqueKey != null : !this$uniqueKey.equals(other$uniqueKey))
			return false;
		if (isEncrypt() != other.isEncrypt())
			return false;
		Object this$nid = getNid();
		Object other$nid = other.getNid();
		if (this$nid == null ? other$nid != null : !this$nid.equals(other$nid))
			return false;
		Object this$cd = getCd();
		Object other$cd = other.getCd();
		if (this$cd == null ? other$cd != null : !this$cd.equals(other$cd))
			return false;
		if (getContentLength() != other.getContentLength())
			return false;
		Object this$body = getBody();
		Object other$body = other.getBody();
		if (this$body == null ? other$body != null : !this$body.equals(other$body))
			return false;
		if (getCode() != other.getCode())
			return false;
		Object this$msg = getMsg();
		Object other$msg = other.getMsg();
		if (this$msg == null ? other$msg != null : !this$msg.equals(other$msg))
			return false;
		Object this$handleState = getHandleState();
		Object other$handleState = other.getHandleState();

		if (this$handleState == null ? other$handleState != null : !this$handleState.equals(other$handleState))
			return false;
		if (getKeepHeat() != other.getKeepHeat())
			return false;
		return true;
	}

	/**
	 * A subclass that adds its own fields can override this so its instances never compare equal
	 * to a plain SocketCallback.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof SocketCallback;
	}

	/**
	 * Starts at 1, and for each field multiplies by 59 and adds that field's hash. A null adds 43,
	 * a boolean adds 79 for true or 97 for false, and ints are added as they are, with int
	 * overflow wrapping. It uses the same fields as equals, so equal objects get equal hashes.
	 */
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $data = getData();
		result = result * PRIME + (($data == null) ? 43 : $data.hashCode());
		Object $service = getService();
		result = result * PRIME + (($service == null) ? 43 : $service.hashCode());
		Object $key = getKey();
		result = result * PRIME + (($key == null) ? 43 : $key.hashCode());
		Object $heatKey = getHeatKey();
		result = result * PRIME + (($heatKey == null) ? 43 : $heatKey.hashCode());
		Object $uniqueKey = getUniqueKey();
		result = result * PRIME + (($uniqueKey == null) ? 43 : $uniqueKey.hashCode());
		result = result * PRIME + (isEncrypt() ? 79 : 97);
		Object $nid = getNid();
		result = result * PRIME + (($nid == null) ? 43 : $nid.hashCode());
		Object $cd = getCd();
		result = result * PRIME + (($cd == null) ? 43 : $cd.hashCode());
		result = result * PRIME + getContentLength();
		Object $body = getBody();
		result = result * PRIME + (($body == null) ? 43 : $body.hashCode());
		result = result * PRIME + getCode();
		Object $msg = getMsg();
		result = result * PRIME + (($msg == null) ? 43 : $msg.hashCode());
		Object $handleState = getHandleState();
		result = result * PRIME + (($handleState == null) ? 43 : $handleState.hashCode());
		long $keepHeat = getKeepHeat();
		// Worked fold: keepHeat 5 gives (5 >>> 32) ^ 5 = 5. keepHeat 2^32+1 gives 1 ^ (2^32+1) =
		// 2^32, which casts to the int 0.
		return result * PRIME + (int) ($keepHeat >>> 32L ^ $keepHeat);
	}

	/**
	 * Prints every declared field, including data and body in full; inherited fields do not
	 * appear.
	 */
	public String toString() {
		return "SocketCallback(data=" + getData() + ", service=" + getService() + ", key=" + getKey() + ", heatKey="
				+ getHeatKey() + ", uniqueKey=" + getUniqueKey() + ", isEncrypt=" + isEncrypt() + ", nid=" + getNid()
				+ ", cd=" + getCd() + ", contentLength=" + getContentLength() + ", body=" + getBody() + ", code="
				+ getCode() + ", msg=" + getMsg() + ", handleState=" + getHandleState() + ", keepHeat=" + getKeepHeat()
				+ ")";
	}
}
