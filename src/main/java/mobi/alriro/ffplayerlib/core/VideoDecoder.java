/*
 * Decodes the video track of a file with MediaExtractor and MediaCodec, rendering frames onto a
 * Surface built from a given SurfaceTexture. Calls must come in order: setDataSource2 opens the
 * extractor and picks the first video track, createDecoder configures and starts the codec, and
 * decodeNextFrame, seekTo and flushVideo then move samples through it. releaseCodec or release
 * tears it down. The methods share the flags decoding, endOfStream and inputEnded, and
 * waitTimeoutUs, which seekTo raises to give decodeNextFrame's output reads a short wait. Codec
 * errors go through recoverCodec, which either reports a transient failure or resets and restarts
 * the codec on the same Surface.
 */
package mobi.alriro.ffplayerlib.core;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

public class VideoDecoder extends BasePlayer {
    /**
     * Bumped on each setDataSource2 to give each instance its decoderId.
     */
    private static int instanceCount;
    protected MediaExtractor extractor = new MediaExtractor();
    protected MediaCodec codec;

    protected MediaFormat trackFormat;
    protected int trackIndex;
    protected String mimeType;
    protected SurfaceTexture surfaceTexture;
    protected boolean decoding = false;
    /**
     * Timeout in microseconds for dequeueOutputBuffer; 0 polls. seekTo sets 300 after a step
     * without output and resets it to 0 when done.
     */
    protected long waitTimeoutUs = 0L;
    /**
     * Presentation time in ms of the last rendered frame; only positive times are stored.
     */
    protected double currentPosition;
    /**
     * Set when an output buffer carries the end-of-stream flag; only seekTo and createDecoder
     * clear it.
     */
    protected boolean endOfStream;
    protected long durationMs;
    private int decoderId;
    private Surface surface;
    /**
     * Set once an empty read has queued end of stream; no more input is fed until a seek or a
     * codec reset.
     */
    private boolean inputEnded;

