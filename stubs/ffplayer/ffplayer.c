/*
 * Stand-in for the app's native ffplayer library (libffplayer.so): the JNI methods of
 * mobi.alriro.ffplayerlib.core.VideoGrabber and AudioGrabber, written on Debian's FFmpeg
 * (libavformat/libavcodec decode the file, libswscale makes YUV420P / RGB565 frames, libswresample
 * makes 16-bit stereo 44100 Hz audio).
 *
 * Handles are small ints (index + 1 into a table), as the Java classes keep an int.
 * Video: frames are read in order; setFrameNumber / setTimestamp ask for a seek that the next read
 * performs (seek to the key frame before, then decode up to the asked time).
 * Audio: readSampleFromFifo(n) gives n stereo samples (4 bytes each) with the volume, fades and
 * the mixed grabbers (addMixGrabber) applied; the fifo flag tells the reader what happened:
 * 1 = a full chunk was read, -1 = end of the audio.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <math.h>

#include <libavformat/avformat.h>
#include <libavcodec/avcodec.h>
#include <libavutil/imgutils.h>
#include <libavutil/display.h>
#include <libavutil/audio_fifo.h>
#include <libavutil/opt.h>
#include <libavutil/channel_layout.h>
#include <libswscale/swscale.h>
#include <libswresample/swresample.h>

#define MAX_HANDLES 1024
#define OUT_RATE 44100
#define OUT_CHANNELS 2
#define MAX_MIX 16

static void *handles[MAX_HANDLES];

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    av_log_set_level(AV_LOG_ERROR);
    return JNI_VERSION_1_6;
}

static pthread_mutex_t table_lock = PTHREAD_MUTEX_INITIALIZER;

static int put_handle(void *p) {
    int i;
    pthread_mutex_lock(&table_lock);
    for (i = 0; i < MAX_HANDLES; i++) {
        if (handles[i] == NULL) {
            handles[i] = p;
            pthread_mutex_unlock(&table_lock);
            return i + 1;
        }
    }
    pthread_mutex_unlock(&table_lock);
    return 0;
}

static void *get_handle(int h) {
    void *p;
    if (h <= 0 || h > MAX_HANDLES) return NULL;
    pthread_mutex_lock(&table_lock);
    p = handles[h - 1];
    pthread_mutex_unlock(&table_lock);
    return p;
}

static void drop_handle(int h) {
    if (h <= 0 || h > MAX_HANDLES) return;
    pthread_mutex_lock(&table_lock);
    handles[h - 1] = NULL;
    pthread_mutex_unlock(&table_lock);
}

static int open_stream(const char *path, enum AVMediaType type, AVFormatContext **fmt_out,
                       AVCodecContext **codec_out, int *index_out) {
    AVFormatContext *fmt = NULL;
    AVCodecContext *ctx = NULL;
    const AVCodec *codec = NULL;
    int index;
    if (path == NULL || avformat_open_input(&fmt, path, NULL, NULL) < 0) return -1;
    if (avformat_find_stream_info(fmt, NULL) < 0) {
        avformat_close_input(&fmt);
        return -1;
    }
    index = av_find_best_stream(fmt, type, -1, -1, &codec, 0);
    if (index < 0 || codec == NULL) {
        *fmt_out = fmt;
        *codec_out = NULL;
        *index_out = -1;
        return 0;
    }
    ctx = avcodec_alloc_context3(codec);
    if (ctx == NULL || avcodec_parameters_to_context(ctx, fmt->streams[index]->codecpar) < 0
        || avcodec_open2(ctx, codec, NULL) < 0) {
        avcodec_free_context(&ctx);
        *fmt_out = fmt;
        *codec_out = NULL;
        *index_out = -1;
        return 0;
    }
    *fmt_out = fmt;
    *codec_out = ctx;
    *index_out = index;
    return 0;
}

/* ------------------------------------------------------------------ video */

typedef struct {
    pthread_mutex_t lock;
    AVFormatContext *fmt;
    AVCodecContext *ctx;
    int index;
    AVFrame *frame;
    AVFrame *next;       /* decoded into first: avcodec_receive_frame empties it, so the last frame stays in frame */
    AVPacket *pkt;
    struct SwsContext *sws;
    int sws_format;
    int width, height;
    double fps;
    int frames;
    int64_t duration_ms;
    int rotate;
    int64_t seek_ms;     /* asked seek, -1 = none */
    int has_frame;
    int eof;
} VideoSource;

static int64_t frame_ms(VideoSource *v, AVFrame *f) {
    AVStream *st = v->fmt->streams[v->index];
    int64_t pts = f->best_effort_timestamp;
    int64_t start = st->start_time == AV_NOPTS_VALUE ? 0 : st->start_time;
    if (pts == AV_NOPTS_VALUE) return -1;
    return av_rescale_q(pts - start, st->time_base, (AVRational){1, 1000});
}

