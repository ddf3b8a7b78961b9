/*
 * Stand-in for the app's native player library: AudioGrabber's jni methods over libavformat,
 * libavcodec and libswresample. A grabber gives interleaved 16-bit samples at its output rate
 * (the source's, unless set) with volume, fades and speed applied; a "track" grabber mixes the
 * grabbers added to it at 44100 Hz stereo. Play times are milliseconds, lengths microseconds.
 */
#include <math.h>
#include <pthread.h>
#include <string.h>
#include <stdlib.h>
#include "ffplayer.h"

/* Values of getReadSampleFifoFlag, as AudioGrabber names them. */
#define FIFO_NONE (-1)
#define FIFO_NULL (-2)
#define FIFO_READ 0
#define FIFO_UNDERFILL 1
#define FIFO_EMPTY_DATA 3
#define FIFO_END_OR_ERROR 4

static HandleTable audios;
static pthread_mutex_t audio_lock;
static pthread_once_t audio_lock_once = PTHREAD_ONCE_INIT;

static void init_lock(void) {
    pthread_mutexattr_t attr;
    pthread_mutexattr_init(&attr);
    pthread_mutexattr_settype(&attr, PTHREAD_MUTEX_RECURSIVE);
    pthread_mutex_init(&audio_lock, &attr);
}

void ff_audio_lock(void) {
    pthread_once(&audio_lock_once, init_lock);
    pthread_mutex_lock(&audio_lock);
}

void ff_audio_unlock(void) {
    pthread_mutex_unlock(&audio_lock);
}

AudioGrabber *ff_audio_get(int id) {
    return ff_handle_get(&audios, id);
}

static AudioGrabber *new_grabber(void) {
    AudioGrabber *g = calloc(1, sizeof(AudioGrabber));
    g->stream = -1;
    g->out_rate = 44100;
    g->out_ch = 2;
    g->frame_size = 1024;
    g->volume = 1;
    g->speed = 1;
    g->swr_dirty = 1;
    g->skip_until_ms = -1;
    g->fifo_flag = FIFO_NONE;
    return g;
}

static void free_grabber(AudioGrabber *g) {
    swr_free(&g->swr);
    if (g->fifo) av_audio_fifo_free(g->fifo);
    av_frame_free(&g->frame);
    av_packet_free(&g->pkt);
    avcodec_free_context(&g->dec);
    avformat_close_input(&g->fmt);
    free(g);
}

static void open_file(AudioGrabber *g, const char *path) {
    const AVCodec *codec = NULL;
    g->length_samples = -1;
    if (avformat_open_input(&g->fmt, path, NULL, NULL) < 0) return;
    if (avformat_find_stream_info(g->fmt, NULL) < 0) return;
    if (g->fmt->duration != AV_NOPTS_VALUE) g->length_us = g->fmt->duration;
    g->stream = av_find_best_stream(g->fmt, AVMEDIA_TYPE_AUDIO, -1, -1, &codec, 0);
    if (g->stream < 0 || !codec) {
        g->stream = -1;
        return;
    }
    g->st = g->fmt->streams[g->stream];
    g->dec = avcodec_alloc_context3(codec);
    avcodec_parameters_to_context(g->dec, g->st->codecpar);
    if (avcodec_open2(g->dec, codec, NULL) < 0) {
        avcodec_free_context(&g->dec);
        g->stream = -1;
        return;
    }
    g->frame = av_frame_alloc();
    g->pkt = av_packet_alloc();
    g->ori_rate = g->out_rate = g->dec->sample_rate;
    g->out_ch = g->dec->ch_layout.nb_channels > 2 ? 2 : g->dec->ch_layout.nb_channels;
    if (g->dec->frame_size > 0) g->frame_size = g->dec->frame_size;
    if (g->st->duration != AV_NOPTS_VALUE)
        g->length_us = av_rescale_q(g->st->duration, g->st->time_base, AV_TIME_BASE_Q);
    g->length_samples = (int) (g->length_us * g->ori_rate / 1000000);
}

