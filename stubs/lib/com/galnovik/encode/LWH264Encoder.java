/*
 * Stand-in for LWH264Encoder of the Wi-Fi otoscope's SDK (com.galnovik.encode), which is not
 * available. It hands the frames it is offered to Android's H.264 encoder (MediaCodec, "video/avc")
 * and the encoded stream to LWMediaMuxer, which writes the MP4 file:
 * - init configures the encoder for the frame size, rate and bitrate and returns the colour format
 *   it takes: YUV 4:2:0 planar (I420) when the encoder has it, else semi-planar; LWAPIManeger then
 *   offers I420, or NV21, which is turned into the encoder's NV12 here;
 * - setTimeUs sets the presentation time of the first frame; later frames are stamped with the
 *   time passed since then;
 * - offerEncoder encodes one frame and copies the encoded bytes into the second array when they fit;
 * - close ends the stream and releases the encoder.
 * Only the members the app calls are here.
 */
package com.galnovik.encode;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class LWH264Encoder {

    private static final String TAG = "LWH264Encoder";
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final long TIMEOUT_US = 10_000;
    private static final int END_OF_STREAM_TRIES = 50;

    private static volatile LWH264Encoder instance;

    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec codec;
    private int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    private int width;
    private int height;
    private long timeUs;
    private long startNanos = System.nanoTime();
    private long lastPtsUs = -1;

    public static LWH264Encoder getInstance() {
        if (instance == null) {
            synchronized (LWH264Encoder.class) {
                if (instance == null) {
                    instance = new LWH264Encoder();
                }
            }
        }
        return instance;
    }

    private LWH264Encoder() {
    }

    /**
     * Returns the colour format the offered frames must have.
     */
    public synchronized int init(int width, int height, int fps, int bitrate) {
        close();
        this.width = width;
        this.height = height;
        try {
            codec = MediaCodec.createEncoderByType(MIME);
            colorFormat = chooseColorFormat(codec);
            MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Encoder not started", e);
            if (codec != null) {
                codec.release();
            }
            codec = null;
        }
        return colorFormat;
    }

    public synchronized void setTimeUs(long timeUs) {
        this.timeUs = timeUs;
        startNanos = System.nanoTime();
        lastPtsUs = -1;
    }

    /**
     * Encodes one frame of the colour format init returned. Frames offered before init or after
     * close are dropped.
     */
    public synchronized void offerEncoder(byte[] input, byte[] output) {
        if (codec == null) {
            return;
        }
        try {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                boolean semiPlanarInput = colorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                Image image = colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible
                        ? codec.getInputImage(index) : null;
                int length;
                if (image != null) {
                    fillImage(image, input, semiPlanarInput);
                    length = width * height * 3 / 2;
                } else {
                    ByteBuffer buffer = codec.getInputBuffer(index);
                    buffer.clear();
                    byte[] frame = semiPlanarInput ? nv21ToNv12(input) : input;
                    length = Math.min(frame.length, buffer.remaining());
                    buffer.put(frame, 0, length);
                }
                codec.queueInputBuffer(index, 0, length, nextPtsUs(), 0);
            }
            drain(false, output);
        } catch (RuntimeException e) {
            Log.e(TAG, "Frame not encoded", e);
        }
    }

    /**
     * Ends the stream, writes what is left to the muxer and releases the encoder.
     */
    public synchronized void close() {
        if (codec == null) {
            return;
        }
        try {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                codec.queueInputBuffer(index, 0, 0, nextPtsUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                drain(true, null);
            }
            codec.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "Encoder not stopped", e);
        } finally {
            codec.release();
            codec = null;
        }
    }

    /**
     * Takes the encoded output to the muxer: everything ready now, or at the end of the stream
     * everything until the end flag (waiting a bounded time for it).
     */
    private void drain(boolean endOfStream, byte[] output) {
        LWMediaMuxer muxer = LWMediaMuxer.getInstance();
        int tries = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(bufferInfo, endOfStream ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++tries >= END_OF_STREAM_TRIES) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                muxer.addVideoTrack(codec.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                // The codec configuration travels in the track format, not as a sample.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                if (data != null && bufferInfo.size > 0) {
                    if (!muxer.hasVideoTrack()) {
                        muxer.addVideoTrack(codec.getOutputFormat());
                    }
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    if (output != null && bufferInfo.size <= output.length) {
                        data.duplicate().get(output, 0, bufferInfo.size);
                    }
                    muxer.writeVideoSample(data, bufferInfo);
                }
                boolean ended = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                codec.releaseOutputBuffer(index, false);
                if (ended) {
                    return;
                }
            }
        }
    }

    /**
     * Time since setTimeUs, kept rising even for frames offered in the same microsecond.
     */
    private long nextPtsUs() {
        long pts = timeUs + (System.nanoTime() - startNanos) / 1000;
        if (pts <= lastPtsUs) {
            pts = lastPtsUs + 1;
        }
        lastPtsUs = pts;
        return pts;
    }

    /**
     * Planar I420 when the encoder lists it, else semi-planar; an encoder that lists neither takes
     * the flexible format through its input images. When the capabilities cannot be read, I420.
     */
    private static int chooseColorFormat(MediaCodec codec) {
        try {
            int[] formats = codec.getCodecInfo().getCapabilitiesForType(MIME).colorFormats;
            boolean semiPlanar = false;
            boolean flexible = false;
            for (int format : formats) {
                if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    return format;
                }
                semiPlanar |= format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                flexible |= format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
            }
            if (semiPlanar) {
                return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
            }
            if (flexible) {
                return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "Encoder capabilities not read", e);
        }
        return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    }

    /**
     * NV21 (V before U) to NV12 (U before V), the order semi-planar encoders take.
     */
    private byte[] nv21ToNv12(byte[] nv21) {
        byte[] nv12 = nv21.clone();
        int frameSize = width * height;
        for (int i = frameSize; i + 1 < nv12.length; i += 2) {
            nv12[i] = nv21[i + 1];
            nv12[i + 1] = nv21[i];
        }
        return nv12;
    }

    /**
     * Copies a frame into the planes of an input image, whatever their strides: the Y plane, then
     * U and V read from I420 or, for semi-planar input, from NV21.
     */
    private void fillImage(Image image, byte[] frame, boolean semiPlanarInput) {
        Image.Plane[] planes = image.getPlanes();
        int frameSize = width * height;
        int chromaWidth = width / 2;
        int chromaHeight = height / 2;
        for (int plane = 0; plane < 3; plane++) {
            ByteBuffer buffer = planes[plane].getBuffer();
            int rowStride = planes[plane].getRowStride();
            int pixelStride = planes[plane].getPixelStride();
            int planeWidth = plane == 0 ? width : chromaWidth;
            int planeHeight = plane == 0 ? height : chromaHeight;
            for (int row = 0; row < planeHeight; row++) {
                for (int col = 0; col < planeWidth; col++) {
                    int source;
                    if (plane == 0) {
                        source = row * width + col;
                    } else if (semiPlanarInput) {
                        // NV21 keeps V first in each pair.
                        source = frameSize + (row * chromaWidth + col) * 2 + (plane == 1 ? 1 : 0);
                    } else {
                        source = frameSize + (plane == 2 ? chromaWidth * chromaHeight : 0) + row * chromaWidth + col;
                    }
                    int target = row * rowStride + col * pixelStride;
                    if (source < frame.length && target < buffer.limit()) {
                        buffer.put(target, frame[source]);
                    }
                }
            }
        }
    }
}
