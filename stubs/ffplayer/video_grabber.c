/*
 * Stand-in for the app's native player library: VideoGrabber's jni methods over libavformat,
 * libavcodec and libswscale. Times given to and read from Java are milliseconds, except
 * jniGetLengthInTime (microseconds).
 */
#include <math.h>
#include <pthread.h>
#include <string.h>
#include <stdlib.h>
#include <libavutil/display.h>
#include <libavutil/imgutils.h>
#include <libswscale/swscale.h>
#include "ffplayer.h"

static pthread_mutex_t handle_lock = PTHREAD_MUTEX_INITIALIZER;

int ff_handle_put(HandleTable *table, void *item) {
    int id = 0;
    pthread_mutex_lock(&handle_lock);
    for (int i = 1; i < FF_MAX_HANDLES; i++) {
        if (!table->items[i]) {
            table->items[i] = item;
            id = i;
            break;
        }
    }
    pthread_mutex_unlock(&handle_lock);
    return id;
}

void *ff_handle_get(HandleTable *table, int id) {
    if (id <= 0 || id >= FF_MAX_HANDLES) return NULL;
    pthread_mutex_lock(&handle_lock);
    void *item = table->items[id];
    pthread_mutex_unlock(&handle_lock);
    return item;
}

void ff_handle_drop(HandleTable *table, int id) {
    if (id <= 0 || id >= FF_MAX_HANDLES) return;
    pthread_mutex_lock(&handle_lock);
    table->items[id] = NULL;
    pthread_mutex_unlock(&handle_lock);
}

typedef struct {
    AVFormatContext *fmt;
    AVCodecContext *dec;
    AVStream *st;
    int stream;
    AVFrame *frame;
    AVPacket *pkt;
    struct SwsContext *sws;
    uint8_t *buf[4];
    int buf_lines[4];
    int buf_fmt;
    int width, height, line_size, rotate;
    double fps;
    int64_t play_pts;   /* ms of the frame last read, -1 before any, -2 at the end */
    int64_t skip_until; /* after a seek, frames before this (ms) are dropped */
    int has_frame, draining;
} Grabber;

static HandleTable grabbers;

static Grabber *get(int id) {
    return ff_handle_get(&grabbers, id);
}

static void close_grabber(Grabber *g) {
    sws_freeContext(g->sws);
    av_freep(&g->buf[0]);
    av_frame_free(&g->frame);
    av_packet_free(&g->pkt);
    avcodec_free_context(&g->dec);
    avformat_close_input(&g->fmt);
    free(g);
}

static int get_rotation(AVStream *st) {
    const int32_t *matrix = (const int32_t *) av_stream_get_side_data(st, AV_PKT_DATA_DISPLAYMATRIX, NULL);
    double theta = 0;
    if (matrix) {
        theta = -av_display_rotation_get(matrix);
    } else {
        AVDictionaryEntry *tag = av_dict_get(st->metadata, "rotate", NULL, 0);
        if (tag) theta = atof(tag->value);
    }
    theta -= 360 * floor(theta / 360 + 0.9 / 360);
    return ((int) lround(theta)) % 360;
}

static Grabber *open_grabber(const char *path) {
    Grabber *g = calloc(1, sizeof(Grabber));
    const AVCodec *codec = NULL;
    g->play_pts = -1;
    g->skip_until = -1;
    if (avformat_open_input(&g->fmt, path, NULL, NULL) < 0) goto fail;
    if (avformat_find_stream_info(g->fmt, NULL) < 0) goto fail;
    g->stream = av_find_best_stream(g->fmt, AVMEDIA_TYPE_VIDEO, -1, -1, &codec, 0);
    if (g->stream < 0 || !codec) goto fail;
    g->st = g->fmt->streams[g->stream];
    g->dec = avcodec_alloc_context3(codec);
    avcodec_parameters_to_context(g->dec, g->st->codecpar);
    g->dec->thread_count = 0;
    if (avcodec_open2(g->dec, codec, NULL) < 0) goto fail;
    g->frame = av_frame_alloc();
    g->pkt = av_packet_alloc();
    g->width = g->dec->width;
    g->height = g->dec->height;
    g->line_size = FFALIGN(g->width, 16);
    AVRational rate = av_guess_frame_rate(g->fmt, g->st, NULL);
    g->fps = rate.num > 0 && rate.den > 0 ? av_q2d(rate) : 25;
    g->rotate = get_rotation(g->st);
    return g;
fail:
    close_grabber(g);
    return NULL;
}

