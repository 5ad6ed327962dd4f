/*
 * Keeps one shared camera connection through GalnovikLib23, started by init and stopped by unInit
 * or reConect. A connect thread retries initStream until it succeeds, then starts a frame thread
 * that polls getH264Frame and decodes each frame's bytes into a Bitmap. The frame thread reports
 * each bitmap and connection changes to the registered DataCb. While recording, it also converts
 * the bitmap to YUV and hands it to LWH264Encoder. takeRecord23 toggles recording and sizes the
 * encoder from bmpW and bmpH, which are learned from the first decoded frame. The connect state,
 * frame size and recording flag are shared between the caller's thread and these background
 * threads.
 */
package com.galnovik.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaCodecInfo;
import android.os.Handler;
import android.util.Log;

import com.galnovik.encode.LWH264Encoder;
import com.galnovik.encode.LWMediaMuxer;

import ru.torsania.mobile.utils.FLog;

/**
 * Singleton that connects to the camera through GalnovikLib23, turns frames into bitmaps for DataCb
 * and feeds the H.264 encoder while recording.
 */
public class LWAPIManeger {

    /**
     * connectType23 is the value passed to connectSuc when the first frame is set up.
     */
    public static final int  connectType93=93;
    public static final int  connectType23=23;
    public static int connectType=0;

    private static volatile LWAPIManeger mInstance = null;
    private String TAG = "LWAPIManeger";
    private GalnovikLib23 mLib23;

    private H264Frame mFrame23;//y3plus frame

    private boolean connectStatic = false;//wifi connect status

    private boolean connectting23=true;//y3plus wifi connecttings....

    /**
     * Incremented by each init23 and unInit23; a connect thread keeps retrying only while the
     * value it captured still matches, so older attempts stop.
     */
    private volatile int connectGen = 0;//current connect attempt

    /**
     * Keeps the frame thread looping; unInit23 clears it.
     */
    boolean getMjpeging=true;

    private boolean is_recording_now = false;
    private static DataCb mDataCb=null;

    /**
     * Counts consecutive empty polls in the frame thread and is reset whenever a frame arrives.
     */
    private int count23 = 0;

    /**
     * Assumed frame size until the first decoded frame replaces it; used for YUV buffer sizes and
     * for encoder init.
     */
    private int bmpW = 640;
    private int bmpH = 480;

    /**
     * Encoder input format returned by LWH264Encoder.init; YUV420Planar makes the frame loop pass
     * I420 bytes, and any other value makes it convert to NV21 first.
     */
    int colorFormat=-1;

    long usTime;
    private String recpath;


    public static LWAPIManeger getInstance(){
        if(mInstance == null){
            synchronized (LWAPIManeger.class){
                mInstance = new LWAPIManeger();
            }
        }
        return mInstance;
    }
    private LWAPIManeger(){

    }
    /**
     * setDataCb() interface;
     *
     * @param dataCb call back interface
     */
    public void setDataCb(DataCb dataCb){
        mDataCb=dataCb;
        // Makes the frame thread repeat first-frame setup for the new callback: connectSuc, size
        // measurement and buffer allocation.
        has_create_bmp = false;

    }

