package com.ads.adapter;

public class VivoAdapter {
    public static int x5_rate;
    public static int x6_rate;
}
