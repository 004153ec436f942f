// Stand-in for the Meishe video SDK (com.meicam.sdk): keeps the timeline model, renders nothing; licence treated as missing unless a test marks it licensed.
package com.meicam.sdk;

public class NvsRational {
    public int num;
    public int den;

    public NvsRational(int num, int den) {
        this.num = num;
        this.den = den;
    }
}
