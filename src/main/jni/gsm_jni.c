/*
 * The native half of org.torvovan.GSMCodec over libgsm. Ten 160-sample frames make one block of
 * 325 bytes in the WAV49 layout: five pairs of frames, 65 bytes a pair. Only whole frames and pairs
 * that fit in the Java arrays are read or written.
 */
#include <jni.h>
#include <stdint.h>
#include <gsm.h>

#define FRAME 160
#define PAIR_BYTES 65

static gsm handle(JNIEnv *env, jobject self, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, self);
    return (gsm) (intptr_t) (*env)->GetLongField(env, self, (*env)->GetFieldID(env, cls, name, "J"));
}

static void set_handle(JNIEnv *env, jobject self, const char *name, gsm g) {
    jclass cls = (*env)->GetObjectClass(env, self);
    (*env)->SetLongField(env, self, (*env)->GetFieldID(env, cls, name, "J"), (jlong) (intptr_t) g);
}

static gsm create_wav49(void) {
    int one = 1;
    gsm g = gsm_create();
    if (g)
        gsm_option(g, GSM_OPT_WAV49, &one);
    return g;
}

JNIEXPORT void JNICALL Java_org_torvovan_GSMCodec_jni_1gsm_1create(JNIEnv *env, jobject self) {
    if (!handle(env, self, "encoder"))
        set_handle(env, self, "encoder", create_wav49());
    if (!handle(env, self, "decoder"))
        set_handle(env, self, "decoder", create_wav49());
}

JNIEXPORT void JNICALL Java_org_torvovan_GSMCodec_jni_1gsm_1encode(JNIEnv *env, jobject self, jshortArray frames,
        jbyteArray bytes) {
    gsm g = handle(env, self, "encoder");
    jsize samples = (*env)->GetArrayLength(env, frames), length = (*env)->GetArrayLength(env, bytes);
    if (!g)
        return;
    jshort *in = (*env)->GetShortArrayElements(env, frames, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, bytes, NULL);
    for (int pair = 0; pair < 5 && (pair + 1) * 2 * FRAME <= samples && (pair + 1) * PAIR_BYTES <= length; pair++) {
        gsm_byte *o = (gsm_byte *) out + pair * PAIR_BYTES;
        gsm_encode(g, in + pair * 2 * FRAME, o);
        gsm_encode(g, in + pair * 2 * FRAME + FRAME, o + 32);
    }
    (*env)->ReleaseShortArrayElements(env, frames, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, bytes, out, 0);
}

JNIEXPORT void JNICALL Java_org_torvovan_GSMCodec_jni_1gsm_1decode(JNIEnv *env, jobject self, jbyteArray bytes,
        jshortArray frames) {
    gsm g = handle(env, self, "decoder");
    jsize length = (*env)->GetArrayLength(env, bytes), samples = (*env)->GetArrayLength(env, frames);
    if (!g)
        return;
    jbyte *in = (*env)->GetByteArrayElements(env, bytes, NULL);
    jshort *out = (*env)->GetShortArrayElements(env, frames, NULL);
    for (int pair = 0; pair < 5 && (pair + 1) * PAIR_BYTES <= length && (pair + 1) * 2 * FRAME <= samples; pair++) {
        gsm_byte *i = (gsm_byte *) in + pair * PAIR_BYTES;
        gsm_decode(g, i, out + pair * 2 * FRAME);
        gsm_decode(g, i + 33, out + pair * 2 * FRAME + FRAME);
    }
    (*env)->ReleaseByteArrayElements(env, bytes, in, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, frames, out, 0);
}

JNIEXPORT void JNICALL Java_org_torvovan_GSMCodec_jni_1gsm_1destroy(JNIEnv *env, jobject self) {
    gsm e = handle(env, self, "encoder"), d = handle(env, self, "decoder");
    if (e)
        gsm_destroy(e);
    if (d)
        gsm_destroy(d);
}
