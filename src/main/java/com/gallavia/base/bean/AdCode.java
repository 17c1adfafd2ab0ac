/*
 * Extends the per-slot ad IDs of Ad with the network's app ID.
 */
package com.gallavia.base.bean;

public class AdCode extends Ad{
    public String appid;

}
