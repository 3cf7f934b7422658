/* Stand-in for the native simulator (jni_sim_layer), which is not available: the five native
 * methods of com.talderex.simulator.SimulatorProxy, each forwarded to the Java engine
 * simstandin.Engine. The engine keeps the process-wide state. A Java exception of the engine
 * reaches the caller as a SimulationException with its message, whose location is set through
 * jniSetLocation. */
#include <jni.h>

static jclass engine;
static jclass simulationException;
static jmethodID setCapturePathsID, readFileID, startSimulationID, stopSimulationID;
static jmethodID elapsedTimeID, eventsProcessedID, droppedFramesID;
static jmethodID exceptionInitID, setLocationID, getMessageID, toStringID;
static jfieldID elapsedTimeField, eventsProcessedField, droppedFramesField;

static jclass globalClass(JNIEnv *env, const char *name)
{
    jclass local = (*env)->FindClass(env, name);
    return local == NULL ? NULL : (*env)->NewGlobalRef(env, local);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    jclass info, throwable;
    (void) reserved;

    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_8) != JNI_OK)
        return JNI_ERR;
    engine = globalClass(env, "simstandin/Engine");
    simulationException = globalClass(env, "com/talderex/simulator/SimulationException");
    info = (*env)->FindClass(env, "com/talderex/simulator/SimulationInfo");
    throwable = (*env)->FindClass(env, "java/lang/Throwable");
    if (engine == NULL || simulationException == NULL || info == NULL || throwable == NULL)
        return JNI_ERR;

    setCapturePathsID = (*env)->GetStaticMethodID(env, engine, "setCapturePaths", "(Ljava/lang/String;)V");
    readFileID = (*env)->GetStaticMethodID(env, engine, "readFile", "(Ljava/lang/String;Ljava/lang/String;JZII)V");
    startSimulationID = (*env)->GetStaticMethodID(env, engine, "startSimulation", "(D)V");
    stopSimulationID = (*env)->GetStaticMethodID(env, engine, "stopSimulation", "()V");
    elapsedTimeID = (*env)->GetStaticMethodID(env, engine, "elapsedTime", "()D");
    eventsProcessedID = (*env)->GetStaticMethodID(env, engine, "eventsProcessed", "()J");
    droppedFramesID = (*env)->GetStaticMethodID(env, engine, "droppedFrames", "()J");
    exceptionInitID = (*env)->GetMethodID(env, simulationException, "<init>", "(Ljava/lang/String;)V");
    setLocationID = (*env)->GetMethodID(env, simulationException, "jniSetLocation",
                                        "(Ljava/lang/String;Ljava/lang/String;I)V");
    getMessageID = (*env)->GetMethodID(env, throwable, "getMessage", "()Ljava/lang/String;");
    toStringID = (*env)->GetMethodID(env, throwable, "toString", "()Ljava/lang/String;");
    elapsedTimeField = (*env)->GetFieldID(env, info, "elapsedTime", "D");
    eventsProcessedField = (*env)->GetFieldID(env, info, "eventsProcessed", "J");
    droppedFramesField = (*env)->GetFieldID(env, info, "droppedFrames", "J");
    if ((*env)->ExceptionCheck(env))
        return JNI_ERR;
    return JNI_VERSION_1_8;
}

/* If the engine threw, replaces its exception by a SimulationException with the same message
 * and the given location, and answers 1. */
static int failed(JNIEnv *env, const char *function, const char *file, int line)
{
    jthrowable cause = (*env)->ExceptionOccurred(env);
    jstring message;
    jobject exception;

    if (cause == NULL)
        return 0;
    (*env)->ExceptionClear(env);
    message = (*env)->CallObjectMethod(env, cause, getMessageID);
    if (message == NULL && !(*env)->ExceptionCheck(env))
        message = (*env)->CallObjectMethod(env, cause, toStringID);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        message = (*env)->NewStringUTF(env, "Simulation failed");
    }
    exception = (*env)->NewObject(env, simulationException, exceptionInitID, message);
    if (exception == NULL)
        return 1;
    (*env)->CallVoidMethod(env, exception, setLocationID, (*env)->NewStringUTF(env, function),
                           (*env)->NewStringUTF(env, file), (jint) line);
    if (!(*env)->ExceptionCheck(env))
        (*env)->Throw(env, exception);
    return 1;
}

#define FAILED(env) failed(env, __func__, __FILE__, __LINE__)

JNIEXPORT void JNICALL Java_com_talderex_simulator_SimulatorProxy_setCapturePaths(
    JNIEnv *env, jobject self, jstring paths)
{
    (void) self;
    (*env)->CallStaticVoidMethod(env, engine, setCapturePathsID, paths);
    FAILED(env);
}

JNIEXPORT jboolean JNICALL Java_com_talderex_simulator_SimulatorProxy_readFile(
    JNIEnv *env, jobject self, jstring tcnPath, jstring dbPath, jlong seed, jboolean discardTasks,
    jint currentRun, jint maxRunCount)
{
    (void) self;
    (*env)->CallStaticVoidMethod(env, engine, readFileID, tcnPath, dbPath, seed, discardTasks,
                                 currentRun, maxRunCount);
    return FAILED(env) ? JNI_FALSE : JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_talderex_simulator_SimulatorProxy_startSimulation(
    JNIEnv *env, jobject self, jdouble simulationTime)
{
    (void) self;
    (*env)->CallStaticVoidMethod(env, engine, startSimulationID, simulationTime);
    FAILED(env);
}

JNIEXPORT void JNICALL Java_com_talderex_simulator_SimulatorProxy_getSimulationInfo(
    JNIEnv *env, jobject self, jobject info)
{
    jdouble elapsedTime;
    jlong eventsProcessed, droppedFrames;

    (void) self;
    elapsedTime = (*env)->CallStaticDoubleMethod(env, engine, elapsedTimeID);
    if (FAILED(env))
        return;
    eventsProcessed = (*env)->CallStaticLongMethod(env, engine, eventsProcessedID);
    if (FAILED(env))
        return;
    droppedFrames = (*env)->CallStaticLongMethod(env, engine, droppedFramesID);
    if (FAILED(env))
        return;
    (*env)->SetDoubleField(env, info, elapsedTimeField, elapsedTime);
    (*env)->SetLongField(env, info, eventsProcessedField, eventsProcessed);
    (*env)->SetLongField(env, info, droppedFramesField, droppedFrames);
}

JNIEXPORT void JNICALL Java_com_talderex_simulator_SimulatorProxy_stopSimulation(JNIEnv *env, jobject self)
{
    (void) self;
    (*env)->CallStaticVoidMethod(env, engine, stopSimulationID);
    FAILED(env);
}
