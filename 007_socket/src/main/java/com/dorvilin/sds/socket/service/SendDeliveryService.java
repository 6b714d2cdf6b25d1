/*
 * Contract for handing over one delivery request, an action plus its socket model.
 */
package com.dorvilin.sds.socket.service;

import com.dorvilin.sds.socket.model.SendDeliveryModel;

public interface SendDeliveryService {

    void sendDelivery(SendDeliveryModel sendDeliveryModel);
}
