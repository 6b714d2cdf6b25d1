/*
 * Holds a key paired with a break status flag; Lombok generates the accessors, equals, hashCode,
 * toString and both constructors.
 */
package com.dorvilin.sds.consensus.entity;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class BreakModel {

    @ApiModelProperty(value = "唯一标识",name = "key")
    private String key;

    @ApiModelProperty(value = "断开状态",name = "breakRes")
    private boolean breakRes;

}