/* decodes the next frame into v->frame; 0 ok, -1 end */
static int video_decode_next(VideoSource *v) {
    int r;
    if (v->ctx == NULL) return -1;
    for (;;) {
        r = avcodec_receive_frame(v->ctx, v->next);
        if (r == 0) {
            av_frame_unref(v->frame);
            av_frame_move_ref(v->frame, v->next);
            v->has_frame = 1;
            return 0;
        }
        if (r == AVERROR_EOF) {
            v->eof = 1;
            return -1;
        }
        if (r != AVERROR(EAGAIN)) return -1;
        r = av_read_frame(v->fmt, v->pkt);
        if (r < 0) {
            avcodec_send_packet(v->ctx, NULL);
            continue;
        }
        if (v->pkt->stream_index == v->index) {
            avcodec_send_packet(v->ctx, v->pkt);
        }
        av_packet_unref(v->pkt);
    }
}

static void video_do_seek(VideoSource *v) {
    AVStream *st;
    int64_t target, start;
    if (v->seek_ms < 0 || v->ctx == NULL) return;
    st = v->fmt->streams[v->index];
    start = st->start_time == AV_NOPTS_VALUE ? 0 : st->start_time;
    target = av_rescale_q(v->seek_ms, (AVRational){1, 1000}, st->time_base) + start;
    av_seek_frame(v->fmt, v->index, target, AVSEEK_FLAG_BACKWARD);
    avcodec_flush_buffers(v->ctx);
    v->eof = 0;
    v->has_frame = 0;
    /* decode up to the frame that covers the asked time */
    while (video_decode_next(v) == 0) {
        int64_t t = frame_ms(v, v->frame);
        double step = v->fps > 0 ? 1000.0 / v->fps : 40.0;
        if (t < 0 || t + step / 2 >= v->seek_ms) break;
    }
    v->seek_ms = -1;
}

/* the frame to give now: after a seek the frame found, otherwise the next one */
static int video_current_frame(VideoSource *v) {
    if (v->seek_ms >= 0) {
        video_do_seek(v);
        return v->has_frame ? 0 : -1;
    }
    if (video_decode_next(v) == 0) return 0;
    return v->has_frame ? 0 : -1;   /* at the end the last frame stays */
}

static int convert_frame(VideoSource *v, int format, uint8_t *dst[4], int dst_linesize[4]) {
    if (v->sws == NULL || v->sws_format != format) {
        sws_freeContext(v->sws);
        v->sws = sws_getContext(v->frame->width, v->frame->height, v->frame->format,
                                v->width, v->height, format, SWS_BILINEAR, NULL, NULL, NULL);
        v->sws_format = format;
    }
    if (v->sws == NULL) return -1;
    sws_scale(v->sws, (const uint8_t *const *) v->frame->data, v->frame->linesize, 0,
              v->frame->height, dst, dst_linesize);
    return 0;
}

static VideoSource *video_open(const char *path) {
    VideoSource *v = calloc(1, sizeof(VideoSource));
    AVStream *st;
    if (v == NULL) return NULL;
    pthread_mutex_init(&v->lock, NULL);
    v->seek_ms = -1;
    v->index = -1;
    if (open_stream(path, AVMEDIA_TYPE_VIDEO, &v->fmt, &v->ctx, &v->index) < 0 || v->ctx == NULL) {
        return v;   /* no video: every getter answers 0 */
    }
    st = v->fmt->streams[v->index];
    v->width = v->ctx->width;
    v->height = v->ctx->height;
    {
        AVRational r = st->avg_frame_rate.num > 0 ? st->avg_frame_rate : st->r_frame_rate;
        v->fps = r.den > 0 ? av_q2d(r) : 25.0;
        if (v->fps <= 0) v->fps = 25.0;
    }
    if (st->duration != AV_NOPTS_VALUE && st->duration > 0) {
        v->duration_ms = av_rescale_q(st->duration, st->time_base, (AVRational){1, 1000});
    } else if (v->fmt->duration != AV_NOPTS_VALUE) {
        v->duration_ms = v->fmt->duration / 1000;
    }
    v->frames = st->nb_frames > 0 ? (int) st->nb_frames : (int) llround(v->duration_ms * v->fps / 1000.0);
    {
        const uint8_t *matrix = av_stream_get_side_data(st, AV_PKT_DATA_DISPLAYMATRIX, NULL);
        AVDictionaryEntry *tag = av_dict_get(st->metadata, "rotate", NULL, 0);
        if (matrix != NULL) {
            double angle = -av_display_rotation_get((const int32_t *) matrix);
            int deg = (int) lround(angle);
            v->rotate = ((deg % 360) + 360) % 360;
        } else if (tag != NULL) {
            v->rotate = ((atoi(tag->value) % 360) + 360) % 360;
        }
    }
    v->frame = av_frame_alloc();
    v->next = av_frame_alloc();
    v->pkt = av_packet_alloc();
    return v;
}

static void video_close(VideoSource *v) {
    if (v == NULL) return;
    sws_freeContext(v->sws);
    av_frame_free(&v->frame);
    av_frame_free(&v->next);
    av_packet_free(&v->pkt);
    avcodec_free_context(&v->ctx);
    if (v->fmt) avformat_close_input(&v->fmt);
    pthread_mutex_destroy(&v->lock);
    free(v);
}

#define VG(name) Java_mobi_alriro_ffplayerlib_core_VideoGrabber_##name
#define VSRC VideoSource *v = (VideoSource *) get_handle(handle); if (v == NULL)

