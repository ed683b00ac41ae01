package com.jh.config;

/** An ad zone: seconds after a banner's close before the next request. */
public class AdzConfig {
    public double banCloseTime;
}
