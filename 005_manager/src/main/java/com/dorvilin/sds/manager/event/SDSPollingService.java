/*
 * Polling contract: it wraps a call as a polling entry, runs one pass over it, and sets or checks
 * an expiring sign for each key.
 */
package com.dorvilin.sds.manager.event;

import com.dorvilin.sds.consensus.entity.SocketCall;
import com.dorvilin.sds.manager.PollingEntity;

public interface SDSPollingService {

    void handlerPooling(PollingEntity pollingEntity);

    void addServerSgin(String key,long expire);

    boolean checkServerSgin(String key);

    PollingEntity addPooling(SocketCall call);
}
