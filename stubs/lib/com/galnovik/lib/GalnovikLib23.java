/*
 * Stand-in for GalnovikLib23 of the Wi-Fi otoscope's SDK (com.galnovik.lib), a native library that
 * is not available. The otoscope is a device, so this stand-in plays it plainly:
 * - initStream starts a thread that makes frames of a plain picture (a JPEG, which is what the
 *   camera sends and LWAPIManeger decodes) about 25 times a second and calls the heartbeat callback
 *   once a second;
 * - getH264Frame hands out the newest frame once, and null while none is new;
 * - deinitStream stops the thread; setMirror flips the picture left to right;
 * - the LED switches are static state (the picture is lit only while the LED is on), and getAdcSta
 *   reads the battery as a percentage, here always a full battery.
 * Only the members the app calls are here.
 */
package com.galnovik.lib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;

public class GalnovikLib23 {

    /**
     * Callbacks of the camera: the heartbeat with the access point name and camera parameters, UDP
     * data and the device's key.
     */
    public interface OnLib23CallBack {
        void onHeartBit(String ssid, int dt_id, int resolution, int isMjpeg, int isCamera);

        void onUdpRecv(byte[] udpRecv, int size);

        void onKeyRecv(int key_id, int key_value);
    }

    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;
    private static final long FRAME_INTERVAL_MS = 40;
    private static final long HEARTBEAT_INTERVAL_MS = 1000;
    private static final String SSID = "Otoscope";
    private static final int DEVICE_TYPE = 23;
    private static final int RESOLUTION_640X480 = 1;
    private static final int BATTERY_FULL = 100;

    private static volatile boolean ledOn = false;

    private final AtomicReference<H264Frame> newestFrame = new AtomicReference<>();
    private volatile boolean streaming = false;
    private volatile boolean mirror = false;
    private Thread streamThread;

    public static void nativeLedON() {
        ledOn = true;
    }

    public static void nativeLedOFF() {
        ledOn = false;
    }

    /**
     * Battery level in percent.
     */
    public static int getAdcSta() {
        return BATTERY_FULL;
    }

    /**
     * Starts the stream; the port is the camera's and is not needed to make the picture. Returns
     * true once the stream runs.
     */
    public synchronized boolean initStream(final OnLib23CallBack callBack, int port) {
        deinitStream();
        streaming = true;
        streamThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                long lastHeartbeat = 0;
                byte[] jpeg = null;
                boolean jpegMirror = false;
                boolean jpegLed = false;
                while (streaming) {
                    // The picture is made again only when the mirror or the LED changes.
                    if (jpeg == null || jpegMirror != mirror || jpegLed != ledOn) {
                        jpegMirror = mirror;
                        jpegLed = ledOn;
                        jpeg = makePicture(jpegMirror, jpegLed);
                    }
                    long now = System.currentTimeMillis();
                    H264Frame frame = new H264Frame();
                    frame.data = jpeg;
                    frame.size = jpeg.length;
                    frame.mWidth = WIDTH;
                    frame.mHeight = HEIGHT;
                    frame.timestamp = (int) (now - start);
                    frame.iFrame = 1;
                    frame.charge_sta = 0;
                    frame.roll = 0;
                    newestFrame.set(frame);

                    if (callBack != null && now - lastHeartbeat >= HEARTBEAT_INTERVAL_MS) {
                        lastHeartbeat = now;
                        callBack.onHeartBit(SSID, DEVICE_TYPE, RESOLUTION_640X480, 1, 1);
                    }
                    try {
                        Thread.sleep(FRAME_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "GalnovikLib23-stream");
        streamThread.setDaemon(true);
        streamThread.start();
        return true;
    }

    public synchronized void deinitStream() {
        streaming = false;
        if (streamThread != null) {
            streamThread.interrupt();
            streamThread = null;
        }
        newestFrame.set(null);
    }

    /**
     * The newest frame, or null when no new frame has come since the last call.
     */
    public H264Frame getH264Frame() {
        return newestFrame.getAndSet(null);
    }

    public void setMirror() {
        mirror = !mirror;
    }

    /**
     * A dark field with the lit round view of the speculum and a mark on its left, which shows the
     * mirroring. Without the LED the view stays dark.
     */
    private static byte[] makePicture(boolean mirrored, boolean lit) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(20, 10, 10));
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(lit ? Color.rgb(225, 150, 140) : Color.rgb(60, 35, 35));
        canvas.drawCircle(WIDTH / 2f, HEIGHT / 2f, HEIGHT * 0.4f, paint);
        paint.setColor(lit ? Color.rgb(160, 70, 70) : Color.rgb(40, 20, 20));
        float markX = WIDTH / 2f - HEIGHT * 0.2f;
        canvas.drawCircle(mirrored ? WIDTH - markX : markX, HEIGHT / 2f, HEIGHT * 0.06f, paint);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
