/*
 * Turns raw PCM samples into a playable .aac file. init opens the output file and starts a
 * MediaCodec AAC LC encoder. Each offerEncoder call copies PCM into free input buffers, stamped
 * from the running byte count, and after each buffer drain pulls every finished frame, prefixes a
 * 7-byte ADTS header and appends it. close stops and releases the codec and closes the file, so
 * calls must go init, offerEncoder as often as needed, then close.
 */
package com.drasara.fatbird.utils;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC 编码：把 22050Hz 单声道 16 位 PCM 编成 AAC，每帧加 ADTS 头写入 init 给定的文件。
 * 每段录音 init 一次、close 一次。
 */
public class AudioEncoder {
    private static final String MIME = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 22050;
    private static final int CHANNEL_COUNT = 1;
    private static final int BIT_RATE = 32000;
    // ADTS 采样率序号：22050Hz 为 7
    private static final int FREQ_INDEX = 7;
    /**
     * Time in microseconds to wait for a free input buffer: 10000 is 10 ms.
     */
    private static final long TIMEOUT_US = 10000;

    private MediaCodec mediaCodec;
    private FileOutputStream out;
    private MediaCodec.BufferInfo bufferInfo;
    private long pcmBytes;//已送入编码器的 PCM 字节数，用于计算时间戳

    /**
     * 开始一个新文件
     *
     * @param path aac 文件路径
     */
    public void init(String path) {
        try {
            File file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            MediaFormat format = MediaFormat.createAudioFormat(MIME, SAMPLE_RATE, CHANNEL_COUNT);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            mediaCodec = MediaCodec.createEncoderByType(MIME);
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
            bufferInfo = new MediaCodec.BufferInfo();
            pcmBytes = 0;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 送入一段 PCM，并把已编好的帧写入文件
     */
    @SuppressWarnings("deprecation")
    public void offerEncoder(byte[] pcm) throws IOException {
        // Needs a successful init first, because mediaCodec and out are only set there.
        ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
        int offset = 0;
        while (offset < pcm.length) {
            int inputIndex = mediaCodec.dequeueInputBuffer(TIMEOUT_US);
            // When no input buffer frees up within 10 ms, the loop ends and the rest of pcm is not
            // fed to the encoder.
            if (inputIndex < 0) {
                break;
            }
            ByteBuffer inputBuffer = inputBuffers[inputIndex];
            inputBuffer.clear();
            int size = Math.min(pcm.length - offset, inputBuffer.remaining());
            inputBuffer.put(pcm, offset, size);
            // 16-bit mono at 22050 Hz is 44100 bytes per second, so after 88200 bytes the next
            // buffer is stamped 2,000,000 µs.
            long presentationTimeUs = pcmBytes * 1000000L / (SAMPLE_RATE * CHANNEL_COUNT * 2);
            mediaCodec.queueInputBuffer(inputIndex, 0, size, presentationTimeUs, 0);
            pcmBytes += size;
            offset += size;
            // Draining after every input buffer frees output buffers, so the encoder can keep
            // accepting input.
            drain();
        }
    }

    @SuppressWarnings("deprecation")
    private void drain() throws IOException {
        ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
        // A zero timeout takes only frames that are already finished; the rest come out on a later
        // call.
        int outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
        // INFO_OUTPUT_FORMAT_CHANGED and other negative codes match neither branch, and the loop
        // simply asks again.
        while (outputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = mediaCodec.getOutputBuffers();
            } else if (outputIndex >= 0) {
                // 编码配置信息（AudioSpecificConfig）不写入，ADTS 头里已有
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size > 0) {
                    ByteBuffer outputBuffer = outputBuffers[outputIndex];
                    outputBuffer.position(bufferInfo.offset);
                    outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                    byte[] frame = new byte[bufferInfo.size + 7];
                    addADTStoPacket(frame, frame.length);
                    outputBuffer.get(frame, 7, bufferInfo.size);
                    out.write(frame);
                }
                // Every dequeued buffer is handed back, including skipped config buffers;
                // otherwise the encoder runs out of output buffers.
                mediaCodec.releaseOutputBuffer(outputIndex, false);
            }
            outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
        }
    }

    /**
     * 7 字节 ADTS 头：AAC LC，22050Hz，单声道，packetLen 含头长度
     */
    private void addADTStoPacket(byte[] packet, int packetLen) {
        int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF1;
        // Byte 2 packs the profile minus one (AACObjectLC is 2, so 1), sampling index 7 and the
        // top channel bit: 64 + 28 + 0 = 0x5C.
        packet[2] = (byte) (((profile - 1) << 6) + (FREQ_INDEX << 2) + (CHANNEL_COUNT >> 2));
        // The 13-bit frame length spans bytes 3 to 5. For example, a 200-byte frame gives
        // packetLen 207, so byte 3 is 0x40, byte 4 is 25 and byte 5 is 0xFF.
        packet[3] = (byte) (((CHANNEL_COUNT & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    /**
     * 结束当前文件
     */
    public void close() {
        try {
            // The null checks let close run twice, or after a failed init, without touching
            // released objects.
            if (mediaCodec != null) {
                mediaCodec.stop();
                mediaCodec.release();
                mediaCodec = null;
            }
            if (out != null) {
                out.close();
                out = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