static int64_t frame_ms(Grabber *g) {
    int64_t ts = g->frame->best_effort_timestamp;
    if (ts == AV_NOPTS_VALUE) ts = g->frame->pts;
    if (ts == AV_NOPTS_VALUE) return g->play_pts < 0 ? 0 : g->play_pts + (int64_t) (1000 / g->fps);
    if (g->st->start_time != AV_NOPTS_VALUE) ts -= g->st->start_time;
    return av_rescale_q(ts, g->st->time_base, (AVRational) {1, 1000});
}

/* Decodes the next frame into g->frame; 0 on a frame, a negative AVERROR at the end. */
static int decode_next(Grabber *g) {
    for (;;) {
        int ret = avcodec_receive_frame(g->dec, g->frame);
        if (ret == 0) {
            int64_t ms = frame_ms(g);
            if (g->skip_until >= 0 && ms + 500 / g->fps < g->skip_until) continue;
            g->skip_until = -1;
            g->play_pts = ms;
            g->has_frame = 1;
            return 0;
        }
        if (ret != AVERROR(EAGAIN)) {
            g->play_pts = -2;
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

static void seek_ms(Grabber *g, int64_t ms) {
    if (ms < 0) ms = 0;
    int64_t ts = av_rescale_q(ms, (AVRational) {1, 1000}, g->st->time_base);
    if (g->st->start_time != AV_NOPTS_VALUE) ts += g->st->start_time;
    av_seek_frame(g->fmt, g->stream, ts, AVSEEK_FLAG_BACKWARD);
    avcodec_flush_buffers(g->dec);
    g->draining = 0;
    g->skip_until = ms;
    if (g->play_pts == -2) g->play_pts = -1; /* no longer at the end; nothing read here yet */
}

/* Converts the current frame to pix_fmt at the grabber's size and line size into g->buf. */
static int convert(Grabber *g, enum AVPixelFormat pix_fmt) {
    if (!g->has_frame) return -1;
    if (!g->buf[0] || g->buf_fmt != pix_fmt) {
        av_freep(&g->buf[0]);
        int align_w = pix_fmt == AV_PIX_FMT_RGBA ? g->width : g->line_size;
        if (av_image_alloc(g->buf, g->buf_lines, align_w, g->height, pix_fmt, 1) < 0) return -1;
        g->buf_fmt = pix_fmt;
    }
    g->sws = sws_getCachedContext(g->sws, g->frame->width, g->frame->height, g->frame->format,
                                  g->width, g->height, pix_fmt, SWS_BILINEAR, NULL, NULL, NULL);
    if (!g->sws) return -1;
    sws_scale(g->sws, (const uint8_t *const *) g->frame->data, g->frame->linesize, 0,
              g->frame->height, g->buf, g->buf_lines);
    return 0;
}

static void copy_out(JNIEnv *env, jbyteArray array, const uint8_t *data, int size) {
    if (!array) return;
    int len = (*env)->GetArrayLength(env, array);
    (*env)->SetByteArrayRegion(env, array, 0, len < size ? len : size, (const jbyte *) data);
}

#define JNI(name) Java_mobi_alriro_ffplayerlib_core_VideoGrabber_##name

JNIEXPORT jint JNICALL JNI(jniCreateDefault)(JNIEnv *env, jobject thiz, jstring path) {
    if (!path) return 0;
    const char *cpath = (*env)->GetStringUTFChars(env, path, NULL);
    Grabber *g = open_grabber(cpath);
    (*env)->ReleaseStringUTFChars(env, path, cpath);
    if (!g) return 0;
    int id = ff_handle_put(&grabbers, g);
    if (!id) close_grabber(g);
    return id;
}

JNIEXPORT void JNICALL JNI(jniFlushBuffersVideo)(JNIEnv *env, jobject thiz, jint id) {
    Grabber *g = get(id);
    if (g) avcodec_flush_buffers(g->dec);
}

JNIEXPORT jdouble JNICALL JNI(jniGetFrameRate)(JNIEnv *env, jobject thiz, jint id) {
    Grabber *g = get(id);
    return g ? g->fps : 0;
}

JNIEXPORT jint JNICALL JNI(jniGetImageHeight)(JNIEnv *env, jobject thiz, jint id) {
    Grabber *g = get(id);
    return g ? g->height : 0;
}

JNIEXPORT jint JNICALL JNI(jniGetImageWidth)(JNIEnv *env, jobject thiz, jint id) {
    Grabber *g = get(id);
    return g ? g->width : 0;
}

JNIEXPORT jlong JNICALL JNI(jniGetLengthInTime)(JNIEnv *env, jobject thiz, jint id) {
    Grabber *g = get(id);
    if (!g) return 0;
    if (g->st->duration != AV_NOPTS_VALUE)
        return av_rescale_q(g->st->duration, g->st->time_base, AV_TIME_BASE_Q);
    return g->fmt->duration != AV_NOPTS_VALUE ? g->fmt->duration : 0;
}

JNIEXPORT jint JNICALL JNI(jniGetLengthInFrames)(JNIEnv *env, jobject thiz, jint id) {
    Grabber *g = get(id);
    if (!g) return 0;
    if (g->st->nb_frames > 0) return (jint) g->st->nb_frames;
    return (jint) llround(JNI(jniGetLengthInTime)(env, thiz, id) * g->fps / 1000000.0);
}

JNIEXPORT jint JNICALL JNI(jniGetLineSizeWidth)(JNIEnv *env, jobject thiz, jint id) {
    Grabber *g = get(id);
    return g ? g->line_size : 0;
}

JNIEXPORT jint JNICALL JNI(jniGetVideoRotate)(JNIEnv *env, jobject thiz, jint id) {
    Grabber *g = get(id);
    return g ? g->rotate : 0;
}

/* The next frame as RGBA, width x height x 4 bytes. */
JNIEXPORT void JNICALL JNI(jniReadFrameToArray)(JNIEnv *env, jobject thiz, jint id, jbyteArray pix) {
    Grabber *g = get(id);
    if (!g || decode_next(g) < 0 || convert(g, AV_PIX_FMT_RGBA) < 0) return;
    copy_out(env, pix, g->buf[0], g->buf_lines[0] * g->height);
}

/* The next frame as I420 planes: Y of line size x height, U and V of a quarter of that each. */
JNIEXPORT void JNICALL JNI(jniReadFrameYUV)(JNIEnv *env, jobject thiz, jint id, jobjectArray planes) {
    Grabber *g = get(id);
    if (!g || !planes || decode_next(g) < 0 || convert(g, AV_PIX_FMT_YUV420P) < 0) return;
    for (int i = 0; i < 3 && i < (*env)->GetArrayLength(env, planes); i++) {
        jbyteArray plane = (*env)->GetObjectArrayElement(env, planes, i);
        int rows = i == 0 ? g->height : (g->height + 1) / 2;
        copy_out(env, plane, g->buf[i], g->buf_lines[i] * rows);
        (*env)->DeleteLocalRef(env, plane);
    }
}

JNIEXPORT void JNICALL JNI(jniRelease)(JNIEnv *env, jobject thiz, jint id) {
    Grabber *g = get(id);
    if (!g) return;
    ff_handle_drop(&grabbers, id);
    close_grabber(g);
}

JNIEXPORT void JNICALL JNI(jniSkipFrame)(JNIEnv *env, jobject thiz, jint id) {
    Grabber *g = get(id);
    if (g) decode_next(g);
}

/* Opening already prepared the decoder; starting rewinds to the first frame. */
JNIEXPORT void JNICALL JNI(jniStartUnsafe)(JNIEnv *env, jobject thiz, jint id) {
    Grabber *g = get(id);
    if (g && g->play_pts != -1) seek_ms(g, 0);
}

JNIEXPORT jlong JNICALL JNI(jniGetPlayPTS)(JNIEnv *env, jobject thiz, jint id) {
    Grabber *g = get(id);
    return g ? g->play_pts : -1;
}

JNIEXPORT void JNICALL JNI(jniSetTimestamp)(JNIEnv *env, jobject thiz, jint id, jlong time) {
    Grabber *g = get(id);
    if (g) seek_ms(g, time);
}

JNIEXPORT void JNICALL JNI(jniSetFrameNumber)(JNIEnv *env, jobject thiz, jint id, jint frame) {
    Grabber *g = get(id);
    if (g) seek_ms(g, (int64_t) llround(frame * 1000.0 / g->fps));
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    av_log_set_level(AV_LOG_ERROR);
    return JNI_VERSION_1_6;
}
