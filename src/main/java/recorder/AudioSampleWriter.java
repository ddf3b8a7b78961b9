/*
 * Forwards each audio chunk that AudioDecodeExecutor pushes to its subscriber into the recorder's
 * encoder, then advances the recorder's shared audioPts by that chunk's duration.
 */
package recorder;

import biz.renvania.ffplayerlibx.player.AudioDecodeExecutor;

class AudioSampleWriter implements AudioDecodeExecutor.AudioWriteSubscribe {
    final byte[] buffer;
    final VideoRecorder recorder;
    AudioSampleWriter(VideoRecorder recorder){
        this.recorder = recorder;
        buffer = new byte[4096];
    }

    @Override
    public void writeSamples(byte[] bytes, int sampleCount) {
        if (recorder.encoder == null || !recorder.running) return;
        // A null chunk is replaced by the zero-filled 4096-byte buffer.
        if (bytes == null) bytes = buffer;
        recorder.encoder.writeAudio(bytes, recorder.audioPts);
        // 每个采样按44100Hz换算成微秒
        recorder.audioPts += sampleCount * 22.675736961451246;
    }
}