JNIEXPORT jint JNICALL VG(jniCreateDefault)(JNIEnv *env, jobject thiz, jstring jpath) {
    const char *path = jpath ? (*env)->GetStringUTFChars(env, jpath, NULL) : NULL;
    VideoSource *v = video_open(path);
    if (path) (*env)->ReleaseStringUTFChars(env, jpath, path);
    return v ? put_handle(v) : 0;
}

JNIEXPORT void JNICALL VG(jniSetFrameNumber)(JNIEnv *env, jobject thiz, jint handle, jint frame) {
    VSRC return;
    pthread_mutex_lock(&v->lock);
    if (v->fps > 0) v->seek_ms = (int64_t) llround(frame * 1000.0 / v->fps);
    pthread_mutex_unlock(&v->lock);
}

JNIEXPORT void JNICALL VG(jniSetTimestamp)(JNIEnv *env, jobject thiz, jint handle, jlong ms) {
    VSRC return;
    pthread_mutex_lock(&v->lock);
    v->seek_ms = ms < 0 ? 0 : ms;
    pthread_mutex_unlock(&v->lock);
}

JNIEXPORT void JNICALL VG(jniStartUnsafe)(JNIEnv *env, jobject thiz, jint handle) {
    /* the file is opened by jniCreateDefault; reading starts at the first frame */
}

JNIEXPORT void JNICALL VG(jniSkipFrame)(JNIEnv *env, jobject thiz, jint handle) {
    VSRC return;
    pthread_mutex_lock(&v->lock);
    video_current_frame(v);
    pthread_mutex_unlock(&v->lock);
}

JNIEXPORT jdouble JNICALL VG(jniGetFrameRate)(JNIEnv *env, jobject thiz, jint handle) {
    VSRC return 0;
    return v->ctx ? v->fps : 0;
}

JNIEXPORT jint JNICALL VG(jniGetImageHeight)(JNIEnv *env, jobject thiz, jint handle) {
    VSRC return 0;
    return v->height;
}

JNIEXPORT jint JNICALL VG(jniGetImageWidth)(JNIEnv *env, jobject thiz, jint handle) {
    VSRC return 0;
    return v->width;
}

JNIEXPORT jint JNICALL VG(jniGetLengthInFrames)(JNIEnv *env, jobject thiz, jint handle) {
    VSRC return 0;
    return v->frames;
}

JNIEXPORT jint JNICALL VG(jniGetLineSizeWidth)(JNIEnv *env, jobject thiz, jint handle) {
    VSRC return 0;
    return v->width;   /* frames are given with tight rows */
}

JNIEXPORT jlong JNICALL VG(jniGetLengthInTime)(JNIEnv *env, jobject thiz, jint handle) {
    VSRC return 0;
    return v->duration_ms;
}

JNIEXPORT jint JNICALL VG(jniGetVideoRotate)(JNIEnv *env, jobject thiz, jint handle) {
    VSRC return 0;
    return v->rotate;
}

/* RGB565 in native byte order (as Bitmap.Config.RGB_565 holds it), width * height * 2 bytes */
JNIEXPORT void JNICALL VG(jniReadFrameToArray)(JNIEnv *env, jobject thiz, jint handle, jbyteArray data) {
    jsize len;
    jbyte *bytes;
    VSRC return;
    if (data == NULL || v->ctx == NULL) return;
    len = (*env)->GetArrayLength(env, data);
    if (len < v->width * v->height * 2) return;
    pthread_mutex_lock(&v->lock);
    if (video_current_frame(v) == 0) {
        uint8_t *dst[4] = {0};
        int ls[4] = {v->width * 2, 0, 0, 0};
        /* sws_scale to RGB565 writes up to 28 bytes past the last row (16 at widths of 16n + 8, as 360):
           the frame is converted into a buffer with room to spare and copied into the array */
        dst[0] = av_malloc(v->width * v->height * 2 + 64);
        if (dst[0] != NULL && convert_frame(v, AV_PIX_FMT_RGB565, dst, ls) == 0) {
            bytes = (*env)->GetByteArrayElements(env, data, NULL);
            memcpy(bytes, dst[0], v->width * v->height * 2);
            (*env)->ReleaseByteArrayElements(env, data, bytes, 0);
        }
        av_free(dst[0]);
    }
    pthread_mutex_unlock(&v->lock);
}

