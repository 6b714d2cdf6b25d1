/*
 * Error codes for the sds module, each pairing a code string that starts with
 * SDSConstant.JSL_PREFIX and a readable description that SDSException passes on to its superclass.
 */
package com.dorvilin.sds.exp;

/**
 * sds 错误号 前缀标识 sds
 */
public enum SDSInternational {
    WebSocket暂不支持此种方式("JSL-sds-web_socket_type_not_support","WebSocket暂不支持此种方式"),
    业务实现未找到("JSL-sds-service_not_found", "业务实现未找到"),
    业务实现对象未找到("JSL-sds-service_entity_not_found", "业务实现对象未找到")
    ;

    private String jsl;
    private String description;

    SDSInternational(String jsl, String description) {
        this.jsl=jsl;
        this.description=description;
    }

    public String getJsl() {
        return jsl;
    }

    public String getDescription() {
        return description;
    }
}
