/*
 * Stores a StaWebSocketExp code as a string in GeneralException; the message-only constructor
 * defaults to 3003. code() parses the string back to an int and returns 3005 when it is not
 * numeric, so the handler can build a numeric error reply.
 */
package com.dorvilin.sds.stawebsocket.exp;

import com.dorvilin.common.exception.GeneralException;
import com.dorvilin.sds.stawebsocket.em.StaWebSocketExp;

/**
 * @Description: StaWebSocket 异常
 */
public class StaWebSocketException extends GeneralException {

    public StaWebSocketException(StaWebSocketExp staWebSocketExp) {
        super(String.valueOf(staWebSocketExp.getCode()), staWebSocketExp.getMsg());
    }

    public StaWebSocketException(Integer code, String message) {
        super(String.valueOf(code), message);
    }

    public StaWebSocketException(String message) {
        super(String.valueOf(StaWebSocketExp.业务实现异常.getCode()), message);
    }

    @Override
    public String getExpLevel() {
        return "Sta-WebSocket";
    }

    public int code() {
        try {
            return Integer.parseInt(super.getCode());
        } catch (Exception e) {
            return StaWebSocketExp.系统异常.getCode();
        }
    }


}
