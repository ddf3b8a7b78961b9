/*
 * Stand-in for the app's native player library: FFmpegFrameRecorder's jni methods over
 * libavformat, libavcodec, libswscale and libswresample. One recorder at a time (the Java side
 * keeps no handle): H.264 (MPEG-4 part 2 where no H.264 encoder is built) and AAC into the
 * container the path names. Frames come as RGB565 (2 bytes a pixel), RGBA (4) or I420; the audio
 * comes from the attached AudioGrabber.
 */
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <stdlib.h>
#include <libavutil/display.h>
#include <libavutil/imgutils.h>
#include <libavutil/opt.h>
#include <libswscale/swscale.h>
#include "ffplayer.h"

static struct {
    char *path;
    char format[32];
    int width, height, rotate, bitrate, rate, channels, audio_id;
    double quality, fps;
    AVFormatContext *oc;
    AVCodecContext *venc, *aenc;
    AVStream *vst, *ast;
    AVFrame *vframe, *aframe;
    struct SwsContext *sws;
    SwrContext *swr;
    AVAudioFifo *afifo;
    int64_t vcount, apts, last_vpts;
} rec = {.fps = 30, .rate = 44100};

static pthread_mutex_t rec_lock = PTHREAD_MUTEX_INITIALIZER;

static void write_packets(AVCodecContext *enc, AVStream *st, AVFrame *frame) {
    AVPacket *pkt = av_packet_alloc();
    if (avcodec_send_frame(enc, frame) >= 0) {
        while (avcodec_receive_packet(enc, pkt) == 0) {
            av_packet_rescale_ts(pkt, enc->time_base, st->time_base);
            pkt->stream_index = st->index;
            av_interleaved_write_frame(rec.oc, pkt);
        }
    }
    av_packet_free(&pkt);
}

static AVCodecContext *open_encoder(const AVCodec *codec, AVStream *st, void (*setup)(AVCodecContext *)) {
    AVCodecContext *enc = avcodec_alloc_context3(codec);
    setup(enc);
    if (rec.oc->oformat->flags & AVFMT_GLOBALHEADER) enc->flags |= AV_CODEC_FLAG_GLOBAL_HEADER;
    if (avcodec_open2(enc, codec, NULL) < 0) {
        avcodec_free_context(&enc);
        return NULL;
    }
    avcodec_parameters_from_context(st->codecpar, enc);
    st->time_base = enc->time_base;
    return enc;
}

static void setup_video(AVCodecContext *enc) {
    enc->width = rec.width & ~1;
    enc->height = rec.height & ~1;
    enc->pix_fmt = AV_PIX_FMT_YUV420P;
    enc->time_base = (AVRational) {1, 1000};
    enc->framerate = av_d2q(rec.fps, 1000);
    enc->gop_size = (int) lrint(rec.fps);
    if (rec.bitrate > 0) enc->bit_rate = rec.bitrate;
    if (enc->codec_id == AV_CODEC_ID_H264) {
        av_opt_set(enc->priv_data, "preset", "veryfast", 0);
        if (rec.bitrate <= 0 && rec.quality > 0) av_opt_set_double(enc->priv_data, "crf", rec.quality, 0);
    } else if (rec.bitrate <= 0) {
        enc->flags |= AV_CODEC_FLAG_QSCALE;
        enc->global_quality = FF_QP2LAMBDA * (rec.quality > 0 ? (int) rec.quality : 4);
    }
}

static void setup_audio(AVCodecContext *enc) {
    enc->sample_fmt = AV_SAMPLE_FMT_FLTP;
    enc->sample_rate = rec.rate;
    av_channel_layout_default(&enc->ch_layout, rec.channels);
    enc->time_base = (AVRational) {1, rec.rate};
    enc->bit_rate = 128000;
}

static void close_all(void) {
    avcodec_free_context(&rec.venc);
    avcodec_free_context(&rec.aenc);
    av_frame_free(&rec.vframe);
    av_frame_free(&rec.aframe);
    sws_freeContext(rec.sws);
    rec.sws = NULL;
    swr_free(&rec.swr);
    if (rec.afifo) av_audio_fifo_free(rec.afifo);
    rec.afifo = NULL;
    if (rec.oc) {
        if (!(rec.oc->oformat->flags & AVFMT_NOFILE)) avio_closep(&rec.oc->pb);
        avformat_free_context(rec.oc);
        rec.oc = NULL;
    }
}

