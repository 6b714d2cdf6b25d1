/*
 * Holds serializable delivery settings: a ratio for splitting delivery between VIP and non-VIP,
 * and a cap on VIP devices on non-VIP.
 */
package com.dorvilin.sds.consensus.entity;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class DeliveryParam implements Serializable {
    @ApiModelProperty(value = "分发VIP/非VIP比例",name = "ratio")
    private double ratio;
    /**
     * This is an Integer, not an int, so it can be null when it is not supplied.
     */
    @ApiModelProperty(value = "非VIP上最大VIP设备数量",name = "vipMaxCount")
    private Integer vipMaxCount;
}
