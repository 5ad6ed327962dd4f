/*
 * Stand-in for LWMediaMuxer of the Wi-Fi otoscope's SDK (com.galnovik.encode), which is not
 * available. It writes the H.264 stream of LWH264Encoder into an MP4 file with Android's
 * MediaMuxer: setRecordPath opens the file a recording goes to, UnInit finishes and closes it.
 * Besides the two members the app calls, it has the two LWH264Encoder hands its output to.
 */
package com.galnovik.encode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class LWMediaMuxer {

    private static final String TAG = "LWMediaMuxer";

    private static volatile LWMediaMuxer instance;

    private MediaMuxer muxer;
    private int trackIndex = -1;

    public static LWMediaMuxer getInstance() {
        if (instance == null) {
            synchronized (LWMediaMuxer.class) {
                if (instance == null) {
                    instance = new LWMediaMuxer();
                }
            }
        }
        return instance;
    }

    private LWMediaMuxer() {
    }

    /**
     * Opens the MP4 file of the next recording; an open one is closed first.
     */
    public synchronized void setRecordPath(String path) {
        UnInit();
        try {
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot open " + path, e);
            muxer = null;
        }
    }

    /**
     * Finishes the file; a file that got no video track is only closed.
     */
    public synchronized void UnInit() {
        if (muxer == null) {
            return;
        }
        try {
            if (trackIndex >= 0) {
                muxer.stop();
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Stop failed", e);
        } finally {
            muxer.release();
            muxer = null;
            trackIndex = -1;
        }
    }

    synchronized boolean hasVideoTrack() {
        return trackIndex >= 0;
    }

    /**
     * Adds the encoder's output format as the video track and starts writing.
     */
    synchronized void addVideoTrack(MediaFormat format) {
        if (muxer == null || trackIndex >= 0) {
            return;
        }
        trackIndex = muxer.addTrack(format);
        muxer.start();
    }

    synchronized void writeVideoSample(ByteBuffer data, MediaCodec.BufferInfo info) {
        if (muxer == null || trackIndex < 0) {
            return;
        }
        muxer.writeSampleData(trackIndex, data, info);
    }
}