/* three planes of YUV420P: Y width*height, U and V (width/2)*(height/2) */
JNIEXPORT void JNICALL VG(jniReadFrameYUV)(JNIEnv *env, jobject thiz, jint handle, jobjectArray planes) {
    jbyteArray arr[3];
    jbyte *ptr[3];
    int i, need[3];
    uint8_t *tmp;
    VSRC return;
    if (planes == NULL || v->ctx == NULL || (*env)->GetArrayLength(env, planes) < 3) return;
    need[0] = v->width * v->height;
    need[1] = need[2] = ((v->width + 1) / 2) * ((v->height + 1) / 2);
    for (i = 0; i < 3; i++) {
        arr[i] = (jbyteArray) (*env)->GetObjectArrayElement(env, planes, i);
        if (arr[i] == NULL) return;
    }
    pthread_mutex_lock(&v->lock);
    if (video_current_frame(v) == 0) {
        int cw = (v->width + 1) / 2;
        uint8_t *dst[4] = {0};
        int ls[4] = {v->width, cw, cw, 0};
        tmp = av_malloc(need[0] + need[1] + need[2]);
        if (tmp != NULL) {
            dst[0] = tmp;
            dst[1] = tmp + need[0];
            dst[2] = tmp + need[0] + need[1];
            if (convert_frame(v, AV_PIX_FMT_YUV420P, dst, ls) == 0) {
                for (i = 0; i < 3; i++) {
                    jsize len = (*env)->GetArrayLength(env, arr[i]);
                    ptr[i] = (*env)->GetByteArrayElements(env, arr[i], NULL);
                    memcpy(ptr[i], dst[i], len < need[i] ? len : need[i]);
                    (*env)->ReleaseByteArrayElements(env, arr[i], ptr[i], 0);
                }
            }
            av_free(tmp);
        }
    }
    pthread_mutex_unlock(&v->lock);
}

JNIEXPORT void JNICALL VG(jniRelease)(JNIEnv *env, jobject thiz, jint handle) {
    VSRC return;
    drop_handle(handle);
    video_close(v);
}

/* ------------------------------------------------------------------ audio */

typedef struct {
    pthread_mutex_t lock;
    AVFormatContext *fmt;
    AVCodecContext *ctx;
    int index;
    AVFrame *frame;
    AVPacket *pkt;
    SwrContext *swr;
    float swr_speed;
    AVAudioFifo *fifo;
    int streams;          /* number of audio streams in the file */
    int64_t duration_ms;
    int64_t position;     /* samples given out since the last seek */
    int64_t base_ms;      /* time of the last seek */
    float volume;
    float speed;
    float fade_in_start, fade_in_time;     /* s: the fade-in starts at fade_in_start */
    float fade_out_start, fade_out_time;   /* s: the fade-out ends at fade_out_start */
    int mix[MAX_MIX];
    int mix_count;
    int next_grabber;
    int last_count;       /* samples of the last read */
    int flag;             /* 1 chunk read, -1 end */
    int eof;
} AudioSource;

static int audio_fill(AudioSource *a, int want) {
    int r;
    if (a->ctx == NULL) return -1;
    while (av_audio_fifo_size(a->fifo) < want && !a->eof) {
        r = avcodec_receive_frame(a->ctx, a->frame);
        if (r == 0) {
            uint8_t *out[1];
            int max = swr_get_out_samples(a->swr, a->frame->nb_samples);
            int got;
            if (max <= 0) max = a->frame->nb_samples * 4 + 256;
            out[0] = av_malloc(max * OUT_CHANNELS * 2);
            if (out[0] == NULL) return -1;
            got = swr_convert(a->swr, out, max, (const uint8_t **) a->frame->extended_data, a->frame->nb_samples);
            if (got > 0) av_audio_fifo_write(a->fifo, (void **) out, got);
            av_free(out[0]);
            continue;
        }
        if (r == AVERROR_EOF) {
            a->eof = 1;
            break;
        }
        if (r != AVERROR(EAGAIN)) {
            a->eof = 1;
            break;
        }
        r = av_read_frame(a->fmt, a->pkt);
        if (r < 0) {
            avcodec_send_packet(a->ctx, NULL);
            continue;
        }
        if (a->pkt->stream_index == a->index) avcodec_send_packet(a->ctx, a->pkt);
        av_packet_unref(a->pkt);
    }
    return 0;
}

static int audio_setup_swr(AudioSource *a) {
    AVChannelLayout out_layout = AV_CHANNEL_LAYOUT_STEREO;
    int out_rate;
    if (a->ctx == NULL) return -1;
    swr_free(&a->swr);
    /* a speed s plays the samples s times faster: resample to 44100 / s */
    out_rate = (int) (OUT_RATE / (a->speed > 0.05f ? a->speed : 1.0f));
    if (swr_alloc_set_opts2(&a->swr, &out_layout, AV_SAMPLE_FMT_S16, out_rate,
                            &a->ctx->ch_layout, a->ctx->sample_fmt, a->ctx->sample_rate, 0, NULL) < 0) {
        return -1;
    }
    a->swr_speed = a->speed;
    return swr_init(a->swr);
}

static void audio_seek(AudioSource *a, int64_t ms) {
    AVStream *st;
    int64_t start;
    if (a->ctx == NULL) return;
    st = a->fmt->streams[a->index];
    start = st->start_time == AV_NOPTS_VALUE ? 0 : st->start_time;
    av_seek_frame(a->fmt, a->index, av_rescale_q(ms, (AVRational){1, 1000}, st->time_base) + start,
                  AVSEEK_FLAG_BACKWARD);
    avcodec_flush_buffers(a->ctx);
    av_audio_fifo_reset(a->fifo);
    audio_setup_swr(a);
    a->eof = 0;
    a->position = 0;
    a->base_ms = ms;
}

static double audio_now_ms(AudioSource *a) {
    return a->base_ms + a->position * 1000.0 * (a->speed > 0 ? a->speed : 1.0f) / OUT_RATE;
}

