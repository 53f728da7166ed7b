/*
 * Plain stand-in for libekscanner, the answer-sheet scanner's native library (com.github.elrovel
 * .scanlib.jni.EkScannerImpl), which is not in the tree and can't be had. It reads a plain mark
 * sheet from the frame's luminance (the first width*height bytes of an NV21 frame) and reports
 * through the ScanListener in the order the app checks: sharpness, corners, side, mark counts,
 * student number, then the result, or an error at the first check the listener refuses.
 *
 * The sheet: dark marks (luminance below 100, at least 5 pixels wide) on a light ground. The marks
 * nearest the frame's corners are the corners; the runs of marks along the left, top, right and
 * bottom edges between them are counted (two edges a mark) and give the grid: a row for each mark
 * on the left edge, a column for each mark on the top edge. Inside the edges, row 1 holds the side
 * (column 1 filled: A, column 2: B), rows 2 to 11 the digits 0 to 9 of the student number (one
 * column a digit, up to the first column with none), and each later row a question whose filled
 * columns 1 to 4 are its choices A to D. The frame is kept as a PGM picture in the image path.
 */
#include <jni.h>
#include <math.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define DARK(y, w, px, py) ((y)[(py) * (w) + (px)] < 100)
#define MAX_MARKS 64

static char image_dir[512] = ".";
static int saved;

JNIEXPORT void JNICALL Java_com_github_elrovel_scanlib_jni_EkScannerImpl_setImagePath(JNIEnv *env, jclass cls, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    snprintf(image_dir, sizeof image_dir, "%s", p);
    (*env)->ReleaseStringUTFChars(env, path, p);
}

/* Debug pictures are not written. */
JNIEXPORT void JNICALL Java_com_github_elrovel_scanlib_jni_EkScannerImpl_setDebugInfo(JNIEnv *env, jclass cls, jboolean debuggable, jstring path) {
}

/* The centres of the dark runs on the line from (x0, y0), step (dx, dy), n pixels; returns their count. */
static int runs(const unsigned char *y, int w, int x0, int y0, int dx, int dy, int n, int *centres) {
    int count = 0, start = -1;
    for (int i = 0; i <= n; i++) {
        int dark = i < n && DARK(y, w, x0 + i * dx, y0 + i * dy);
        if (dark && start < 0) {
            start = i;
        } else if (!dark && start >= 0) {
            if (count < MAX_MARKS) {
                centres[count] = (start + i - 1) / 2;
            }
            count++;
            start = -1;
        }
    }
    return count;
}

static jboolean check(JNIEnv *env, jobject listener, const char *name, const char *sig, ...) {
    va_list args;
    va_start(args, sig);
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, listener), name, sig);
    jboolean ok = (*env)->CallBooleanMethodV(env, listener, m, args);
    va_end(args);
    return ok;
}

static void fail(JNIEnv *env, jobject listener, int code, const char *msg) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, listener), "onError", "(ILjava/lang/String;)V");
    (*env)->CallVoidMethod(env, listener, m, code, (*env)->NewStringUTF(env, msg));
}

