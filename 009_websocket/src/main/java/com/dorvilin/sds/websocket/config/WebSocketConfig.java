/*
 * Holds the WebSocket server settings that Spring binds from properties under
 * com.dorvilin.sds.web-socket; a field keeps its initializer when its property is absent. Plain
 * getters and setters expose all fourteen fields for binding. equals, hashCode and toString cover
 * every field by value, so two instances bound from the same properties compare equal.
 */
package com.dorvilin.sds.websocket.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@EnableConfigurationProperties
@ConfigurationProperties(prefix = "com.dorvilin.sds.web-socket")
@Configuration
public class WebSocketConfig {

    private String serverId = "D-WebSocket";

    /**
     * domain and nettyIp have no default and stay null until set. equals, hashCode and toString
     * all handle that null.
     */
    private String domain;

    private String nettyIp;

    /**
     * With no properties set, the server uses port 33573 and a connection limit of 5000.
     */
    private int nettyPort = 33573;

    /**
     * maxContentLength defaults to 64 * 1024 = 65536 bytes.
     */
    private int maxConnection = 5000;

    // 是否启用心跳 默认是 (如果启动 则参数的默认值会生效 不管是code-set)
    // 在有心跳的基础上 进行规则覆盖
    private boolean hasCheckHeart = true;

    // 读通道无会话时间 光解字符串 单位/S
    private int noReadHeartTime = 60;

    // 读通道无会话自动断开
    private boolean noReadBreak = true;

    // 写通道无会话时间 光解字符串 单位/S
    private int noWriteHeartTime = 60;

    // 写通道无会话自动断开
    private boolean noWriterBreak = false;

    // 无任何会话时间 光解字符串 单位/S
    private int noHeartTime = 60;

    // 相同socket key 可保持KEY 秒 为0不判断
    private int socketKeySaveTime = 0;

    // socket key映射路由前缀值
    private String socketSaveKey = "DEFAULT";

    // socket 内容体最大长度字节数 默认64K
    private int maxContentLength = 64 * 1024;

    /**
     * Names follow the bean convention so Spring's relaxed binding can reach each field. For
     * example, no-read-heart-time maps to setNoReadHeartTime, and has-check-heart to
     * setHasCheckHeart.
     */
    public String getServerId() {
        return serverId;
    }

    public String getDomain() {
        return domain;
    }

    public String getNettyIp() {
        return nettyIp;
    }

    public int getNettyPort() {
        return nettyPort;
    }

    public int getMaxConnection() {
        return maxConnection;
    }

    public boolean isHasCheckHeart() {
        return hasCheckHeart;
    }

    public int getNoReadHeartTime() {
        return noReadHeartTime;
    }

    public boolean isNoReadBreak() {
        return noReadBreak;
    }

    public int getNoWriteHeartTime() {
        return noWriteHeartTime;
    }

    public boolean isNoWriterBreak() {
        return noWriterBreak;
    }

    public int getNoHeartTime() {
        return noHeartTime;
    }

    public int getSocketKeySaveTime() {
        return socketKeySaveTime;
    }

    public String getSocketSaveKey() {
        return socketSaveKey;
    }