/* reads n samples (stereo s16) into out with volume and fades; returns samples read */
static int audio_read(AudioSource *a, int16_t *out, int n) {
    int got, i;
    if (a->ctx == NULL) return 0;
    if (a->swr_speed != a->speed) audio_setup_swr(a);
    audio_fill(a, n);
    got = av_audio_fifo_read(a->fifo, (void **) &out, n);
    if (got < 0) got = 0;
    for (i = 0; i < got; i++) {
        double t = (audio_now_ms(a) + i * 1000.0 * a->speed / OUT_RATE) / 1000.0;
        float g = a->volume;
        if (a->fade_in_time > 0 && t >= a->fade_in_start && t < a->fade_in_start + a->fade_in_time) {
            g *= (float) ((t - a->fade_in_start) / a->fade_in_time);
        }
        if (a->fade_out_time > 0 && t > a->fade_out_start - a->fade_out_time) {
            double left = a->fade_out_start - t;
            g *= left <= 0 ? 0.0f : (float) (left / a->fade_out_time);
        }
        if (g != 1.0f) {
            int c;
            for (c = 0; c < OUT_CHANNELS; c++) {
                int s = (int) lrintf(out[i * OUT_CHANNELS + c] * g);
                out[i * OUT_CHANNELS + c] = (int16_t) (s > 32767 ? 32767 : (s < -32768 ? -32768 : s));
            }
        }
    }
    a->position += got;
    return got;
}

static AudioSource *audio_new(void) {
    AudioSource *a = calloc(1, sizeof(AudioSource));
    if (a == NULL) return NULL;
    pthread_mutex_init(&a->lock, NULL);
    a->index = -1;
    a->volume = 1.0f;
    a->speed = 1.0f;
    a->swr_speed = 1.0f;
    a->flag = 0;
    a->fifo = av_audio_fifo_alloc(AV_SAMPLE_FMT_S16, OUT_CHANNELS, OUT_RATE);
    return a;
}

static AudioSource *audio_open(const char *path) {
    AudioSource *a = audio_new();
    unsigned int i;
    if (a == NULL) return NULL;
    if (open_stream(path, AVMEDIA_TYPE_AUDIO, &a->fmt, &a->ctx, &a->index) < 0) return a;
    for (i = 0; i < a->fmt->nb_streams; i++) {
        if (a->fmt->streams[i]->codecpar->codec_type == AVMEDIA_TYPE_AUDIO) a->streams++;
    }
    if (a->ctx == NULL) return a;
    {
        AVStream *st = a->fmt->streams[a->index];
        if (st->duration != AV_NOPTS_VALUE && st->duration > 0) {
            a->duration_ms = av_rescale_q(st->duration, st->time_base, (AVRational){1, 1000});
        } else if (a->fmt->duration != AV_NOPTS_VALUE) {
            a->duration_ms = a->fmt->duration / 1000;
        }
    }
    a->frame = av_frame_alloc();
    a->pkt = av_packet_alloc();
    audio_setup_swr(a);
    return a;
}

static void audio_close(AudioSource *a) {
    if (a == NULL) return;
    swr_free(&a->swr);
    av_frame_free(&a->frame);
    av_packet_free(&a->pkt);
    avcodec_free_context(&a->ctx);
    if (a->fmt) avformat_close_input(&a->fmt);
    if (a->fifo) av_audio_fifo_free(a->fifo);
    pthread_mutex_destroy(&a->lock);
    free(a);
}

#define AG(name) Java_mobi_alriro_ffplayerlib_core_AudioGrabber_##name
#define ASRC AudioSource *a = (AudioSource *) get_handle(handle); if (a == NULL)

JNIEXPORT jint JNICALL AG(jniCreateDefault)(JNIEnv *env, jobject thiz, jstring jpath) {
    const char *path = jpath ? (*env)->GetStringUTFChars(env, jpath, NULL) : NULL;
    AudioSource *a = audio_open(path);
    if (path) (*env)->ReleaseStringUTFChars(env, jpath, path);
    return a ? put_handle(a) : 0;
}

/* a track has no file of its own: it gives the mix of its mix grabbers */
JNIEXPORT jint JNICALL AG(jniCreateTrack)(JNIEnv *env, jobject thiz) {
    AudioSource *a = audio_new();
    return a ? put_handle(a) : 0;
}

