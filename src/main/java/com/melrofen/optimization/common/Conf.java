/*
 * An eagerly created singleton whose public fields hold the last successful location. Fields are
 * 0.0 or null before the first fix and keep their old values after a failed one.
 */
package com.melrofen.optimization.common;

/**
 * 最近一次定位结果
 */
public class Conf {
    private static final Conf sInstance = new Conf();
    public double latitude;
    public double longtitude;
    public String areanub;
    public String address;
    public String provinces;
    public String citys;
    public String districts;
    public String street;

    public static Conf getInstance() {
        return sInstance;
    }
}
