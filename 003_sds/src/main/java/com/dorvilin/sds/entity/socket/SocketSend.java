/*
 * Lombok data holder carrying a command string together with the device key and client unique key
 * it targets, all marked required in the API model.
 */
package com.dorvilin.sds.entity.socket;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SocketSend {

    @ApiModelProperty(value = "设备标识", name = "key", required = true)
    private String key;

    @ApiModelProperty(value = "客户端唯一标识", name = "uniqueKey", required = true)
    private String uniqueKey;

    @ApiModelProperty(value = "发送命令", name = "cmd", required = true)
    private String cmd;
}