static int start(void) {
    if (!rec.path || rec.width <= 1 || rec.height <= 1) return -1;
    if (avformat_alloc_output_context2(&rec.oc, NULL, rec.format[0] ? rec.format : NULL, rec.path) < 0) return -1;
    const AVCodec *vcodec = avcodec_find_encoder(AV_CODEC_ID_H264);
    if (!vcodec) vcodec = avcodec_find_encoder(AV_CODEC_ID_MPEG4);
    rec.vst = avformat_new_stream(rec.oc, NULL);
    rec.venc = open_encoder(vcodec, rec.vst, setup_video);
    if (!rec.venc) return -1;
    if (rec.rotate) {
        uint8_t *matrix = av_stream_new_side_data(rec.vst, AV_PKT_DATA_DISPLAYMATRIX, 9 * sizeof(int32_t));
        if (matrix) av_display_rotation_set((int32_t *) matrix, -rec.rotate);
    }
    AudioGrabber *grabber = ff_audio_get(rec.audio_id);
    if (grabber && grabber->dec) {
        if (rec.channels <= 0) rec.channels = grabber->out_ch;
        rec.ast = avformat_new_stream(rec.oc, NULL);
        rec.aenc = open_encoder(avcodec_find_encoder(AV_CODEC_ID_AAC), rec.ast, setup_audio);
        if (!rec.aenc) return -1;
        rec.afifo = av_audio_fifo_alloc(AV_SAMPLE_FMT_FLTP, rec.channels, rec.aenc->frame_size * 2);
        rec.aframe = av_frame_alloc();
    }
    if (!(rec.oc->oformat->flags & AVFMT_NOFILE) && avio_open(&rec.oc->pb, rec.path, AVIO_FLAG_WRITE) < 0) return -1;
    if (avformat_write_header(rec.oc, NULL) < 0) return -1;
    rec.vframe = av_frame_alloc();
    rec.vframe->format = AV_PIX_FMT_YUV420P;
    rec.vframe->width = rec.venc->width;
    rec.vframe->height = rec.venc->height;
    av_frame_get_buffer(rec.vframe, 0);
    rec.vcount = rec.apts = 0;
    rec.last_vpts = -1;
    return 0;
}

static jboolean record_image(JNIEnv *env, jbyteArray data, int64_t pts_ms) {
    if (!rec.venc || !data) return JNI_FALSE;
    int len = (*env)->GetArrayLength(env, data);
    int pixels = rec.width * rec.height;
    enum AVPixelFormat fmt;
    if (len >= pixels * 4) fmt = AV_PIX_FMT_RGBA;
    else if (len >= pixels * 2) fmt = AV_PIX_FMT_RGB565LE;
    else if (len >= pixels * 3 / 2) fmt = AV_PIX_FMT_YUV420P;
    else return JNI_FALSE;
    if (pts_ms <= rec.last_vpts) pts_ms = rec.last_vpts + 1;
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    uint8_t *src[4];
    int lines[4];
    av_image_fill_arrays(src, lines, (const uint8_t *) bytes, fmt, rec.width, rec.height, 1);
    rec.sws = sws_getCachedContext(rec.sws, rec.width, rec.height, fmt, rec.vframe->width, rec.vframe->height,
                                   AV_PIX_FMT_YUV420P, SWS_BILINEAR, NULL, NULL, NULL);
    av_frame_make_writable(rec.vframe);
    sws_scale(rec.sws, (const uint8_t *const *) src, lines, 0, rec.height, rec.vframe->data, rec.vframe->linesize);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    rec.vframe->pts = pts_ms;
    rec.last_vpts = pts_ms;
    rec.vcount++;
    write_packets(rec.venc, rec.vst, rec.vframe);
    return JNI_TRUE;
}

static void encode_audio(int flush) {
    int size = rec.aenc->frame_size;
    while (av_audio_fifo_size(rec.afifo) >= size || (flush && av_audio_fifo_size(rec.afifo) > 0)) {
        int n = FFMIN(size, av_audio_fifo_size(rec.afifo));
        av_frame_unref(rec.aframe);
        rec.aframe->nb_samples = n;
        rec.aframe->format = AV_SAMPLE_FMT_FLTP;
        rec.aframe->sample_rate = rec.rate;
        av_channel_layout_copy(&rec.aframe->ch_layout, &rec.aenc->ch_layout);
        av_frame_get_buffer(rec.aframe, 0);
        av_audio_fifo_read(rec.afifo, (void **) rec.aframe->data, n);
        rec.aframe->pts = rec.apts;
        rec.apts += n;
        write_packets(rec.aenc, rec.ast, rec.aframe);
    }
}

/* Takes one frame of the grabber's audio into the encoder; returns its sample count. */
static int record_audio(void) {
    if (!rec.aenc) return 0;
    ff_audio_lock();
    AudioGrabber *g = ff_audio_get(rec.audio_id);
    uint8_t *buf = NULL;
    int n = g ? ff_audio_decode(g, &buf) : -1;
    if (n > 0) {
        g->samples_read += n;
        if (!rec.swr) {
            AVChannelLayout in_layout;
            av_channel_layout_default(&in_layout, g->out_ch);
            swr_alloc_set_opts2(&rec.swr, &rec.aenc->ch_layout, AV_SAMPLE_FMT_FLTP, rec.rate, &in_layout,
                                AV_SAMPLE_FMT_S16, g->out_rate, 0, NULL);
            swr_init(rec.swr);
        }
    }
    ff_audio_unlock();
    if (n <= 0) return 0;
    uint8_t **out = NULL;
    int cap = swr_get_out_samples(rec.swr, n);
    av_samples_alloc_array_and_samples(&out, NULL, rec.channels, cap, AV_SAMPLE_FMT_FLTP, 0);
    int got = swr_convert(rec.swr, out, cap, (const uint8_t **) &buf, n);
    if (got > 0) av_audio_fifo_write(rec.afifo, (void **) out, got);
    av_freep(&out[0]);
    av_freep(&out);
    av_freep(&buf);
    encode_audio(0);
    return got;
}