    public int getMaxContentLength() {
        return maxContentLength;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setNettyIp(String nettyIp) {
        this.nettyIp = nettyIp;
    }

    public void setNettyPort(int nettyPort) {
        this.nettyPort = nettyPort;
    }

    public void setMaxConnection(int maxConnection) {
        this.maxConnection = maxConnection;
    }

    public void setHasCheckHeart(boolean hasCheckHeart) {
        this.hasCheckHeart = hasCheckHeart;
    }

    public void setNoReadHeartTime(int noReadHeartTime) {
        this.noReadHeartTime = noReadHeartTime;
    }

    public void setNoReadBreak(boolean noReadBreak) {
        this.noReadBreak = noReadBreak;
    }

    public void setNoWriteHeartTime(int noWriteHeartTime) {
        this.noWriteHeartTime = noWriteHeartTime;
    }

    public void setNoWriterBreak(boolean noWriterBreak) {
        this.noWriterBreak = noWriterBreak;
    }

    public void setNoHeartTime(int noHeartTime) {
        this.noHeartTime = noHeartTime;
    }

    public void setSocketKeySaveTime(int socketKeySaveTime) {
        this.socketKeySaveTime = socketKeySaveTime;
    }

    public void setSocketSaveKey(String socketSaveKey) {
        this.socketSaveKey = socketSaveKey;
    }

    public void setMaxContentLength(int maxContentLength) {
        this.maxContentLength = maxContentLength;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof WebSocketConfig)) return false;
        final WebSocketConfig other = (WebSocketConfig) o;
        // canEqual lets a subclass that overrides it refuse equality with a plain WebSocketConfig.
        // This keeps a.equals(b) and b.equals(a) in agreement.
        if (!other.canEqual(this)) return false;
        final Object this$serverId = this.getServerId();
        final Object other$serverId = other.getServerId();
        // For reference fields, two nulls count as equal and null against non-null counts as
        // unequal. Primitive fields below are compared directly with !=.
        if (this$serverId == null ? other$serverId != null : !this$serverId.equals(other$serverId)) return false;
        final Object this$domain = this.getDomain();
        final Object other$domain = other.getDomain();
        if (this$domain == null ? other$domain != null : !this$domain.equals(other$domain)) return false;
        final Object this$nettyIp = this.getNettyIp();
        final Object other$nettyIp = other.getNettyIp();
        if (this$nettyIp == null ? other$nettyIp != null : !this$nettyIp.equals(other$nettyIp)) return false;
        if (this.getNettyPort() != other.getNettyPort()) return false;
        if (this.getMaxConnection() != other.getMaxConnection()) return false;
        if (this.isHasCheckHeart() != other.isHasCheckHeart()) return false;
        if (this.getNoReadHeartTime() != other.getNoReadHeartTime()) return false;
        if (this.isNoReadBreak() != other.isNoReadBreak()) return false;
        if (this.getNoWriteHeartTime() != other.getNoWriteHeartTime()) return false;
        if (this.isNoWriterBreak() != other.isNoWriterBreak()) return false;
        if (this.getNoHeartTime() != other.getNoHeartTime()) return false;
        if (this.getSocketKeySaveTime() != other.getSocketKeySaveTime()) return false;
        final Object this$socketSaveKey = this.getSocketSaveKey();
        final Object other$socketSaveKey = other.getSocketSaveKey();
        if (this$socketSaveKey == null ? other$socketSaveKey != null : !this$socketSaveKey.equals(other$socketSaveKey))
            return false;
        if (this.getMaxContentLength() != other.getMaxContentLength()) return false;
        // Reached only after all fourteen fields have matched.
        return true;
    }

    /**
     * Any WebSocketConfig instance, subclass or not, passes this check unless a subclass overrides
     * it.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof WebSocketConfig;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result * 59 + fieldHash, using 43 for a null reference and 79
        // or 97 for true or false. For example, after serverId the result is 59 +
        // serverId.hashCode(); with domain null it becomes that value * 59 + 43. Int overflow
        // wraps around as Java int arithmetic does.
        final int PRIME = 59;
        int result = 1;
        final Object $serverId = this.getServerId();
        result = result * PRIME + ($serverId == null ? 43 : $serverId.hashCode());
        final Object $domain = this.getDomain();
        result = result * PRIME + ($domain == null ? 43 : $domain.hashCode());
        final Object $nettyIp = this.getNettyIp();
        result = result * PRIME + ($nettyIp == null ? 43 : $nettyIp.hashCode());
        // Int fields are added as they are, so a default nettyPort adds 33573 after the multiply.
        result = result * PRIME + this.getNettyPort();
        result = result * PRIME + this.getMaxConnection();
        result = result * PRIME + (this.isHasCheckHeart() ? 79 : 97);
        result = result * PRIME + this.getNoReadHeartTime();
        result = result * PRIME + (this.isNoReadBreak() ? 79 : 97);
        result = result * PRIME + this.getNoWriteHeartTime();
        result = result * PRIME + (this.isNoWriterBreak() ? 79 : 97);
        result = result * PRIME + this.getNoHeartTime();
        result = result * PRIME + this.getSocketKeySaveTime();
        final Object $socketSaveKey = this.getSocketSaveKey();
        result = result * PRIME + ($socketSaveKey == null ? 43 : $socketSaveKey.hashCode());
        result = result * PRIME + this.getMaxContentLength();
        return result;
    }

    /**
     * Lists every field by name, printing null for an unset domain or nettyIp.
     */
    @Override
    public String toString() {
        return "WebSocketConfig(serverId=" + this.getServerId() + ", domain=" + this.getDomain() + ", nettyIp=" + this.getNettyIp() + ", nettyPort=" + this.getNettyPort() + ", maxConnection=" + this.getMaxConnection() + ", hasCheckHeart=" + this.isHasCheckHeart() + ", noReadHeartTime=" + this.getNoReadHeartTime() + ", noReadBreak=" + this.isNoReadBreak() + ", noWriteHeartTime=" + this.getNoWriteHeartTime() + ", noWriterBreak=" + this.isNoWriterBreak() + ", noHeartTime=" + this.getNoHeartTime() + ", socketKeySaveTime=" + this.getSocketKeySaveTime() + ", socketSaveKey=" + this.getSocketSaveKey() + ", maxContentLength=" + this.getMaxContentLength() + ")";
    }
}
