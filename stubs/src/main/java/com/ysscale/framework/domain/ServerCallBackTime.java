package com.ysscale.framework.domain;

import lombok.Data;

/**
 * Stand-in for the maker's com.ysscale.framework.domain.ServerCallBackTime: when a call was received and answered.
 */
@Data
public class ServerCallBackTime {
    private long rrtime;
    private long rstime;
}