    private synchronized void openExtractor() {
        try {
            if (extractor != null) {
                extractor.release();
            }
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            int trackCount = extractor.getTrackCount();
            // All tracks are unselected first so that only the chosen video track feeds samples.
            for (int i = 0; i < trackCount; i++) {
                extractor.unselectTrack(i);
            }
            for (int i = 0; i < trackCount; i++) {
                trackFormat = extractor.getTrackFormat(i);
                mimeType = trackFormat.getString(MediaFormat.KEY_MIME);
                // If no track is video, trackFormat and mimeType keep the values of the last track
                // inspected.
                if (mimeType.contains("video/")) {
                    extractor.selectTrack(i);
                    // The format gives microseconds, e.g. 10,000,000 becomes 10,000 ms.
                    durationMs = trackFormat.getLong(MediaFormat.KEY_DURATION) / 1000;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh extractor has no running codec, so decoding waits for createDecoder.
        decoding = false;
    }

    /**
     * Returns -2 for a transient codec error; otherwise resets and restarts the codec and returns -1.
     */
    private int recoverCodec(Exception e) {
        // A transient error leaves the codec as it is, so the caller can retry.
        if (e instanceof MediaCodec.CodecException && ((MediaCodec.CodecException) e).isTransient()) {
            return -2;
        } else {
            try {
                codec.reset();
                // Each recovery reuses the Surface wrapped around the texture.
                codec.configure(trackFormat, surface, null, 0);
                codec.start();
                // Cleared so that input is queued again after the reset.
                inputEnded = false;
            } catch (Exception e2) {
                e2.printStackTrace();
                // If the reset fails, decodeNextFrame returns -1 from then on.
                decoding = false;
            }
            return -1;
        }
    }

    @Override
    public synchronized void release() {
        // Unlike releaseCodec, this also releases the extractor and the SurfaceTexture given to
        // createDecoder.
        super.release();
        decoding = false;
        if (codec != null) {
            synchronized (codec) {
                try {
                    codec.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    codec.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        codec = null;
        if (surface != null) {
            surface.release();
        }
        surface = null;
        if (extractor != null) {
            extractor.release();
        }
        extractor = null;
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        currentPosition = 0;
    }

    @Override
    public void setDataSource2(String url) {
        // The extractor is opened after the base call, from the path field.
        decoderId = ++instanceCount;
        super.setDataSource2(url);
        openExtractor();
    }

    @Override
    public synchronized void flushVideo() {
        // When ready is set, the base class handles the flush. Otherwise one sample is pushed
        // through the codec unless the decoder is at end of stream.
        if(ready)  {
            super.flushVideo();
        } else {
            if (extractor == null)  {
                return;
            }
            try {
                if(endOfStream) {
                    return;
                }
                decodeNextFrame(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized boolean createDecoder(SurfaceTexture surfaceTexture, int trackIndex) {
        // Any codec from an earlier call is released first, so calling this again swaps decoders
        // cleanly.
        releaseCodec();
        currentPosition = 0;
        this.surfaceTexture = surfaceTexture;
        this.trackIndex = trackIndex;
        // A null texture leaves no codec, and decoding stays false from releaseCodec.
        if (surfaceTexture == null) {
            return true;
        }
        Log.i("MyData", " createDecoderByType textureID: " + trackIndex + " name " + path);
        try {
            codec = MediaCodec.createDecoderByType(mimeType);
            surface = new Surface(surfaceTexture);
            codec.configure(trackFormat, surface, null, 0);
            codec.start();
            decoding = true;
        } catch (Exception e) {
            e.printStackTrace();
            releaseCodec();
            releaseExtractor();
            // On failure, ready hands later flushVideo calls to the base class.
            ready = true;
            return false;
        } finally {
            // Runs in every path, so a new codec always starts with fresh end-of-stream flags.
            endOfStream = false;
            inputEnded = false;
        }
        return true;
    }

    @Override
    public VideoDecoder clone() {
        // Only configuration is copied; the clone opens its own extractor and needs its own
        // createDecoder call before it can decode.
        VideoDecoder decoder = new VideoDecoder();
        decoder.videoGrabber = videoGrabber;
        decoder.subVideoGrabber = subVideoGrabber;
        decoder.audioGrabber = audioGrabber;
        decoder.aspectRatio = aspectRatio;
        decoder.path = path;
        decoder.opened = opened;
        decoder.frameRate = frameRate;
        decoder.width = width;
        decoder.height = height;
        decoder.rotation = rotation;
        decoder.lastSeekTime = lastSeekTime;
        decoder.totalFrames = totalFrames;
        decoder.frameDurationMs = frameDurationMs;
        decoder.useSubVideo = useSubVideo;
        decoder.scaleX = scaleX;
        decoder.scaleY = scaleY;
        decoder.durationSeconds = durationSeconds;
        decoder.compositeMode = compositeMode;
        decoder.playbackRate = playbackRate;
        decoder.openExtractor();
        return decoder;
    }

    public void releaseExtractor() {
        if (extractor != null) {
            try {
                extractor.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Once null, decodeNextFrame, seekTo and flushVideo return early.
        extractor = null;
    }

    /**
     * The extractor and the SurfaceTexture are kept, so createDecoder can build a new codec on
     * them.
     */
    public synchronized void releaseCodec() {
        decoding = false;
        currentPosition = 0;
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                codec.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        codec = null;
        if (surface != null) {
            surface.release();
        }
        surface = null;
    }

    public double getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Does one step: queues at most one input sample, then tries to take one output frame. Returns
     * the frame time in ms, -2 when nothing is ready or on a transient error, and -1 when stopped
     * or after a reset.
     */
    public synchronized long decodeNextFrame(int frameIndex) {
        if (endOfStream) {
            return -1;
        }
        if (extractor == null || codec == null) {
            return -1;
        }
        if (!decoding) {
            return -1;
        }
        // With 40 ms frames and a 10,000 ms track, frame 250 (10,000 ms) is refused and 249 (9,960
        // ms) passes.
        if (frameIndex * frameDurationMs >= durationMs - 2) {
            return -1;
        }
        try {
            if (endOfStream) {
                return -1;
            }
            if (extractor != null) {
                // End of stream is masked off the sample flags so it is signalled only by the
                // empty read in queueInputSample. The extractor advances only when the sample was
                // queued, so a busy codec gets the same sample again.
                if (!inputEnded && queueInputSample(extractor, extractor.getSampleTime(), extractor.getSampleFlags() & ~MediaCodec.BUFFER_FLAG_END_OF_STREAM)) {
                    if (extractor != null) {
                        extractor.advance();
                    }
                }
                if (endOfStream) {
                    return -1;
                }
                long position = readOutputFrame();
                // A frame at 0 ms is returned but not stored as the position.
                if (position > 0) {
                    currentPosition = position;
                }
                return position;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (recoverCodec(e) == -2) {
                return -2;
            }
            return -1;
        }
        return -1;
    }

    public interface SeekCallback {
        void onSeekStep();
    }

    public synchronized boolean seekTo(int frameIndex, boolean refresh) {
        return seekTo(frameIndex, refresh, null);
    }

    /**
     * The frame is turned into a time and the extractor jumps to the previous sync frame, e.g.
     * frame 100 at 40 ms is 4,000,000 µs. Without refresh, only the extractor moves. With refresh,
     * the codec is flushed and frames are decoded forward until one passes the target or 2.5 s
     * have elapsed. The result is true when the final position is more than five frames from the
     * target.
     */
    public synchronized boolean seekTo(int frameIndex, boolean refresh, SeekCallback step) {
        try {
            if (extractor != null && decoding && frameIndex < getTotalFrames()) {
                long timeUs = Math.round(frameIndex * frameDurationMs * 1000);
                extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                endOfStream = false;
                // After end of stream was queued, the codec must be flushed before it takes input
                // again.
                if (inputEnded && codec != null) {
                    codec.flush();
                }
                inputEnded = false;
                if (codec != null && refresh) {
                    if (extractor != null) {
                        synchronized (extractor) {
                            if (codec != null) {
                                codec.flush();
                            }
                            long startTime = System.currentTimeMillis();
                            while (extractor != null && codec != null) {
                                long decodeResult = decodeNextFrame(frameIndex);
                                if (decodeResult < 0) waitTimeoutUs = 300;
                                else waitTimeoutUs = 0L;
                                if (step != null) {
                                    step.onSeekStep();
                                }
                                // Frames before the target are still rendered to the surface as
                                // they come out.
                                if (decodeResult > timeUs / 1000 || (System.currentTimeMillis() - startTime) > 2500) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Reset so that normal playback goes back to polling.
        waitTimeoutUs = 0L;
        // E.g. a target of 4,000 ms with 40 ms frames and a position of 3,700 differs by 300 ms,
        // more than 200, so the result is true.
        return Math.abs(currentPosition - frameIndex * frameDurationMs) > frameDurationMs * 5;
    }

    /**
     * Returns -2 when there is no codec, no buffer is ready, or the buffer is empty; any dequeued
     * buffer is released, and only one with data is rendered.
     */
    public long readOutputFrame() {
        if (extractor == null || codec == null) {
            return -2;
        }
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outputIndex = codec.dequeueOutputBuffer(bufferInfo, waitTimeoutUs);
        if (outputIndex >= 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            endOfStream = true;
        }
        if (bufferInfo.size > 0 && outputIndex >= 0) {
            codec.releaseOutputBuffer(outputIndex, true);
            return bufferInfo.presentationTimeUs / 1000;
        }
        if (outputIndex >= 0) {
            codec.releaseOutputBuffer(outputIndex, false);
        }
        return -2;
    }

    /**
     * Takes an input buffer without waiting; returns false when none is free, so the caller does
     * not advance the extractor.
     */
    public boolean queueInputSample(MediaExtractor extractor, long sampleTime, int flags) {
        if (this.extractor == null || codec == null) return false;
        boolean result = false;
        int inputIndex = codec.dequeueInputBuffer(0);
        if (inputIndex >= 0) {
            int size = extractor.readSampleData(codec.getInputBuffer(inputIndex), 0);
            // An empty read means the track is done, so end of stream is queued and further input
            // stops.
            if (size <= 0) {
                codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                inputEnded = true;
                return false;
            }
            try {
                codec.queueInputBuffer(inputIndex, 0, size, sampleTime, flags);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed queue resets the codec unless the error is transient, and the sample is
                // reported as not queued.
                recoverCodec(e);
            }
        }
        return result;
    }
}
