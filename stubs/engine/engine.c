/* Stand-in for the native engine (host) that hosts the SDK: it implements the native callback
 * BidmadCommon.onInitializedCb, prints the result and hands it to engine.NativeEngine.received. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_ad_helper_openbidding_BidmadCommon_onInitializedCb(JNIEnv *env, jclass cls,
                                                                              jstring isSuccess) {
    const char *text = (*env)->GetStringUTFChars(env, isSuccess, NULL);
    printf("native engine <- onInitializedCb(%s)\n", text);
    fflush(stdout);
    (*env)->ReleaseStringUTFChars(env, isSuccess, text);

    jclass engine = (*env)->FindClass(env, "engine/NativeEngine");
    if (engine == NULL) return;
    jmethodID received = (*env)->GetStaticMethodID(env, engine, "received", "(Ljava/lang/String;)V");
    if (received != NULL) (*env)->CallStaticVoidMethod(env, engine, received, isSuccess);
}
