/*
 * Pairs a client key with a boolean disconnect result; the no-argument constructor leaves key null
 * and breakRes false.
 */
package com.dorvilin.sds.entity;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class BreakModel {
    @ApiModelProperty(value = "唯一标识",name = "key")
    private String key;
    @ApiModelProperty(value = "断开状态",name = "breakRes")
    private boolean breakRes ;

    public BreakModel(){}
    public BreakModel(String key,boolean breakRes){
        this.key = key ;
        this.breakRes = breakRes ;
    }
}
