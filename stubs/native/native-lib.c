/*
 * Stand-in for the app's hidden "native-lib" (JNI for com.torvono.producer.utils.NativeCall).
 * The original library hid the production settings; this one returns settings that point at this
 * machine and nothing else:
 *   baseUrl()    : $PRODUCER_API_URL if set and not empty, else "http://127.0.0.1:18080/api/"
 *   geoCodeKey() : $PRODUCER_GEOCODE_KEY if set and not empty, else "local-key"
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o libnative-lib.so native-lib.c
 */
#include <jni.h>
#include <stdlib.h>

static const char *setting(const char *name, const char *fallback) {
    const char *value = getenv(name);
    return (value != NULL && value[0] != '\0') ? value : fallback;
}

JNIEXPORT jstring JNICALL
Java_com_torvono_producer_utils_NativeCall_baseUrl(JNIEnv *env, jobject self) {
    (void) self;
    return (*env)->NewStringUTF(env, setting("PRODUCER_API_URL", "http://127.0.0.1:18080/api/"));
}

JNIEXPORT jstring JNICALL
Java_com_torvono_producer_utils_NativeCall_geoCodeKey(JNIEnv *env, jobject self) {
    (void) self;
    return (*env)->NewStringUTF(env, setting("PRODUCER_GEOCODE_KEY", "local-key"));
}