static int setup_output(AudioGrabber *g) {
    if (!g->swr_dirty) return 0;
    AVChannelLayout out_layout, in_layout;
    av_channel_layout_default(&out_layout, g->out_ch);
    if (g->fifo) av_audio_fifo_free(g->fifo);
    g->fifo = av_audio_fifo_alloc(AV_SAMPLE_FMT_S16, g->out_ch, 4096);
    swr_free(&g->swr);
    if (g->dec) {
        if (g->dec->ch_layout.order == AV_CHANNEL_ORDER_UNSPEC)
            av_channel_layout_default(&in_layout, g->dec->ch_layout.nb_channels);
        else
            av_channel_layout_copy(&in_layout, &g->dec->ch_layout);
        /* Telling swr the input runs faster by the speed factor shortens the output to match. */
        int in_rate = (int) lrint(g->dec->sample_rate * (g->speed > 0 ? g->speed : 1));
        if (swr_alloc_set_opts2(&g->swr, &out_layout, AV_SAMPLE_FMT_S16, g->out_rate, &in_layout,
                                g->dec->sample_fmt, in_rate, 0, NULL) < 0 || swr_init(g->swr) < 0) {
            swr_free(&g->swr);
            return -1;
        }
        av_channel_layout_uninit(&in_layout);
    }
    g->swr_dirty = 0;
    return 0;
}

static float gain_at(AudioGrabber *g, double t) {
    float gain = g->volume;
    if (g->fade_in > 0 && t < g->fade_in_start + g->fade_in)
        gain *= t <= g->fade_in_start ? 0 : (float) ((t - g->fade_in_start) / g->fade_in);
    if (g->fade_out > 0 && t > g->fade_out_start)
        gain *= t >= g->fade_out_start + g->fade_out ? 0 : (float) (1 - (t - g->fade_out_start) / g->fade_out);
    return gain;
}

static void apply_gain(AudioGrabber *g, int16_t *s, int n) {
    double step = g->speed / g->out_rate;
    for (int i = 0; i < n; i++) {
        float gain = gain_at(g, g->pos_s + i * step);
        if (gain == 1) continue;
        for (int c = 0; c < g->out_ch; c++) {
            int v = (int) lrintf(s[i * g->out_ch + c] * gain);
            s[i * g->out_ch + c] = (int16_t) (v > 32767 ? 32767 : v < -32768 ? -32768 : v);
        }
    }
    g->pos_s += n * step;
}

int ff_audio_decode(AudioGrabber *g, uint8_t **out) {
    *out = NULL;
    if (!g->dec) return AVERROR_EOF;
    if (setup_output(g) < 0) return AVERROR(EINVAL);
    for (;;) {
        int ret = avcodec_receive_frame(g->dec, g->frame);
        if (ret == 0) {
            AVFrame *f = g->frame;
            double t = g->pos_s;
            if (f->pts != AV_NOPTS_VALUE) {
                int64_t pts = f->pts - (g->st->start_time != AV_NOPTS_VALUE ? g->st->start_time : 0);
                t = pts * av_q2d(g->st->time_base);
            }
            if (g->skip_until_ms >= 0 && (t + (double) f->nb_samples / f->sample_rate) * 1000 < g->skip_until_ms)
                continue;
            g->skip_until_ms = -1;
            g->pos_s = t;
            int cap = swr_get_out_samples(g->swr, f->nb_samples);
            if (av_samples_alloc(out, NULL, g->out_ch, cap, AV_SAMPLE_FMT_S16, 0) < 0) return AVERROR(ENOMEM);
            int n = swr_convert(g->swr, out, cap, (const uint8_t **) f->extended_data, f->nb_samples);
            if (n <= 0) {
                av_freep(out);
                continue;
            }
            apply_gain(g, (int16_t *) *out, n);
            return n;
        }
        if (ret != AVERROR(EAGAIN)) {
            g->eof = 1;
            return ret;
        }
        if (g->draining) return AVERROR_EOF;
        ret = av_read_frame(g->fmt, g->pkt);
        if (ret < 0) {
            g->draining = 1;
            avcodec_send_packet(g->dec, NULL);
            continue;
        }
        if (g->pkt->stream_index == g->stream) avcodec_send_packet(g->dec, g->pkt);
        av_packet_unref(g->pkt);
    }
}

