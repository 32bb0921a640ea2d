/* Stand-in for the engine's native library (libcocos2dcpp): the game-side natives that the Java
 * code declares. The CPU answers come from the processor this file is compiled for; the callbacks
 * print what they got, as the game's side. */
#include <jni.h>
#include <stdio.h>

#if defined(__arm__) || defined(__aarch64__)
#define CPU_FAMILY 1 /* ARM */
#elif defined(__i386__) || defined(__x86_64__)
#define CPU_FAMILY 2 /* X86 */
#else
#define CPU_FAMILY 0 /* UNKNOWN */
#endif

#if defined(__ARM_NEON) || defined(__ARM_NEON__)
#define HAS_NEON JNI_TRUE
#else
#define HAS_NEON JNI_FALSE
#endif

JNIEXPORT jboolean JNICALL Java_com_norvavan_utils_DeviceInfo_nativeCpuFamilyIsArm(JNIEnv *env, jclass cls) {
    return CPU_FAMILY == 1 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_norvavan_utils_DeviceInfo_nativeAndroid_1getCpuFamily(JNIEnv *env, jclass cls) {
    return CPU_FAMILY;
}

JNIEXPORT jboolean JNICALL Java_com_norvavan_utils_DeviceInfo_nativeIsNeonSupported(JNIEnv *env, jclass cls) {
    return HAS_NEON;
}

JNIEXPORT void JNICALL Java_com_norvavan_utils_DeviceInfo_nativeOnUpdateServerTime(JNIEnv *env, jclass cls, jlong timeStamp) {
    printf("game: nativeOnUpdateServerTime(%lld)\n", (long long) timeStamp);
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_norvavan_notifications_LocalNotification_nativeOpenSettingsCanceled(JNIEnv *env, jclass cls) {
    printf("game: nativeOpenSettingsCanceled()\n");
    fflush(stdout);
}
