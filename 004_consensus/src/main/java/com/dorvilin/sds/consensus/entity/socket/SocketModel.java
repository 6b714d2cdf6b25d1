/*
 * Data holder for a client's three string identifiers; Lombok generates accessors, equals and
 * hashCode over all fields.
 */
package com.dorvilin.sds.consensus.entity.socket;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Description 客户端
 */

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SocketModel {

    @ApiModelProperty(value = "唯一标识" , name = "key")
    private String key;

    @ApiModelProperty(value = "客户端唯一标识" , name = "uniqueKey" , required = true)
    private String uniqueKey;

    @ApiModelProperty(value = "服务端唯一标识" , name = "modelName" , required = true)
    private String modelName;

    /**
     * Takes modelName before uniqueKey, the reverse of the generated all-args order (key,
     * uniqueKey, modelName); key is left null.
     */
    public SocketModel(String modelName , String uniqueKey) {
        this.modelName = modelName;
        this.uniqueKey = uniqueKey;
    }
}
