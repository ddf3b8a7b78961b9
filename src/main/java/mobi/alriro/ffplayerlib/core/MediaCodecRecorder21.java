package mobi.alriro.ffplayerlib.core;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.nio.ByteBuffer;

/**
 * Encoder draining for API 21+, which fetches each output buffer by index with getOutputBuffer and
 * lists codecs through MediaCodecList.getCodecInfos.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class MediaCodecRecorder21 extends MediaCodecRecorder{

    public MediaCodecRecorder21(int videoWidth, int videoHeight, int fps, int bitrate, int sampleRate) {
        super(videoWidth, videoHeight, fps, bitrate, sampleRate);

    }

    @Override
    public boolean drainAudioEncoder(boolean endOfStream) {
        MediaCodec audioEncoder = this.audioEncoder;
        if (audioEncoder == null) {
            return false;
        }

        if (endOfStream) {
            try {
                // The audio encoder takes input buffers, so end of stream is queued as an empty
                // flagged buffer. Any exception here returns false before anything is dequeued.
                int inputIndex = audioEncoder.dequeueInputBuffer(10000L);
                if (inputIndex < 0) {
                    return false;
                }
                audioEncoder.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        try {
            while (true) {
                // The timeout is in microseconds, so each dequeue waits at most 10 ms.
                int encoderStatus = this.audioEncoder.dequeueOutputBuffer(mAudioBufferInfo, 10000L);
                // Without end of stream, the method returns so the caller can feed more input.
                // With end of stream, it keeps looping until a buffer carries the end-of-stream
                // flag.
                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                    if (!endOfStream) {
                        return true;
                    } else {
                        Log.d("MyData", "no output available, spinning to await EOS");
                    }
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // should happen before receiving buffers, and should only happen once
                    MediaFormat newFormat = this.audioEncoder.getOutputFormat();
                    // MediaMuxer accepts addTrack only before start(), so start() waits until
                    // both the audio and the video track are added.
                    synchronized (this) {
                        mAudioTrackIndex = mMuxer.addTrack(newFormat);
                        mAudioTrackAdded = true;
                        startMuxerWhenReady();
                    }
                } else if (encoderStatus < 0) {
                    // let's ignore it
                } else {
                    ByteBuffer encodedData = this.audioEncoder.getOutputBuffer(encoderStatus);
                    if (encodedData == null) {
                        return false;
                    }
                    // It's usually necessary to adjust the ByteBuffer values to match BufferInfo.
                    // 处理需要被编码的数据
                    if ((mAudioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // The codec config data was pulled out and fed to the muxer when we got
                        // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                        Log.d("MyData", "ignoring BUFFER_FLAG_CODEC_CONFIG");
                        // Zeroing the size keeps config bytes out of the muxer while still
                        // releasing the buffer below.
                        mAudioBufferInfo.size = 0;
                    }

                    if (mAudioBufferInfo.size != 0) {

                        // Position and limit restrict the buffer to the bytes described by the
                        // BufferInfo, e.g. offset 0 and size 512 gives the range 0..512.
                        encodedData.position(mAudioBufferInfo.offset);
                        encodedData.limit(mAudioBufferInfo.offset + mAudioBufferInfo.size);
                        // Samples that arrive before the muxer has started are dropped, but their
                        // buffers are still released.
                        if(isStartMuxer){
                            mMuxer.writeSampleData(mAudioTrackIndex, encodedData, mAudioBufferInfo);
                        }

                        Log.d("MyData", "sent " + mAudioBufferInfo.size + " bytes to muxer");
                    }
                    // Every dequeued buffer has to go back to the codec, otherwise the encoder
                    // runs out of output buffers. False means it is not rendered.
                    this.audioEncoder.releaseOutputBuffer(encoderStatus, false);
                    // Both branches return true; only the log level differs.
                    if ((mAudioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        if (!endOfStream) {
                            Log.w("MyData", "reached end of stream unexpectedly");
                            return true;
                        } else {
                            Log.d("MyData", "end of stream reached");
                            return true;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean drainEncoder(boolean endOfStream) {
        MediaCodec mEncoder = this.mEncoder;
        if (mEncoder == null) {
            return false;
        }
        if (endOfStream) {
            try {
                mEncoder.signalEndOfInputStream();
            } catch (final Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        try {
            while (true) {
                int encoderStatus = this.mEncoder.dequeueOutputBuffer(mBufferInfo, 10000L);
                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                    if (!endOfStream) {
                        return true;
                    } else {
                        Log.d("MyData", "no output available, spinning to await EOS");
                    }
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // should happen before receiving buffers, and should only happen once
                    MediaFormat newFormat = this.mEncoder.getOutputFormat();

                    // now that we have the format, add the video track and start the muxer
                    // once the audio track, if any, is added as well
                    synchronized (this) {
                        mTrackIndex = mMuxer.addTrack(newFormat);
                        mVideoTrackAdded = true;
                        startMuxerWhenReady();
                    }
                } else if (encoderStatus < 0) {
                    // let's ignore it
                } else {
                    final ByteBuffer encodedData = this.mEncoder.getOutputBuffer(encoderStatus);
                    if (encodedData == null) {
                        return false;
                    }

                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // The codec config data was pulled out and fed to the muxer when we got
                        // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                        Log.d("MyData", "ignoring BUFFER_FLAG_CODEC_CONFIG");
                        mBufferInfo.size = 0;
                    }

                    if (mBufferInfo.size != 0) {
                        encodedData.position(mBufferInfo.offset);
                        encodedData.limit(mBufferInfo.offset + mBufferInfo.size);
                        if(isStartMuxer){
                            mMuxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                        }
                    }

                    this.mEncoder.releaseOutputBuffer(encoderStatus, false);
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        if (!endOfStream) {
                            Log.w("MyData", "reached end of stream unexpectedly");
                            return true;
                        } else {
                            Log.d("MyData", "end of stream reached");
                            return true;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    private boolean mVideoTrackAdded;
    private boolean mAudioTrackAdded;

    private void startMuxerWhenReady() {
        if (mVideoTrackAdded && (mAudioTrackAdded || audioEncoder == null)) {
            mMuxer.start();
            // This flag gates writeSampleData in both drain methods.
            isStartMuxer = true;
            mVideoTrackAdded = false;
            mAudioTrackAdded = false;
        }
    }

    @Override
    protected MediaCodecInfo selectAudioCodec(String mimeType) {

        // get the list of available codecs
        for (MediaCodecInfo codecInfo : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!codecInfo.isEncoder()) {    // skip decoder
                continue;
            }
            // select first codec that matches the MIME type
            final String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

}
