/*
 * Serializable switch for diffConsul delivery, which starts off, with a zero cap and a zero ratio
 * until they are set.
 */
package com.dorvilin.sds.entity;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

@Data
public class DiffConsulDeliveryParam implements Serializable {

    @ApiModelProperty(value = "跨服务分发",name = "diffConsulDelivery", example= "true|false" , required = true)
    private boolean diffConsulDelivery = false;

    @ApiModelProperty(value = "跨服务分发上线",name = "diffConsulMaxCount", required = true)
    private int diffConsulMaxCount = 0;

    /**
     * The ratio is a plain int, such as 20 in the API example, unlike the double ratio in
     * DeliveryParam.
     */
    @ApiModelProperty(value = "跨服务分发上线概率",name = "diffConsulDeliveryRatio", example = "20", required = true)
    private int diffConsulDeliveryRatio = 0;

    /**
     * type is free text; the documented values are ALL, VC or NC, and the last two match the
     * SocketType strings for VIP and 非VIP.
     */
    @ApiModelProperty(value = "跨服务分发类型",name = "type", example = "ALL|VC|NC")
    private String type;

    @ApiModelProperty(value = "备注",name = "remark", example = "手动放开开关|达到上限关闭")
    private String remark;


}
