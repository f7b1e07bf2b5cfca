/*
 * Holds one sample (timestamp, decibel and spl), set only in the constructor and read by the CSV
 * export and chart range code.
 */
package com.valrotia.soundmeter;

public class Decibel {

    private long millis;
    private int decibel;
    private int spl;

    public Decibel(long millis, int decibel, int spl) {
        this.millis = millis;
        this.decibel = decibel;
        this.spl = spl;
    }

    public long getMillis() {
        return millis;
    }

    public int getDecibel() {
        return decibel;
    }

    public int getSpl() {
        return spl;
    }

}
