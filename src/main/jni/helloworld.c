/*
 * Snore classifier for com.drasara.fatbird.view.c.SnoreC.
 *
 * AudioRecordUtils hands over 4096 samples (22050 Hz, 16-bit values as float) taken
 * shortly after a sound event started. issnore looks at their spectrum:
 *   peak  = largest absolute sample
 *   hz    = frequency of the strongest spectral line (30 Hz .. 11025 Hz)
 *   ratio = share of the spectral energy between 30 Hz and 1000 Hz
 * Snoring is a low, voiced sound: its strongest line is low and most of its energy is
 * below 1 kHz, so it counts as a snore when 50 Hz <= hz <= 600 Hz and ratio >= 0.6.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>

#define SAMPLE_RATE 22050.0f
#define FFT_SIZE 4096            /* one segment, 5.4 Hz per bin */
#define MIN_HZ 30.0f             /* below this is rumble and DC, not sound */
#define LOW_HZ 1000.0f           /* upper edge of the snore band */
#define SNORE_MIN_HZ 50.0f       /* dominant frequency range counted as snoring */
#define SNORE_MAX_HZ 600.0f
#define SNORE_MIN_RATIO 0.6f     /* least share of energy in the snore band */

static float window[FFT_SIZE];          /* Hann window */
static float cos_table[FFT_SIZE / 2];
static float sin_table[FFT_SIZE / 2];
static float re[FFT_SIZE];
static float im[FFT_SIZE];
static int ready = 0;

static void setup(void)
{
	int i;
	for (i = 0; i < FFT_SIZE; i++)
		window[i] = 0.5f - 0.5f * cosf(2.0f * (float)M_PI * i / (FFT_SIZE - 1));
	for (i = 0; i < FFT_SIZE / 2; i++) {
		cos_table[i] = cosf(2.0f * (float)M_PI * i / FFT_SIZE);
		sin_table[i] = -sinf(2.0f * (float)M_PI * i / FFT_SIZE);
	}
	ready = 1;
}

/* in-place radix-2 FFT of re/im */
static void fft(void)
{
	int i, j, k, len, half, step;
	float tr, ti, t;

	for (i = 1, j = 0; i < FFT_SIZE; i++) {
		int bit = FFT_SIZE >> 1;
		for (; j & bit; bit >>= 1)
			j ^= bit;
		j |= bit;
		if (i < j) {
			t = re[i]; re[i] = re[j]; re[j] = t;
			t = im[i]; im[i] = im[j]; im[j] = t;
		}
	}
	for (len = 2; len <= FFT_SIZE; len <<= 1) {
		half = len >> 1;
		step = FFT_SIZE / len;
		for (i = 0; i < FFT_SIZE; i += len) {
			for (k = 0; k < half; k++) {
				float wr = cos_table[k * step], wi = sin_table[k * step];
				float xr = re[i + k + half], xi = im[i + k + half];
				tr = xr * wr - xi * wi;
				ti = xr * wi + xi * wr;
				re[i + k + half] = re[i + k] - tr;
				im[i + k + half] = im[i + k] - ti;
				re[i + k] += tr;
				im[i + k] += ti;
			}
		}
	}
}

JNIEXPORT jint JNICALL Java_com_drasara_fatbird_view_c_SnoreC_init(JNIEnv *env, jobject obj)
{
	setup();
	return 0;
}

/*
 * recData: the segment; len: how many of its samples to use (at most its length, the
 * rest is zero); res: filled with {peak, hz, ratio}. Returns 1 for a snore, else 0.
 */
JNIEXPORT jint JNICALL Java_com_drasara_fatbird_view_c_SnoreC_issnore(JNIEnv *env, jobject obj,
		jfloatArray recData, jint len, jfloatArray res)
{
	jfloat out[3];
	jfloat *data;
	int n, i, k, kmin, klow, kmax;
	float peak = 0, mean = 0, p, pmax = 0, low = 0, total = 0, hz, ratio;

	if (!ready)
		setup();
	n = (*env)->GetArrayLength(env, recData);
	if (len < n)
		n = len;
	if (n > FFT_SIZE)
		n = FFT_SIZE;
	data = (*env)->GetFloatArrayElements(env, recData, NULL);

	for (i = 0; i < n; i++) {
		if (fabsf(data[i]) > peak)
			peak = fabsf(data[i]);
		mean += data[i];
	}
	if (n > 0)
		mean /= n;
	for (i = 0; i < FFT_SIZE; i++) {
		re[i] = i < n ? (data[i] - mean) * window[i] : 0;
		im[i] = 0;
	}
	(*env)->ReleaseFloatArrayElements(env, recData, data, JNI_ABORT);
	fft();

	kmin = (int)ceilf(MIN_HZ * FFT_SIZE / SAMPLE_RATE);
	klow = (int)(LOW_HZ * FFT_SIZE / SAMPLE_RATE);
	kmax = kmin;
	for (k = kmin; k <= FFT_SIZE / 2; k++) {
		p = re[k] * re[k] + im[k] * im[k];
		total += p;
		if (k <= klow)
			low += p;
		if (p > pmax) {
			pmax = p;
			kmax = k;
		}
	}
	hz = kmax * SAMPLE_RATE / FFT_SIZE;
	ratio = total > 0 ? low / total : 0;

	out[0] = peak;
	out[1] = hz;
	out[2] = ratio;
	(*env)->SetFloatArrayRegion(env, res, 0, 3, out);
	return total > 0 && hz >= SNORE_MIN_HZ && hz <= SNORE_MAX_HZ && ratio >= SNORE_MIN_RATIO;
}

/* logs the length, peak and mean of fdata; returns the peak */
JNIEXPORT jfloat JNICALL Java_com_drasara_fatbird_view_c_SnoreC_print(JNIEnv *env, jobject obj,
		jfloatArray fdata)
{
	int n = (*env)->GetArrayLength(env, fdata), i;
	jfloat *data = (*env)->GetFloatArrayElements(env, fdata, NULL);
	float peak = 0, sum = 0;

	for (i = 0; i < n; i++) {
		if (fabsf(data[i]) > peak)
			peak = fabsf(data[i]);
		sum += data[i];
	}
	(*env)->ReleaseFloatArrayElements(env, fdata, data, JNI_ABORT);
	printf("SnoreC: %d samples, peak %.1f, mean %.2f\n", n, peak, n > 0 ? sum / n : 0);
	fflush(stdout);
	return peak;
}