static void seek_ms(AudioGrabber *g, int64_t ms) {
    if (ms < 0) ms = 0;
    g->base_ms = (double) ms;
    g->samples_read = 0;
    if (g->fifo) av_audio_fifo_reset(g->fifo);
    if (!g->dec) return;
    int64_t ts = av_rescale_q(ms, (AVRational) {1, 1000}, g->st->time_base);
    if (g->st->start_time != AV_NOPTS_VALUE) ts += g->st->start_time;
    av_seek_frame(g->fmt, g->stream, ts, AVSEEK_FLAG_BACKWARD);
    avcodec_flush_buffers(g->dec);
    if (g->swr) swr_init(g->swr);
    g->eof = g->draining = 0;
    g->skip_until_ms = ms;
    g->pos_s = ms / 1000.0;
}

/* Reads up to n samples through the grabber's fifo; returns how many it gave. */
static int fifo_read(AudioGrabber *g, uint8_t *dst, int n) {
    if (setup_output(g) < 0) return 0;
    while (av_audio_fifo_size(g->fifo) < n && !g->eof) {
        uint8_t *buf;
        int got = ff_audio_decode(g, &buf);
        if (got < 0) break;
        av_audio_fifo_write(g->fifo, (void **) &buf, got);
        av_freep(&buf);
    }
    int got = av_audio_fifo_read(g->fifo, (void **) &dst, n);
    if (got > 0) g->samples_read += got;
    return got < 0 ? 0 : got;
}

/* The track: every source gives n samples at the track's format, summed with clipping. */
static int mix_read(AudioGrabber *g, int16_t *dst, int n) {
    int any = 0;
    int32_t *acc = calloc((size_t) n * g->out_ch, sizeof(int32_t));
    int16_t *tmp = malloc((size_t) n * g->out_ch * 2);
    for (int m = 0; m < g->nmix; m++) {
        AudioGrabber *src = ff_audio_get(g->mix[m]);
        if (!src) continue;
        if (src->out_rate != g->out_rate || src->out_ch != g->out_ch) {
            src->out_rate = g->out_rate;
            src->out_ch = g->out_ch;
            src->swr_dirty = 1;
        }
        int got = fifo_read(src, (uint8_t *) tmp, n);
        if (got > 0) any = 1;
        for (int i = 0; i < got * g->out_ch; i++) acc[i] += tmp[i];
    }
    for (int i = 0; i < n * g->out_ch; i++)
        dst[i] = (int16_t) (acc[i] > 32767 ? 32767 : acc[i] < -32768 ? -32768 : acc[i]);
    free(acc);
    free(tmp);
    g->samples_read += n;
    return any;
}

#define JNI(name) Java_mobi_alriro_ffplayerlib_core_AudioGrabber_##name
#define ENTER(ret) ff_audio_lock(); AudioGrabber *g = ff_audio_get(id); if (!g) { ff_audio_unlock(); return ret; }
#define LEAVE(value) do { ff_audio_unlock(); return value; } while (0)

static jint put_grabber(AudioGrabber *g) {
    int id = ff_handle_put(&audios, g);
    if (!id) free_grabber(g);
    return id;
}

JNIEXPORT jint JNICALL JNI(jniCreateDefault)(JNIEnv *env, jobject thiz, jstring path) {
    AudioGrabber *g = new_grabber();
    if (path) {
        const char *cpath = (*env)->GetStringUTFChars(env, path, NULL);
        open_file(g, cpath);
        (*env)->ReleaseStringUTFChars(env, path, cpath);
    }
    return put_grabber(g);
}

JNIEXPORT jint JNICALL JNI(jniCreateTrack)(JNIEnv *env, jobject thiz) {
    AudioGrabber *g = new_grabber();
    g->track = 1;
    return put_grabber(g);
}

JNIEXPORT void JNICALL JNI(jniRelease)(JNIEnv *env, jobject thiz, jint id) {
    ENTER()
    ff_handle_drop(&audios, id);
    free_grabber(g);
    LEAVE();
}

