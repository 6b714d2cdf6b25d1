/*
 * Passes each delivery request to the delivery client, picking the client call from the request's
 * action type, on the executor named sendDelivery.
 */
package com.dorvilin.sds.socket.service.impl;

import com.dorvilin.sds.client.DeliveryClient;
import com.dorvilin.sds.socket.model.SendDeliveryModel;
import com.dorvilin.sds.socket.service.SendDeliveryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class SendDeliveryServiceImpl implements SendDeliveryService {
    @Autowired
    private DeliveryClient deliveryClient;

    /**
     * Because the call runs asynchronously and returns void, the caller does not wait, and client
     * exceptions never reach it.
     */
    @Async("sendDelivery")
    @Override
    public void sendDelivery(SendDeliveryModel sendDeliveryModel) {
        // A null type throws NullPointerException here.
        switch (sendDeliveryModel.getType()){
            case perfectKey:
                deliveryClient.perfectKey(sendDeliveryModel.getSocketModel());
                return;
            case addSocketModel:
                deliveryClient.addSocketModel(sendDeliveryModel.getSocketModel());
                return;
            case removeSocketModel:
                deliveryClient.removeSocketModel(sendDeliveryModel.getSocketModel());
                return;
        }
    }
}
