/*
 * Serializable settings for splitting devices between VIP and non-VIP: a double ratio plus a cap
 * on VIP devices on non-VIP, which stays null after the no-argument constructor.
 */
package com.dorvilin.sds.entity;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

@Data
public class DeliveryParam implements Serializable {

    @ApiModelProperty(value = "分发VIP/非VIP比例",name = "ratio")
    private double ratio;

    @ApiModelProperty(value = "非VIP上最大VIP设备数量",name = "vipMaxCount")
    private Integer vipMaxCount;

    public DeliveryParam(){}
    public DeliveryParam(double ratio, Integer vipMaxCount) {
        this.ratio = ratio;
        this.vipMaxCount = vipMaxCount;
    }
}
