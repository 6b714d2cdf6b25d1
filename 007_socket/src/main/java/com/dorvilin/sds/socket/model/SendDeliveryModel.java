/*
 * Carries one delivery request: the action to take and the socket model it concerns.
 */
package com.dorvilin.sds.socket.model;

import com.dorvilin.sds.entity.socket.SocketModel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SendDeliveryModel {
    private SendDeliveryType type;
    private SocketModel socketModel;
}
