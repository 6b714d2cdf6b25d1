/*
 * Request body pairing a device key with the command text to send to it, with Lombok accessors and
 * both constructors.
 */
package com.dorvilin.sds.entity.socket;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SendCmd {

    @ApiModelProperty(value = "设备标识", name = "key", required = true)
    private String key;

    @ApiModelProperty(value = "发送命令", name = "cmd", required = true)
    private String cmd;
}