    public int getConnectType(){
        return connectType;
    }
    public void setDataCbNull(){
        mDataCb=null;
        Log.e(TAG,"setDataCbNull");

    }
    /**
     * reconnect interface; restarts the stream after 300 ms
     */
    public void reConect(){
        unInit23();
        connectStatic = false;

        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread; init23 then runs on that thread 300 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                init23();
            }
        }, 300);
    }

    public void init() {
        init23();
    }

    public void unInit() {
        unInit23();
        // Unlike reConect, this also drops the callback, so no further frames or events are
        // reported.
        mDataCb=null;
        connectStatic = false;
    }

    /**
     * disconnect wifi interface
     */
    public void disConnectWIFI(){
        connectStatic = false;
    }

    /**
     * get connect status interface
     */
    public boolean  getConnectStatic(){
        return connectStatic;
    }

    private void init23() {
        getMjpeging=true;
        mLib23=new GalnovikLib23();
        // Local copies let the thread keep using this attempt's library object and generation even
        // if init23 or unInit23 runs again.
        final GalnovikLib23 lib = mLib23;
        final int gen = ++connectGen;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Calls initStream back to back with no pause until it succeeds or connectGen
                // changes.
                while(connectting23 && gen == connectGen){
                    if(lib.initStream(mOnLib23CallBack,0)){
                        connectting23=false;
                        // Clearing connectting23 first ends this loop, so each successful attempt
                        // starts one frame thread.
                        getMjpeg();
                    }
                }
            }
        }).start();
    }
    public void unInit23(){
        // Invalidates the running connect attempt and stops the frame loop; resetting
        // connectting23 lets the next init23 loop run.
        connectGen++;
        getMjpeging=false;
        connectting23=true;//after disconnect, mLib23 can be restarted
        if(mLib23!=null)
            mLib23.deinitStream();
    }

    private void getMjpeg() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //1080*720: 1.0mbyte   640*480: 0.4mbyte
                int argb_size = bmpW * bmpH * 4;
                int buf_size = bmpW * bmpH *3/2;

                FLog.INSTANCE.d(" LWAPIManeger getMjpeg");
                while (getMjpeging) {

                    mFrame23 = mLib23.getH264Frame();
                    if(mFrame23 == null) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        count23++;
                        // With 10 ms sleeps, 400 empty polls is roughly four seconds without data.
                        // The counter keeps growing past 400, so disConectWifi fires again on
                        // every further empty poll until a frame arrives.
                        if(count23 >= 400) {
                            connectStatic = false;
                            if(mDataCb != null){
                                mDataCb.disConectWifi();
                            }
                            Log.e(TAG,"wifi disconnected");
                        }

                    } else {
                        count23 = 0;
                        Log.d("LWAPIManeg2222er", "mLib23.getH264Frame got the data");
                        connectStatic = true;
                        // First-frame setup runs only when a callback is registered; it measures
                        // the real image size and allocates YuvUtils buffers for it.
                        if(!has_create_bmp){
                            if(mDataCb != null) {
                                mDataCb.connectSuc(true,connectType23);
                                Bitmap bmp = BitmapFactory.decodeByteArray(mFrame23.data, 0, mFrame23.data.length);
                                if (bmp != null) {
                                    bmpH = bmp.getHeight();
                                    bmpW = bmp.getWidth();

                                    buf_size = bmpW * bmpH * 3/2;
                                    argb_size = bmpW * bmpH * 4;
                                    has_create_bmp = true;
                                    YuvUtils.allocateMemo(buf_size,argb_size,buf_size);
                                }

                            } else {
                                // Without a callback the frame is dropped and setup is tried again
                                // on the next frame.
                                continue;
                            }
                        }
                        // Called for every received frame, not only when the state changes.
                        if(mDataCb != null) {
                            mDataCb.conectWifi();
                        }

                        // BitmapFactory decodes the data as a compressed image; if it returns
                        // null, the frame is logged and skipped.
                        Bitmap bmp = BitmapFactory.decodeByteArray(mFrame23.data, 0, mFrame23.data.length);
                        if (bmp != null) {
                            if (mDataCb != null ) {
                                mDataCb.onFrameRecv(bmp, bmpW, bmpH,mFrame23.charge_sta,mFrame23.roll);
                            }
                            count23 = 0;
                            if(is_recording_now){
                                byte[] bytes = new byte[buf_size];
                                // Fills bytes with I420 data of buf_size bytes, sized from the
                                // measured frame.
                                YuvUtils.rgbToYuvBylibyuv(bmp,bytes);

                                byte[] scaleImageData = new byte[bmpW * bmpH * 3 / 2];
                                byte[] nv21 = new byte[bmpW * bmpH * 3 / 2];
                                // In both branches each converted frame is offered to the encoder
                                // twice.
                                if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                                    LWH264Encoder.getInstance().offerEncoder(bytes,scaleImageData);
                                    LWH264Encoder.getInstance().offerEncoder(bytes,scaleImageData);

                                } else {
                                    // Reorders the I420 planes into NV21 for encoders that did not
                                    // report YUV420Planar.
                                    YuvUtils.I420ToNV21(bytes, nv21, bmpW, bmpH, true);
                                    LWH264Encoder.getInstance().offerEncoder(nv21,scaleImageData);
                                    LWH264Encoder.getInstance().offerEncoder(nv21,scaleImageData);

                                }
                            }

                            try {
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        } else {
                            FLog.INSTANCE.d("mmmmmmLib23.getH264Frame image error");
                        }
                    }
                }

            }
        }).start();
    }

    /**
     * receives the Y3 plus callbacks and forwards them to mDataCb.
     */
    private GalnovikLib23.OnLib23CallBack mOnLib23CallBack = new GalnovikLib23.OnLib23CallBack(){

        @Override
        public void onHeartBit(String ssid, int dt_id, int resolution,int isMjpeg,int isCamera) {
            Log.d("","ssid:" + ssid);
            if(mDataCb != null)
                mDataCb.onHeartBit(ssid,dt_id,resolution,isMjpeg,isCamera);
        }

        @Override
        public void onUdpRecv(byte[] udpRecv, int size) {
            if(mDataCb != null)
                mDataCb.onUdpRecv(udpRecv,size);
        }

        @Override
        public void onKeyRecv(int key_id, int key_value) {
            Log.d("","key id:" + key_id + "  key value:" + key_value);
            if(mDataCb != null)
                mDataCb.onKeyRecv(key_id,key_value);
        }
    };




    /**
     * is record status interface
     */
    public boolean isRecording23() {
        return is_recording_now;
    }


    /**
     *y3 plus  mirror set
     */
    public void setMirror() {
        // mLib23 is null until init23 runs, so calling this earlier throws NullPointerException.
        mLib23.setMirror();
    }

    /**
     * start or stop recording
     */
    public void takeRecord23(){
        usTime = System.nanoTime() / 1000;

       // Starting uses recpath, which must be set through setRecpath beforehand. It inits the
       // encoder at the current bmpW by bmpH, 30 fps and 2,500,000 bit/s, and the returned
       // colorFormat selects the frame loop's conversion path.
       if(!is_recording_now){
           LWMediaMuxer.getInstance().setRecordPath(recpath);
           colorFormat = LWH264Encoder.getInstance().init(bmpW,bmpH,30,2500000);
           LWH264Encoder.getInstance().setTimeUs(0);
           is_recording_now = true;
           if (mDataCb != null)
               mDataCb.onRecordStart(true);
        } else{
           // Stopping closes the encoder and then the muxer, reports onRecordStop, and only then
           // clears the flag the frame thread checks.
           LWH264Encoder.getInstance().close();
           LWMediaMuxer.getInstance().UnInit();
           if(mDataCb != null){
               mDataCb.onRecordStop();
           }
           is_recording_now = false;
        }
    }



    /* scale bitmap up */
    private static Bitmap big(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Scales width by 2 and height by 1.5, so 640x480 becomes 1280x720.
        matrix.postScale(2f, 1.5f);
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return resizeBmp;
    }

    private void msleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set after first-frame setup succeeds; setDataCb resets it.
     */
    boolean has_create_bmp = false;
    /**
     * record path interface
     */
    public String getRecpath() {
        return recpath;
    }

    public void setRecpath(String recpath) {
        this.recpath = recpath;
    }




    /**
     * callback interface
     *onHeartBit   YI3 heartbit,some params and status of the Y3 plus
     onUdpRecv    udp data receive
     onKeyRecv    physical key trigger interface
     connectSuc   connectoin status
     *
     */

    public interface DataCb{

        void onHeartBit(String ssid,int dt_id , int resolution,int isMjpeg,int isCamera);

        void onUdpRecv(byte[] recv_buf, int recv_size); //fly state callback

        void onKeyRecv(int key_id, int key_value);//key state callback

        void onRecordStart(boolean suc);

        void onRecordStop();

        /**
         * width and height are the sizes measured at first-frame setup; charge_sta and roll are
         * copied from each frame.
         */
        void onFrameRecv(Bitmap image,int widht,int height,int charge_sta,int roll);

        void conectWifi();

        void disConectWifi();

        /**
         * Reported once per first-frame setup, with connType set to connectType23.
         */
        void connectSuc(boolean connected_suc,int connType);

        void onPhoto(boolean suc);
    }

}