JNIEXPORT void JNICALL Java_com_github_elrovel_scanlib_jni_EkScannerImpl_nativeScan(JNIEnv *env, jobject self, jbyteArray frame, jint w, jint h, jobject listener) {
    if ((*env)->GetArrayLength(env, frame) < w * h || w < 3 || h < 3) {
        fail(env, listener, 1, "frame too small");
        return;
    }
    jbyte *bytes = (*env)->GetByteArrayElements(env, frame, NULL);
    const unsigned char *y = (const unsigned char *) bytes;

    /* Sharpness: the standard deviation of the 4-neighbour Laplacian. */
    double sum = 0, sq = 0;
    for (int py = 1; py < h - 1; py++) {
        for (int px = 1; px < w - 1; px++) {
            int i = py * w + px;
            double l = y[i - 1] + y[i + 1] + y[i - w] + y[i + w] - 4.0 * y[i];
            sum += l;
            sq += l * l;
        }
    }
    double n = (double) (w - 2) * (h - 2), mean = sum / n;
    char side[2] = "", uid[MAX_MARKS + 1] = "", result[4096];
    if (!check(env, listener, "onLaplacianStddevCheck", "(D)Z", sqrt(sq / n - mean * mean))) {
        fail(env, listener, 2, "blurred");
        goto done;
    }

    /* Corners: the dark pixels nearest the frame's corners. */
    int best[4] = {-1, -1, -1, -1}, cx[4] = {0}, cy[4] = {0};
    for (int py = 0; py < h; py++) {
        for (int px = 0; px < w; px++) {
            if (!DARK(y, w, px, py)) {
                continue;
            }
            int d[4] = {px + py, w - px + py, px + h - py, w - px + h - py};
            for (int k = 0; k < 4; k++) {
                if (best[k] < 0 || d[k] < best[k]) {
                    best[k] = d[k];
                    cx[k] = px;
                    cy[k] = py;
                }
            }
        }
    }
    if (best[0] < 0 || !check(env, listener, "onLocateCheck", "(IIIIIIII)Z", cx[0], cy[0], cx[1], cy[1], cx[2], cy[2], cx[3], cy[3])) {
        fail(env, listener, 3, "sheet not found");
        goto done;
    }

    /* The edges' marks, 2 pixels inside the corner marks' outer sides; rows and columns read through their centres. */
    int rows[MAX_MARKS], cols[MAX_MARKS], unused[MAX_MARKS];
    int nrows = runs(y, w, cx[0] + 2, cy[0], 0, 1, cy[2] - cy[0] + 1, rows);
    int ncols = runs(y, w, cx[0], cy[0] + 2, 1, 0, cx[1] - cx[0] + 1, cols);
    int nright = runs(y, w, cx[1] - 2, cy[1], 0, 1, cy[3] - cy[1] + 1, unused);
    int nbottom = runs(y, w, cx[2], cy[2] - 2, 1, 0, cx[3] - cx[2] + 1, unused);
    nrows = nrows > MAX_MARKS ? MAX_MARKS : nrows;
    ncols = ncols > MAX_MARKS ? MAX_MARKS : ncols;
#define FILLED(r, c) DARK(y, w, cx[0] + cols[c], cy[0] + rows[r])
    for (int c = 1; c < ncols - 1 && c <= 2 && nrows > 2; c++) {
        if (FILLED(1, c) && !side[0]) {
            side[0] = (char) ('A' + c - 1);
        }
    }
    if (!check(env, listener, "onABCheck", "(Ljava/lang/String;)Z", (*env)->NewStringUTF(env, side))) {
        fail(env, listener, 4, "side not marked");
        goto done;
    }
    if (!check(env, listener, "onSampleCheck", "(IIII)Z", nrows * 2, ncols * 2, nright * 2, nbottom * 2)) {
        fail(env, listener, 5, "marks do not match the exam");
        goto done;
    }
    for (int c = 1, len = 0; c < ncols - 1; c++) {
        int digit = -1;
        for (int r = 2; r <= 11 && r < nrows - 1; r++) {
            digit = digit < 0 && FILLED(r, c) ? r - 2 : digit;
        }
        if (digit < 0) {
            break;
        }
        uid[len++] = (char) ('0' + digit);
        uid[len] = 0;
    }
    if (!check(env, listener, "onUidCheck", "(Ljava/lang/String;)Z", (*env)->NewStringUTF(env, uid))) {
        fail(env, listener, 6, "student number refused");
        goto done;
    }

    char path[600], choice[2048] = "";
    snprintf(path, sizeof path, "%s/sheet_%d.pgm", image_dir, ++saved);
    FILE *out = fopen(path, "wb");
    if (out == NULL) {
        fail(env, listener, 7, "image path not writable");
        goto done;
    }
    fprintf(out, "P5\n%d %d\n255\n", w, h);
    fwrite(y, 1, (size_t) w * h, out);
    fclose(out);
    for (int r = 12; r < nrows - 1 && strlen(choice) < sizeof choice - 8; r++) {
        if (r > 12) {
            strcat(choice, "|");
        }
        for (int c = 1; c <= 4 && c < ncols - 1; c++) {
            if (FILLED(r, c)) {
                strncat(choice, &"ABCD"[c - 1], 1);
            }
        }
    }
    snprintf(result, sizeof result, "{\"side\":\"%s\",\"uid\":\"%s\",\"choice\":\"%s\",\"images\":[\"%s\"]}", side, uid, choice, path);
    jmethodID onResult = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, listener), "onResult", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, listener, onResult, (*env)->NewStringUTF(env, result));
done:
    (*env)->ReleaseByteArrayElements(env, frame, bytes, JNI_ABORT);
}