JNIEXPORT void JNICALL JNI(jniStartUnsafe)(JNIEnv *env, jobject thiz, jint id) {
    ENTER()
    setup_output(g);
    LEAVE();
}

JNIEXPORT void JNICALL JNI(jniFlushBuffersAudio)(JNIEnv *env, jobject thiz, jint id) {
    ENTER()
    if (g->dec) avcodec_flush_buffers(g->dec);
    if (g->fifo) av_audio_fifo_reset(g->fifo);
    LEAVE();
}

static jbyteArray to_java(JNIEnv *env, const uint8_t *data, int bytes) {
    jbyteArray array = (*env)->NewByteArray(env, bytes);
    (*env)->SetByteArrayRegion(env, array, 0, bytes, (const jbyte *) data);
    return array;
}

/* One decoded frame, or null at the end. */
JNIEXPORT jbyteArray JNICALL JNI(jniReadSample)(JNIEnv *env, jobject thiz, jint id) {
    ENTER(NULL)
    uint8_t *buf;
    jbyteArray result = NULL;
    int n = g->track ? AVERROR_EOF : ff_audio_decode(g, &buf);
    g->read_ret = n < 0 ? n : 0;
    if (n > 0) {
        g->samples_read += n;
        result = to_java(env, buf, n * g->out_ch * 2);
        av_freep(&buf);
    }
    LEAVE(result);
}

JNIEXPORT jbyteArray JNICALL JNI(jniReadSampleFromFifo)(JNIEnv *env, jobject thiz, jint id, jint size) {
    ENTER(NULL)
    jbyteArray result = NULL;
    if (size <= 0) {
        g->fifo_flag = FIFO_NULL;
        LEAVE(NULL);
    }
    uint8_t *buf = malloc((size_t) size * g->out_ch * 2);
    if (g->track) {
        setup_output(g);
        g->fifo_flag = mix_read(g, (int16_t *) buf, size) ? FIFO_READ : FIFO_EMPTY_DATA;
        g->fifo_read = size;
    } else if (!g->dec) {
        g->fifo_flag = FIFO_NULL;
        g->fifo_read = 0;
    } else {
        g->fifo_read = fifo_read(g, buf, size);
        if (g->fifo_read == 0) g->fifo_flag = FIFO_END_OR_ERROR;
        else if (g->fifo_read < size || av_audio_fifo_size(g->fifo) < size) g->fifo_flag = FIFO_UNDERFILL;
        else g->fifo_flag = FIFO_READ;
    }
    if (g->fifo_read > 0) result = to_java(env, buf, g->fifo_read * g->out_ch * 2);
    free(buf);
    LEAVE(result);
}

JNIEXPORT jint JNICALL JNI(jniGetSampleRate)(JNIEnv *env, jobject thiz, jint id) {
    ENTER(0)
    LEAVE(g->out_rate);
}

JNIEXPORT jint JNICALL JNI(jniGetOriSampleRate)(JNIEnv *env, jobject thiz, jint id) {
    ENTER(0)
    LEAVE(g->track ? g->out_rate : g->ori_rate);
}

JNIEXPORT jint JNICALL JNI(jniGetOutBuffSize)(JNIEnv *env, jobject thiz, jint id) {
    ENTER(0)
    LEAVE(g->frame_size * g->out_ch * 2);
}

JNIEXPORT jint JNICALL JNI(jniGetAudioFrameSize)(JNIEnv *env, jobject thiz, jint id) {
    ENTER(0)
    LEAVE(g->frame_size);
}

JNIEXPORT jint JNICALL JNI(jniGetAudioChannels)(JNIEnv *env, jobject thiz, jint id) {
    ENTER(0)
    LEAVE(g->out_ch);
}

JNIEXPORT jint JNICALL JNI(jniGetLengthInSamples)(JNIEnv *env, jobject thiz, jint id) {
    ENTER(0)
    LEAVE(g->length_samples);
}

JNIEXPORT jlong JNICALL JNI(jniGetLengthInTime)(JNIEnv *env, jobject thiz, jint id) {
    ENTER(0)
    LEAVE(g->length_us);
}