JNIEXPORT jboolean JNICALL AG(jniSetPlayAudioTime)(JNIEnv *env, jobject thiz, jint handle, jlong ms) {
    ASRC return JNI_FALSE;
    pthread_mutex_lock(&a->lock);
    audio_seek(a, ms < 0 ? 0 : ms);
    pthread_mutex_unlock(&a->lock);
    return a->ctx ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL AG(jniSetTimestamp)(JNIEnv *env, jobject thiz, jint handle, jlong ms) {
    ASRC return;
    pthread_mutex_lock(&a->lock);
    audio_seek(a, ms < 0 ? 0 : ms);
    pthread_mutex_unlock(&a->lock);
}

JNIEXPORT void JNICALL AG(jniSetVolume)(JNIEnv *env, jobject thiz, jint handle, jfloat volume) {
    ASRC return;
    a->volume = volume;
}

JNIEXPORT jfloat JNICALL AG(jniGetVolume)(JNIEnv *env, jobject thiz, jint handle) {
    ASRC return 0;
    return a->volume;
}

JNIEXPORT void JNICALL AG(jniStartUnsafe)(JNIEnv *env, jobject thiz, jint handle) {
    /* decoding starts with the first read */
}

JNIEXPORT void JNICALL AG(jniAddMixGrabber)(JNIEnv *env, jobject thiz, jint handle, jint mix) {
    ASRC return;
    pthread_mutex_lock(&a->lock);
    if (a->mix_count < MAX_MIX && mix != handle) a->mix[a->mix_count++] = mix;
    pthread_mutex_unlock(&a->lock);
}

JNIEXPORT void JNICALL AG(jniClearMixGrabber)(JNIEnv *env, jobject thiz, jint handle) {
    ASRC return;
    pthread_mutex_lock(&a->lock);
    a->mix_count = 0;
    pthread_mutex_unlock(&a->lock);
}

/* true when the mix list holds exactly the given grabbers */
JNIEXPORT jboolean JNICALL AG(jniComparisonMixAudios)(JNIEnv *env, jobject thiz, jint handle,
                                                     jintArray others, jint size) {
    jint *ids;
    int i, j, same = 1;
    ASRC return JNI_FALSE;
    if (others == NULL || size == 0) return a->mix_count == 0 ? JNI_TRUE : JNI_FALSE;
    if (size != a->mix_count) return JNI_FALSE;
    ids = (*env)->GetIntArrayElements(env, others, NULL);
    for (i = 0; i < size && same; i++) {
        int found = 0;
        for (j = 0; j < a->mix_count; j++) if (a->mix[j] == ids[i]) found = 1;
        if (!found) same = 0;
    }
    (*env)->ReleaseIntArrayElements(env, others, ids, JNI_ABORT);
    return same ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL AG(jniConfigureFilters)(JNIEnv *env, jobject thiz, jint handle) {
    ASRC return;
    pthread_mutex_lock(&a->lock);
    if (a->ctx && a->swr_speed != a->speed) audio_setup_swr(a);
    pthread_mutex_unlock(&a->lock);
}

JNIEXPORT jfloat JNICALL AG(jniGetStartFadeInTime)(JNIEnv *env, jobject thiz, jint handle) {
    ASRC return 0;
    return a->fade_in_start;
}

JNIEXPORT jfloat JNICALL AG(jniGetFadeInTime)(JNIEnv *env, jobject thiz, jint handle) {
    ASRC return 0;
    return a->fade_in_time;
}

JNIEXPORT void JNICALL AG(jniSetFadeInTime)(JNIEnv *env, jobject thiz, jint handle, jfloat start, jfloat time) {
    ASRC return;
    a->fade_in_start = start;
    a->fade_in_time = time;
}

JNIEXPORT jfloat JNICALL AG(jniGetStartFadeOutTime)(JNIEnv *env, jobject thiz, jint handle) {
    ASRC return 0;
    return a->fade_out_start;
}

JNIEXPORT jfloat JNICALL AG(jniGetFadeOutTime)(JNIEnv *env, jobject thiz, jint handle) {
    ASRC return 0;
    return a->fade_out_time;
}

JNIEXPORT void JNICALL AG(jniSetFadeOutTime)(JNIEnv *env, jobject thiz, jint handle, jfloat start, jfloat time) {
    ASRC return;
    a->fade_out_start = start;
    a->fade_out_time = time;
}

JNIEXPORT jint JNICALL AG(jniGetAudioChannels)(JNIEnv *env, jobject thiz, jint handle) {
    ASRC return 0;
    return OUT_CHANNELS;
}

JNIEXPORT jfloat JNICALL AG(jniGetAudioSpeed)(JNIEnv *env, jobject thiz, jint handle) {
    ASRC return 0;
    return a->speed;
}

JNIEXPORT void JNICALL AG(jniSetAudioSpeed)(JNIEnv *env, jobject thiz, jint handle, jfloat speed) {
    ASRC return;
    a->speed = speed > 0.05f ? speed : 1.0f;
}

/* number of audio streams of the file (BasePlayer reads it as the stream count) */
JNIEXPORT jint JNICALL AG(jniGetLengthInSamples)(JNIEnv *env, jobject thiz, jint handle) {
    ASRC return 0;
    return a->streams;
}

JNIEXPORT jlong JNICALL AG(jniGetLengthInTime)(JNIEnv *env, jobject thiz, jint handle) {
    ASRC return 0;
    return a->duration_ms;
}

JNIEXPORT jdouble JNICALL AG(jniGetNowPlayTime)(JNIEnv *env, jobject thiz, jint handle) {
    ASRC return 0;
    return audio_now_ms(a);
}

JNIEXPORT jint JNICALL AG(jniGetOutBuffSize)(JNIEnv *env, jobject thiz, jint handle) {
    ASRC return 0;
    return 1024 * OUT_CHANNELS * 2;
}

JNIEXPORT jint JNICALL AG(jniGetReadFifoSampleSize)(JNIEnv *env, jobject thiz, jint handle) {
    ASRC return 0;
    return a->last_count;
}

JNIEXPORT jint JNICALL AG(jniGetReadSampleFifoFlag)(JNIEnv *env, jobject thiz, jint handle) {
    ASRC return -1;
    return a->flag;
}

JNIEXPORT jint JNICALL AG(jniGetSampleRate)(JNIEnv *env, jobject thiz, jint handle) {
    ASRC return 0;
    return OUT_RATE;
}

/* reads n samples of this grabber mixed with its mix grabbers; NULL when nothing was read */
static jbyteArray read_mixed(JNIEnv *env, AudioSource *a, int n) {
    int16_t *buf, *other;
    int got, i, m, max_got;
    jbyteArray result;
    buf = calloc(n * OUT_CHANNELS, sizeof(int16_t));
    other = calloc(n * OUT_CHANNELS, sizeof(int16_t));
    if (buf == NULL || other == NULL) {
        free(buf);
        free(other);
        return NULL;
    }
    pthread_mutex_lock(&a->lock);
    got = audio_read(a, buf, n);
    max_got = got;
    for (m = 0; m < a->mix_count; m++) {
        AudioSource *o = (AudioSource *) get_handle(a->mix[m]);
        int og;
        if (o == NULL || o == a) continue;
        pthread_mutex_lock(&o->lock);
        memset(other, 0, n * OUT_CHANNELS * sizeof(int16_t));
        og = audio_read(o, other, n);
        pthread_mutex_unlock(&o->lock);
        for (i = 0; i < og * OUT_CHANNELS; i++) {
            int s = buf[i] + other[i];
            buf[i] = (int16_t) (s > 32767 ? 32767 : (s < -32768 ? -32768 : s));
        }
        if (og > max_got) max_got = og;
    }
    a->last_count = max_got;
    a->flag = max_got > 0 ? 1 : -1;
    pthread_mutex_unlock(&a->lock);
    if (max_got <= 0) {
        free(buf);
        free(other);
        return NULL;
    }
    result = (*env)->NewByteArray(env, max_got * OUT_CHANNELS * 2);
    if (result != NULL) {
        (*env)->SetByteArrayRegion(env, result, 0, max_got * OUT_CHANNELS * 2, (const jbyte *) buf);
    }
    free(buf);
    free(other);
    return result;
}

JNIEXPORT jbyteArray JNICALL AG(jniReadSample)(JNIEnv *env, jobject thiz, jint handle) {
    ASRC return NULL;
    return read_mixed(env, a, 1024);
}

JNIEXPORT jbyteArray JNICALL AG(jniReadSampleFromFifo)(JNIEnv *env, jobject thiz, jint handle, jint n) {
    ASRC return NULL;
    if (n <= 0) return NULL;
    return read_mixed(env, a, n);
}

JNIEXPORT void JNICALL AG(jniRelease)(JNIEnv *env, jobject thiz, jint handle) {
    ASRC return;
    drop_handle(handle);
    audio_close(a);
}

/* the play clock restarts from the current position */
JNIEXPORT void JNICALL AG(jniResetSysReadSamplesTime)(JNIEnv *env, jobject thiz, jint handle) {
    ASRC return;
    pthread_mutex_lock(&a->lock);
    a->base_ms = (int64_t) audio_now_ms(a);
    a->position = 0;
    pthread_mutex_unlock(&a->lock);
}

/* ------------------------------------------------------------------ command line */

/* "hh:mm:ss[.fff]", "mm:ss" or seconds -> ms; -1 when not a time */
static int64_t parse_time_ms(const char *s) {
    double parts[3] = {0, 0, 0};
    int n = 0;
    const char *p = s;
    char *end;
    if (s == NULL || *s == 0) return -1;
    while (n < 3) {
        parts[n++] = strtod(p, &end);
        if (end == p) return -1;
        if (*end != ':') break;
        p = end + 1;
    }
    if (*end != 0) return -1;
    if (n == 1) return (int64_t) llround(parts[0] * 1000);
    if (n == 2) return (int64_t) llround((parts[0] * 60 + parts[1]) * 1000);
    return (int64_t) llround((parts[0] * 3600 + parts[1] * 60 + parts[2]) * 1000);
}

/*
 * Runs the cut the app asks of ffmpeg: "-i in [-vcodec copy] [-acodec copy] [-ss start] [-to end]
 * out [-y]": the streams of in between start and end are copied into out (no re-encoding; the cut
 * starts at the key frame before start). Options after the output are ignored, as ffmpeg does.
 * Returns 0 on success.
 */
static int cut_copy(const char *in, const char *out, int64_t start_ms, int64_t end_ms) {
    AVFormatContext *ifmt = NULL, *ofmt = NULL;
    AVPacket *pkt = NULL;
    int *map = NULL;
    int64_t *first_dts = NULL;
    unsigned int i;
    int ret = -1;
    if (avformat_open_input(&ifmt, in, NULL, NULL) < 0) return -1;
    if (avformat_find_stream_info(ifmt, NULL) < 0) goto end;
    if (avformat_alloc_output_context2(&ofmt, NULL, NULL, out) < 0 || ofmt == NULL) goto end;
    map = calloc(ifmt->nb_streams, sizeof(int));
    first_dts = calloc(ifmt->nb_streams, sizeof(int64_t));
    if (map == NULL || first_dts == NULL) goto end;
    {
        int next = 0;
        for (i = 0; i < ifmt->nb_streams; i++) {
            AVCodecParameters *par = ifmt->streams[i]->codecpar;
            AVStream *os;
            first_dts[i] = AV_NOPTS_VALUE;
            if (par->codec_type != AVMEDIA_TYPE_VIDEO && par->codec_type != AVMEDIA_TYPE_AUDIO) {
                map[i] = -1;
                continue;
            }
            os = avformat_new_stream(ofmt, NULL);
            if (os == NULL || avcodec_parameters_copy(os->codecpar, par) < 0) goto end;
            os->codecpar->codec_tag = 0;
            os->time_base = ifmt->streams[i]->time_base;
            av_dict_copy(&os->metadata, ifmt->streams[i]->metadata, 0);
            {
                const uint8_t *matrix = av_stream_get_side_data(ifmt->streams[i], AV_PKT_DATA_DISPLAYMATRIX, NULL);
                if (matrix != NULL) {
                    uint8_t *copy = av_stream_new_side_data(os, AV_PKT_DATA_DISPLAYMATRIX, 9 * sizeof(int32_t));
                    if (copy != NULL) memcpy(copy, matrix, 9 * sizeof(int32_t));
                }
            }
            map[i] = next++;
        }
    }
    if (!(ofmt->oformat->flags & AVFMT_NOFILE) && avio_open(&ofmt->pb, out, AVIO_FLAG_WRITE) < 0) goto end;
    if (avformat_write_header(ofmt, NULL) < 0) goto end;
    if (start_ms > 0) {
        av_seek_frame(ifmt, -1, av_rescale(start_ms, AV_TIME_BASE, 1000), AVSEEK_FLAG_BACKWARD);
    }
    pkt = av_packet_alloc();
    while (pkt != NULL && av_read_frame(ifmt, pkt) >= 0) {
        int si = pkt->stream_index;
        AVStream *is = ifmt->streams[si];
        int64_t ts = pkt->pts != AV_NOPTS_VALUE ? pkt->pts : pkt->dts;
        if (map[si] < 0) {
            av_packet_unref(pkt);
            continue;
        }
        if (end_ms >= 0 && ts != AV_NOPTS_VALUE
            && av_rescale_q(ts, is->time_base, (AVRational){1, 1000}) > end_ms) {
            av_packet_unref(pkt);
            continue;
        }
        if (first_dts[si] == AV_NOPTS_VALUE) {
            first_dts[si] = pkt->dts != AV_NOPTS_VALUE ? pkt->dts : ts;
        }
        if (pkt->pts != AV_NOPTS_VALUE) pkt->pts -= first_dts[si];
        if (pkt->dts != AV_NOPTS_VALUE) pkt->dts -= first_dts[si];
        pkt->stream_index = map[si];
        av_packet_rescale_ts(pkt, is->time_base, ofmt->streams[map[si]]->time_base);
        pkt->pos = -1;
        av_interleaved_write_frame(ofmt, pkt);
    }
    av_write_trailer(ofmt);
    ret = 0;
end:
    av_packet_free(&pkt);
    if (ofmt != NULL) {
        if (!(ofmt->oformat->flags & AVFMT_NOFILE) && ofmt->pb != NULL) avio_closep(&ofmt->pb);
        avformat_free_context(ofmt);
    }
    avformat_close_input(&ifmt);
    free(map);
    free(first_dts);
    return ret;
}

JNIEXPORT jint JNICALL Java_mobi_alriro_ffplayerlib_core_FFmepgCmdLine_jniRun(JNIEnv *env, jclass cls, jobjectArray args) {
    int n, i, result;
    const char *in = NULL, *out = NULL;
    int64_t start_ms = -1, end_ms = -1;
    char **argv;
    if (args == NULL) return -1;
    n = (*env)->GetArrayLength(env, args);
    argv = calloc(n + 1, sizeof(char *));
    if (argv == NULL) return -1;
    for (i = 0; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
        argv[i] = c ? strdup(c) : NULL;
        if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    }
    /* argv[0] is the program name */
    for (i = 1; i < n && out == NULL; i++) {
        if (argv[i] == NULL) continue;
        if (strcmp(argv[i], "-i") == 0 && i + 1 < n) {
            in = argv[++i];
        } else if (strcmp(argv[i], "-ss") == 0 && i + 1 < n) {
            start_ms = parse_time_ms(argv[++i]);
        } else if (strcmp(argv[i], "-to") == 0 && i + 1 < n) {
            end_ms = parse_time_ms(argv[++i]);
        } else if ((strcmp(argv[i], "-vcodec") == 0 || strcmp(argv[i], "-acodec") == 0
                    || strcmp(argv[i], "-c") == 0) && i + 1 < n) {
            i++;   /* only stream copy is done */
        } else if (argv[i][0] != '-') {
            out = argv[i];
        }
    }
    result = (in != NULL && out != NULL) ? cut_copy(in, out, start_ms, end_ms) : -1;
    for (i = 0; i < n; i++) free(argv[i]);
    free(argv);
    return result;
}
