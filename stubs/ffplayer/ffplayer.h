/*
 * Stand-in for the app's native player library (libffplayer.so): the jni methods of VideoGrabber
 * and AudioGrabber, written here over Debian's FFmpeg 5.1.
 * Shared declarations of the two files.
 */
#ifndef FFPLAYER_H
#define FFPLAYER_H

#include <jni.h>
#include <stdint.h>
#include <libavformat/avformat.h>
#include <libavcodec/avcodec.h>
#include <libavutil/audio_fifo.h>
#include <libswresample/swresample.h>

#define FF_MAX_HANDLES 512
#define FF_MAX_MIX 16

/* A handle table: jni callers keep an int id, 0 is never a live handle. */
typedef struct {
    void *items[FF_MAX_HANDLES];
} HandleTable;

int ff_handle_put(HandleTable *table, void *item);
void *ff_handle_get(HandleTable *table, int id);
void ff_handle_drop(HandleTable *table, int id);

/* One decoder of a file's audio, or a track that mixes other grabbers ("track"). */
typedef struct AudioGrabber {
    int track;
    AVFormatContext *fmt;
    AVCodecContext *dec;
    AVStream *st;
    int stream;
    AVFrame *frame;
    AVPacket *pkt;
    SwrContext *swr;
    int swr_dirty;
    int ori_rate, out_rate, out_ch, frame_size;
    AVAudioFifo *fifo;
    int64_t length_us;
    int length_samples;
    float volume, speed;
    float fade_in_start, fade_in, fade_out_start, fade_out;
    double pos_s;           /* source time of the next converted sample, for fades */
    double base_ms;         /* play time at the last seek or reset */
    int64_t samples_read;   /* samples handed out since then */
    int64_t skip_until_ms;  /* after a seek, decoded audio before this is dropped */
    int eof, draining;
    int read_ret, fifo_flag, fifo_read;
    int mix[FF_MAX_MIX];
    int nmix;
} AudioGrabber;

/* Locks the audio state: the track reads its sources from its own thread. */
void ff_audio_lock(void);
void ff_audio_unlock(void);
AudioGrabber *ff_audio_get(int id);
/* Decodes the next frame as interleaved s16 at the grabber's output format; returns the sample
 * count (per channel) written to *out (av_malloc'd), or a negative AVERROR at the end. */
int ff_audio_decode(AudioGrabber *g, uint8_t **out);

#endif