/* Settings take effect from the next decoded frame. */
JNIEXPORT void JNICALL JNI(jniConfigureFilters)(JNIEnv *env, jobject thiz, jint id) {
    ENTER()
    for (int m = 0; m < g->nmix; m++) {
        AudioGrabber *src = ff_audio_get(g->mix[m]);
        if (src) src->swr_dirty = 1;
    }
    if (!g->track) g->swr_dirty = 1;
    LEAVE();
}

JNIEXPORT void JNICALL JNI(jniSetAudioSpeed)(JNIEnv *env, jobject thiz, jint id, jfloat speed) {
    ENTER()
    if (speed > 0 && speed != g->speed) {
        g->speed = speed;
        g->swr_dirty = 1;
    }
    LEAVE();
}

JNIEXPORT jfloat JNICALL JNI(jniGetAudioSpeed)(JNIEnv *env, jobject thiz, jint id) {
    ENTER(0)
    LEAVE(g->speed);
}

JNIEXPORT void JNICALL JNI(jniSetFadeInTime)(JNIEnv *env, jobject thiz, jint id, jfloat start, jfloat length) {
    ENTER()
    g->fade_in_start = start;
    g->fade_in = length;
    LEAVE();
}

JNIEXPORT void JNICALL JNI(jniSetFadeOutTime)(JNIEnv *env, jobject thiz, jint id, jfloat start, jfloat length) {
    ENTER()
    g->fade_out_start = start;
    g->fade_out = length;
    LEAVE();
}

JNIEXPORT jfloat JNICALL JNI(jniGetFadeInTime)(JNIEnv *env, jobject thiz, jint id) {
    ENTER(0)
    LEAVE(g->fade_in);
}

JNIEXPORT jfloat JNICALL JNI(jniGetFadeOutTime)(JNIEnv *env, jobject thiz, jint id) {
    ENTER(0)
    LEAVE(g->fade_out);
}

JNIEXPORT jfloat JNICALL JNI(jniGetStartFadeInTime)(JNIEnv *env, jobject thiz, jint id) {
    ENTER(0)
    LEAVE(g->fade_in_start);
}

JNIEXPORT jfloat JNICALL JNI(jniGetStartFadeOutTime)(JNIEnv *env, jobject thiz, jint id) {
    ENTER(0)
    LEAVE(g->fade_out_start);
}

JNIEXPORT void JNICALL JNI(jniSetTimestamp)(JNIEnv *env, jobject thiz, jint id, jlong ms) {
    ENTER()
    seek_ms(g, ms);
    LEAVE();
}

JNIEXPORT void JNICALL JNI(jniSetMixAudio)(JNIEnv *env, jobject thiz, jint id, jint other) {
    ENTER()
    g->nmix = 0;
    if (ff_audio_get(other)) g->mix[g->nmix++] = other;
    LEAVE();
}

JNIEXPORT void JNICALL JNI(jniSetVolume)(JNIEnv *env, jobject thiz, jint id, jfloat volume) {
    ENTER()
    g->volume = volume;
    LEAVE();
}

JNIEXPORT jfloat JNICALL JNI(jniGetVolume)(JNIEnv *env, jobject thiz, jint id) {
    ENTER(0)
    LEAVE(g->volume);
}

JNIEXPORT void JNICALL JNI(jniClearMixGrabber)(JNIEnv *env, jobject thiz, jint id) {
    ENTER()
    g->nmix = 0;
    LEAVE();
}

JNIEXPORT void JNICALL JNI(jniClearMixFilterSample)(JNIEnv *env, jobject thiz, jint id) {
    ENTER()
    if (g->fifo) av_audio_fifo_reset(g->fifo);
    LEAVE();
}

JNIEXPORT void JNICALL JNI(jniDelMixGrabber)(JNIEnv *env, jobject thiz, jint id, jint del) {
    ENTER()
    for (int m = 0; m < g->nmix; m++) {
        if (g->mix[m] == del) {
            memmove(&g->mix[m], &g->mix[m + 1], (size_t) (g->nmix - m - 1) * sizeof(int));
            g->nmix--;
            break;
        }
    }
    LEAVE();
}

