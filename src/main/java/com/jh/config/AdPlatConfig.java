package com.jh.config;

/** One ad platform of an ad zone: its id and its ids there ("appid,pid" for a banner). */
public class AdPlatConfig {
    public int platId;
    public String adIdVals = "";
}
