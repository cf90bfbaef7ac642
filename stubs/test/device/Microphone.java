// Stands in for the phone's microphone, which can't be had here; it runs on Robolectric's AudioRecord shadow.
package device;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What every AudioRecord hears: the 16-bit samples it was given, in order, one buffer a read (as
 * little-endian bytes). A read waits until there is a buffer, as a real microphone waits for sound.
 */
public class Microphone {
	private final LinkedBlockingQueue<short[]> buffers = new LinkedBlockingQueue<>();
	private final AtomicInteger reads = new AtomicInteger();
	private int given;

	public Microphone() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// The blocking argument is ignored: every read here waits for a buffer, unlike
				// AudioRecord, whose non-blocking read returns at once with what it has.
				reads.incrementAndGet();
				short[] b;
				try {
					b = buffers.take();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				for (int i = 0; i < size / 2 && i < b.length; i++) {
					data[offset + 2 * i] = (byte) b[i];
					data[offset + 2 * i + 1] = (byte) (b[i] >> 8);
				}
				return size;
			}
		});
	}

	/** Sound for the reads to come, a buffer a read. */
	public synchronized void hear(List<short[]> sound) {
		buffers.addAll(sound);
		given += sound.size();
	}

	/** True when all that was given has been read and the next read waits. */
	public synchronized boolean heardAll() {
		return reads.get() == given + 1;
	}
}