JNIEXPORT void JNICALL JNI(jniAddMixGrabber)(JNIEnv *env, jobject thiz, jint id, jint add) {
    ENTER()
    if (add != id && g->nmix < FF_MAX_MIX && ff_audio_get(add)) g->mix[g->nmix++] = add;
    LEAVE();
}

/* Whether the grabbers mixed now are exactly the ones given. */
JNIEXPORT jboolean JNICALL JNI(jniComparisonMixAudios)(JNIEnv *env, jobject thiz, jint id, jintArray ids, jint size) {
    ENTER(JNI_FALSE)
    int given[FF_MAX_MIX + 1], n = 0;
    jboolean same = JNI_TRUE;
    if (ids && size > 0) {
        jint *items = (*env)->GetIntArrayElements(env, ids, NULL);
        for (int i = 0; i < size; i++)
            if (items[i] != 0 && n <= FF_MAX_MIX) given[n++] = items[i];
        (*env)->ReleaseIntArrayElements(env, ids, items, JNI_ABORT);
    }
    if (n != g->nmix) same = JNI_FALSE;
    for (int i = 0; same && i < n; i++) {
        int found = 0;
        for (int m = 0; m < g->nmix; m++) found |= g->mix[m] == given[i];
        if (!found) same = JNI_FALSE;
    }
    LEAVE(same);
}

/* Advances each mixed grabber by one frame; false once none of them has audio left. */
JNIEXPORT jboolean JNICALL JNI(jniMixAudioReadSample)(JNIEnv *env, jobject thiz, jint id) {
    ENTER(JNI_FALSE)
    int any = 0;
    for (int m = 0; m < g->nmix; m++) {
        AudioGrabber *src = ff_audio_get(g->mix[m]);
        uint8_t *buf;
        int n = src ? ff_audio_decode(src, &buf) : -1;
        if (n > 0) {
            src->samples_read += n;
            av_freep(&buf);
            any = 1;
        }
    }
    LEAVE(any ? JNI_TRUE : JNI_FALSE);
}

JNIEXPORT void JNICALL JNI(jniResetSysReadSamplesTime)(JNIEnv *env, jobject thiz, jint id) {
    ENTER()
    if (g->out_rate > 0) g->base_ms += g->samples_read * 1000.0 / g->out_rate;
    g->samples_read = 0;
    LEAVE();
}

JNIEXPORT jint JNICALL JNI(jniGetReadFrameRET)(JNIEnv *env, jobject thiz, jint id) {
    ENTER(0)
    LEAVE(g->read_ret);
}

JNIEXPORT jint JNICALL JNI(jniGetReadSampleFifoFlag)(JNIEnv *env, jobject thiz, jint id) {
    ENTER(FIFO_NONE)
    LEAVE(g->fifo_flag);
}

JNIEXPORT jint JNICALL JNI(jniGetReadFifoSampleSize)(JNIEnv *env, jobject thiz, jint id) {
    ENTER(0)
    LEAVE(g->fifo_read);
}

JNIEXPORT void JNICALL JNI(jniSetOutMono)(JNIEnv *env, jobject thiz, jint id) {
    ENTER()
    g->out_ch = 1;
    g->swr_dirty = 1;
    LEAVE();
}

JNIEXPORT void JNICALL JNI(jniSetOutSampleRate)(JNIEnv *env, jobject thiz, jint id, jint rate) {
    ENTER()
    if (rate > 0) {
        g->out_rate = rate;
        g->swr_dirty = 1;
    }
    LEAVE();
}

/* Sets the play clock without moving the decoder. */
JNIEXPORT jboolean JNICALL JNI(jniSetPlayAudioTime)(JNIEnv *env, jobject thiz, jint id, jlong ms) {
    ENTER(JNI_FALSE)
    g->base_ms = (double) ms;
    g->samples_read = 0;
    LEAVE(JNI_TRUE);
}

JNIEXPORT jdouble JNICALL JNI(jniGetNowPlayTime)(JNIEnv *env, jobject thiz, jint id) {
    ENTER(0)
    LEAVE(g->out_rate > 0 ? g->base_ms + g->samples_read * 1000.0 / g->out_rate : g->base_ms);
}
