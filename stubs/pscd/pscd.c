/*
 * Stand-in for the PSCD collision library (a GPU collision engine that no registry serves), built with the
 * project as libPSCD64. It implements the native methods of simulator.NewFlowThreadingStrategy: the overlapping
 * pairs of the spheres (x, y, z, r floats) of the buffer, found on the CPU and copied out as the caller reads them.
 */
#include <jni.h>
#include <stdlib.h>

static jint *pairs = NULL;
static jint capacity = 0;
static jint algorithm = 0;

JNIEXPORT jint JNICALL Java_simulator_NewFlowThreadingStrategy_detectCollisions(JNIEnv *env, jclass cls, jobject xyzr, jint nrEls) {
	const float *s = (const float *) (*env)->GetDirectBufferAddress(env, xyzr);
	jint count = 0;
	for (jint i = 0; i < nrEls; i++) {
		for (jint j = i + 1; j < nrEls; j++) {
			float dx = s[4 * i] - s[4 * j], dy = s[4 * i + 1] - s[4 * j + 1], dz = s[4 * i + 2] - s[4 * j + 2];
			float r = s[4 * i + 3] + s[4 * j + 3];
			if (dx * dx + dy * dy + dz * dz < r * r) {
				if (2 * count + 2 > capacity) {
					capacity = 2 * capacity + 64;
					pairs = (jint *) realloc(pairs, capacity * sizeof(jint));
				}
				pairs[2 * count] = i;
				pairs[2 * count + 1] = j;
				count++;
			}
		}
	}
	return count;
}

JNIEXPORT void JNICALL Java_simulator_NewFlowThreadingStrategy_copyCollisions(JNIEnv *env, jclass cls, jintArray arr, jint nrCols) {
	if (nrCols > 0)
		(*env)->SetIntArrayRegion(env, arr, 0, 2 * nrCols, pairs);
}

JNIEXPORT jint JNICALL Java_simulator_NewFlowThreadingStrategy_releaseResources(JNIEnv *env, jclass cls) {
	free(pairs);
	pairs = NULL;
	capacity = 0;
	return 0;
}

JNIEXPORT void JNICALL Java_simulator_NewFlowThreadingStrategy_setAlgorithm(JNIEnv *env, jclass cls, jint option) {
	algorithm = option;
}