#define JNI(name) Java_mobi_alriro_ffplayerlib_core_FFmpegFrameRecorder_##name
#define LOCKED(body) do { pthread_mutex_lock(&rec_lock); body; pthread_mutex_unlock(&rec_lock); } while (0)

JNIEXPORT void JNICALL JNI(jniSetVideoQuality)(JNIEnv *env, jobject thiz, jdouble q) { LOCKED(rec.quality = q); }
JNIEXPORT void JNICALL JNI(jniSetVideoBitrate)(JNIEnv *env, jobject thiz, jint b) { LOCKED(rec.bitrate = b); }
JNIEXPORT void JNICALL JNI(jniSetAudioQuality)(JNIEnv *env, jobject thiz, jdouble q) { }
JNIEXPORT void JNICALL JNI(jniSetSampleRate)(JNIEnv *env, jobject thiz, jint r) { LOCKED(if (r > 0) rec.rate = r); }
JNIEXPORT void JNICALL JNI(jniSetVideoRotate)(JNIEnv *env, jobject thiz, jint r) { LOCKED(rec.rotate = r); }
JNIEXPORT void JNICALL JNI(jniSetImageWidth)(JNIEnv *env, jobject thiz, jint w) { LOCKED(rec.width = w); }
JNIEXPORT void JNICALL JNI(jniSetImageHeight)(JNIEnv *env, jobject thiz, jint h) { LOCKED(rec.height = h); }
JNIEXPORT void JNICALL JNI(jniSetFrameRate)(JNIEnv *env, jobject thiz, jdouble f) { LOCKED(if (f > 0) rec.fps = f); }
JNIEXPORT void JNICALL JNI(jniSetVideoCodec)(JNIEnv *env, jobject thiz, jint c) { }
JNIEXPORT void JNICALL JNI(jniSetAudioCodec)(JNIEnv *env, jobject thiz, jint c) { }
JNIEXPORT void JNICALL JNI(jniSetAudioGrabber)(JNIEnv *env, jobject thiz, jint id) { LOCKED(rec.audio_id = id); }
JNIEXPORT void JNICALL JNI(jniSetAudioChannels)(JNIEnv *env, jobject thiz, jint c) { LOCKED(rec.channels = c); }

JNIEXPORT void JNICALL JNI(jniSetVideoPath)(JNIEnv *env, jobject thiz, jstring path) {
    const char *cpath = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    pthread_mutex_lock(&rec_lock);
    free(rec.path);
    rec.path = cpath ? strdup(cpath) : NULL;
    pthread_mutex_unlock(&rec_lock);
    if (cpath) (*env)->ReleaseStringUTFChars(env, path, cpath);
}

JNIEXPORT void JNICALL JNI(jniSetFormat)(JNIEnv *env, jobject thiz, jstring format) {
    const char *cformat = format ? (*env)->GetStringUTFChars(env, format, NULL) : NULL;
    LOCKED(snprintf(rec.format, sizeof(rec.format), "%s", cformat ? cformat : ""));
    if (cformat) (*env)->ReleaseStringUTFChars(env, format, cformat);
}

JNIEXPORT void JNICALL JNI(jniStartUnsafe)(JNIEnv *env, jobject thiz) {
    LOCKED(close_all(); if (start() < 0) close_all());
}

JNIEXPORT jboolean JNICALL JNI(jniRecordImage)(JNIEnv *env, jobject thiz, jbyteArray data) {
    jboolean ok;
    LOCKED(ok = record_image(env, data, (int64_t) llround(rec.vcount * 1000.0 / rec.fps)));
    return ok;
}

JNIEXPORT jboolean JNICALL JNI(jniRecordImageTimestamp)(JNIEnv *env, jobject thiz, jbyteArray data, jlong pts) {
    jboolean ok;
    LOCKED(ok = record_image(env, data, pts));
    return ok;
}

JNIEXPORT void JNICALL JNI(jniRecordAudioFromAudioGrabber)(JNIEnv *env, jobject thiz) {
    LOCKED(record_audio());
}

JNIEXPORT jint JNICALL JNI(jniRecordAudioReverseData)(JNIEnv *env, jobject thiz) {
    int n;
    LOCKED(n = record_audio());
    return n;
}

JNIEXPORT void JNICALL JNI(jniStop)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&rec_lock);
    if (rec.oc && rec.oc->pb) {
        if (rec.aenc) {
            encode_audio(1);
            write_packets(rec.aenc, rec.ast, NULL);
        }
        write_packets(rec.venc, rec.vst, NULL);
        av_write_trailer(rec.oc);
    }
    close_all();
    rec.audio_id = 0;
    pthread_mutex_unlock(&rec_lock);
}
