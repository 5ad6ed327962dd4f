package com.galnovik.lib;

/**
 * Holder for one frame returned by GalnovikLib23.getH264Frame; getMjpeg decodes data as a compressed
 * image, not raw H.264.
 */
public class H264Frame {
    public byte[] data;
    public int size;
    public int mWidth;
    public int mHeight;
    public int timestamp;
    public int iFrame;
    public int charge_sta;//charging state
    public int roll;      //vertical flip flag
}
