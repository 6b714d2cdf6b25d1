package com.ysscale.framework.entity;

import java.io.Serializable;

/**
 * Stand-in for the maker's com.ysscale.framework.entity.JHRequest: the base of request models.
 */
public class JHRequest implements Serializable {
}
