/* Stand-in for the native engine (host) that hosts the SDK: it implements the native callback
 * BidmadCommon.onInitializedCb and hands each result to engine.NativeEngine.received, which prints it. */
#include <jni.h>

JNIEXPORT void JNICALL Java_ad_helper_openbidding_BidmadCommon_onInitializedCb(JNIEnv *env, jclass cls,
                                                                              jstring isSuccess) {
    jclass engine = (*env)->FindClass(env, "engine/NativeEngine");
    if (engine == NULL) return;
    jmethodID received = (*env)->GetStaticMethodID(env, engine, "received", "(Ljava/lang/String;)V");
    if (received != NULL) (*env)->CallStaticVoidMethod(env, engine, received, isSuccess);
}
