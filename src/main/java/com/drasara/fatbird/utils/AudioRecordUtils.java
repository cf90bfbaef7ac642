/*
 * Records microphone audio as 16-bit mono PCM at 22050 Hz on a background task, hands each buffer
 * to an AAC encoder, and scans the samples for loud bursts that may be snores. Two SumUtil
 * instances, built with 5512 and 256, are fed every 8th sample, and their average values are
 * compared to open and close a suspected burst. While a burst is open, a fixed window of raw
 * samples is copied into a float array that SnoreC classifies when the burst ends; each result is
 * saved through RecSnoreDB. Envelope rows and a per-minute summary row go to their own tables.
 * Callers run startRecord, then pauseRecord to end the read loop, then stopRecord to close the
 * encoder; the isRecord flag is shared between the calling thread and the task.
 */
package com.drasara.fatbird.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;

import com.tencent.bugly.crashreport.BuglyLog;
import com.drasara.fatbird.db.RecEnvelopeDB;
import com.drasara.fatbird.db.RecSnoreDB;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.entity.RecEnvelope;
import com.drasara.fatbird.entity.RecSnore;
import com.drasara.fatbird.entity.RecSnoreMinute;
import com.drasara.fatbird.view.c.SnoreC;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 录音类 Audio
 */
public class AudioRecordUtils {
    private static final String TAG = "AudioRecordUtils";
    /**
     * Values written as the file flag of the minute summary: 0 when the recording file is dropped,
     * 1 when it is kept.
     */
    private static final int RECORDED_INIT_DELETE = 0; //未完成录音
    private static final int RECORDED_COMPLETED_DELETE = 1; //完成录音
    // 音频输入-麦克风
    private final static int AUDIO_INPUT = MediaRecorder.AudioSource.MIC;
    // 采样频率
    private final static int AUDIO_SAMPLE_RATE = 22050;
    // 声道 单声道
    private final static int AUDIO_CHANNEL = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    // 编码
    private final static int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Minimum AudioRecord buffer size in bytes; the AudioRecord gets four times this and each read
     * asks for a quarter of it.
     */
    private int inBufSize = 0; //最小缓冲区
    private AudioRecord audioRecord;
    private AudioEncoder audioEncoder;
    private Context mContext;
    private Handler myHandler;
    private int userid;//用户id
    private SumUtil sumUtil;//检测分析工具
    private SumUtil sumUtilcurrent;//检测分析工具
    /**
     * Value of indexnum when the current burst was triggered; the burst length in raw samples is
     * indexnum minus this.
     */
    private int checkindex = 0;
    /**
     * Set true by the recording task and false by pauseRecord; the read loop runs only while it is
     * true.
     */
    private boolean isRecord = false;//是否 true表示正在录音，false表示没有录音
    /**
     * While true, raw samples are copied into the detection window and datelen keeps counting.
     */
    private boolean isDetection = false;//是否正在采集检测数据
    /**
     * True between the start trigger of a burst and its end test, so the start test is not checked
     * again meanwhile.
     */
    private boolean isend = false;//是否有结尾，怀疑有打鼾信号就设置为true
    private List<Long> voxlist = new ArrayList<Long>();//包络值列表
    int count = 0;
    private SnoreC snoreC;

    private String mAudioRecordFileName;//录音文件
    private String mAudioRecordEncodeFileName;//录音转码之后文件路径

    // 打鼾检测
    int indexnum = 0;
    /**
     * Raw samples counted since detection began, counted from the start of the buffer in which the
     * trigger fired.
     */
    int datelen = 0;

    RecEnvelopeDB recenvDB;
    RecSnoreDB recSnoredb;
    RecSnoreMinuteDB recSnoreMinutedb;
    /**
     *
     * @param context
     * @param myHandler
     * @param userid 用户id
     */
    public AudioRecordUtils(Context context, Handler myHandler, int userid) {
        super();
        this.myHandler = myHandler;
        this.mContext = context;
        this.userid = userid;
        this.sumUtil = new SumUtil(5512);
        sumUtilcurrent = new SumUtil(256);
        snoreC = new SnoreC();
        initAudioRecord(); //初始化
        System.out.println("初始化调用:" + snoreC.init());
        recenvDB = new RecEnvelopeDB(mContext);
        recSnoredb = new RecSnoreDB(mContext);
        recSnoreMinutedb = new RecSnoreMinuteDB(mContext);
        audioEncoder = new AudioEncoder();
    }

    /**
     * 初始化录音
     */
    private void initAudioRecord() {
        //根据采样频率  采样位数  声道 计算出最小的缓冲大小  用来判断数据采集过程中，缓存够用
        inBufSize = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE,
                AUDIO_CHANNEL, AUDIO_ENCODING);
        System.out.println("inBufSize:" + inBufSize);
        // Four times the minimum buffer gives room for audio to pile up between reads while the
        // loop does database work.
        audioRecord = new AudioRecord(AUDIO_INPUT, AUDIO_SAMPLE_RATE,
                AUDIO_CHANNEL, AUDIO_ENCODING, inBufSize * 4);
        deleteAllFiles(RECORDED_INIT_DELETE);
    }

    /**
     * 开始录制
     */
    public void startRecord(String fileName) {
        // The task copies this name when it starts, so the summary row uses the name in effect at
        // that moment.
        this.mAudioRecordFileName = fileName;
        // The encoder must be set up before the task starts calling offerEncoder.
        audioEncoder.init(FileUtils.getAAcFilePath(mAudioRecordFileName));
        new AudioRecordTask().execute();
    }

    /**
     * 暂停录制
     */
    public void pauseRecord() {
        // Only ends the read loop; the task then stops the AudioRecord and writes the minute
        // summary, but the encoder stays open until stopRecord.
        isRecord = false;
    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        // Closes the encoder first; the AudioEncoderTask that follows only prints the name and
        // returns null.
        audioEncoder.close();
        System.out.println("停止 " + mAudioRecordFileName);
        this.mAudioRecordEncodeFileName = mAudioRecordFileName;
        new AudioEncoderTask().execute(mAudioRecordFileName);


    }

    /**
     * 重新录制
     */
    public void reRecord() {
        deleteAllFiles(RECORDED_INIT_DELETE);
    }


    public void deleteAllFiles(int isRecorded) {
    }


    /* 加入wav文件头 */
    private void copyWaveFile(String inFilename, String outFilename) {
        FileInputStream in;
        FileOutputStream out;
        long totalAudioLen;
        long totalDataLen;
        // Bytes per second for 16-bit mono: 16 * 22050 * 1 / 8 = 44100.
        long longSampleRate = AUDIO_SAMPLE_RATE;
        int channels = 1;
        long byteRate = 16 * AUDIO_SAMPLE_RATE * channels / 8;
        byte[] data;

        try {
            RandomAccessFile rf = new RandomAccessFile(new File(outFilename), "rw");
            in = new FileInputStream(inFilename);
            out = new FileOutputStream(outFilename);
            totalAudioLen = in.getChannel().size();
            // The RIFF size counts everything after its own 8-byte tag and size field: 44-byte
            // header minus 8 plus the audio, i.e. audio + 36.
            totalDataLen = totalAudioLen + 36;
            // The buffer holds the whole input, so a single read normally copies all the PCM after
            // the header.
            data = new byte[(int) totalAudioLen];
            WriteWaveFileHeader(out, totalAudioLen, totalDataLen,
                    longSampleRate, channels, byteRate);
            while (in.read(data) != -1) {
                out.write(data);
            }
            in.close();
            out.close();

            System.out.println("写完了");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 任何一种文件在头部添加相应的头文件才能够确定的表示这种文件的格式，
     * wave是RIFF文件结构，每一部分为一个chunk，其中有RIFF WAVE chunk，
     * FMT Chunk，Fact chunk,Data chunk,其中Fact chunk是可以选择的
     */
    private void WriteWaveFileHeader(FileOutputStream out, long totalAudioLen,
                                     long totalDataLen, long longSampleRate, int channels,
                                     long byteRate) throws IOException {
        // Standard 44-byte PCM WAV header; every multi-byte field is written little-endian, low
        // byte first.
        byte[] header = new byte[44];
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F'; //|RIFF|
        // Example: 44100 audio bytes give a RIFF size of 44136 = 0xAC68, written as 0x68, 0xAC,
        // 0x00, 0x00.
        header[4] = (byte) (totalDataLen & 0xff);//数据大小
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);
        //再写入8个字节表示的是WAVE
        header[8] = 'W';//WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        //紧接着12~15是一个chunk的标识符FMT
        header[12] = 'f';// FMT Chunk
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';//过渡字节位空格


        //接着16~19为FMT的长度
        header[16] = 16; // 格式块长度
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        // Format code 1 means uncompressed PCM.
        header[20] = 1;// format = 1
        header[21] = 0;
        header[22] = (byte) channels;//通道数
        header[23] = 0;
        //在接着写入采样频率
        header[24] = (byte) (longSampleRate & 0xff);
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);
        //接着写播放速度
        header[28] = (byte) (byteRate & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        // block align
        header[32] = (byte) (channels * 16 / 8);
        header[33] = 0;
        // bits per sample
        header[34] = 16;
        header[35] = 0;
        // data字部分共有4个字节，为音频数据大小
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        // The data chunk size is the raw PCM byte count, without the header.
        header[40] = (byte) (totalAudioLen & 0xff);
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
        out.write(header, 0, 44);
    }


    class AudioEncoderTask extends AsyncTask<String, Void, Long> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... params) {
            System.out.println("开始转码" + params[0]);

            System.out.println("好了");
            return null;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
        }
    }

    /**
     * Runs the read loop off the main thread until isRecord turns false, then writes the minute
     * summary for the run.
     */
    class AudioRecordTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            if (audioRecord == null) {
                initAudioRecord();
            }
            // Local copy so the summary and the file cleanup refer to this run's file even if
            // startRecord is called again.
            String audioRecordFileName = mAudioRecordFileName;
            System.out.println("doInBackground");
            // A quarter of the minimum buffer in bytes, which is one eighth of it in 16-bit
            // samples.
            byte data[] = new byte[inBufSize / 4];
            try {
                // startRecording throws IllegalStateException on an uninitialized AudioRecord; the
                // code rebuilds it once and retries, and a second failure escapes the task.
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                BuglyLog.w(TAG, "solve uninitialized AudioRecord");
                initAudioRecord();//re-init
                audioRecord.startRecording();
            }
            isRecord = true;
            int len;
            // 4096 slots, matching the captured span 5000 to 9095 of the burst.
            float detectionData[] = new float[4096];
            indexnum = 0;
            // Taken once, so every row this run writes carries the minute the run started in.
            int minute = DateUtil.getCurrentMinutes();
            int recsqe = 0;
            Date recdate = new Date();
            Calendar instance = Calendar.getInstance();//获取当前日期
            // Shifting back 12 hours assigns recordings from midnight to noon to the previous day,
            // e.g. 03:00 on the 10th gives the 9th.
            instance.add(Calendar.HOUR_OF_DAY, -12);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String record_date = sdf.format(instance.getTime());
            while (isRecord) {
                try {
                    /*音频编码*/
                    audioEncoder.offerEncoder(data);
                } catch (Exception e) {
                }
                audioRecord.read(data, 0, data.length);
                // Number of 16-bit samples in the buffer just read.
                len = data.length / 2;
                // Inspects every 8th sample, about 2756 per second at 22050 Hz.
                for (int i = 0; i < len; i = i + 8) {
                    // Rebuilds a signed little-endian 16-bit sample from its two bytes.
                    short num = (short) ((data[i * 2 + 1] & 0xff) << 8 | data[i * 2] & 0xff);
                    indexnum = indexnum + 8;

                    if (isend) {
                        // The burst ends when the 5512 average rises above 1.2 times the 256
                        // average.
                        if (sumUtil.getAvgValue() > sumUtilcurrent.getAvgValue() * 1.2) {
                            int packSize = indexnum - checkindex;
                            isend = false;

                            // Bursts under 10000 raw samples (about 0.45 s) are dropped; the break
                            // also skips the averaging and envelope steps for the rest of this
                            // buffer.
                            if (packSize < 10000) {
                                isDetection = false;
                                datelen = 0;
                                break;
                            }
                            // issnore fills this array; slot 0 is stored as the peak, slot 1 as Hz
                            // and slot 2 as the ratio.
                            float readdata[] = new float[3];
                            int re = snoreC.issnore(detectionData, packSize, readdata);
                            int index = 0;//最大值位置
                            float maxtemp = 0;//最大值
                            // Finds the largest value among the first 2048 window entries; its
                            // position is only printed.
                            for (int j = 0; j < 2048; j++) {
                                if (maxtemp < detectionData[j]) {
                                    index = j;
                                    maxtemp = detectionData[j];
                                }
                            }
                            RecSnore recSnore = new RecSnore();
                            recSnore.setSnoreDate(DateUtil.toDateYYYYMMDDhhmmss(new Date()));
                            recSnore.setMinute(minute);
                            recSnore.setIssnore(re);
                            recSnore.setHz((int) readdata[1]);
                            recSnore.setSound((int) sumUtil.getAvgValue());
                            recSnore.setUserid(userid);

                            recSnore.setPeak((int) readdata[0]);
                            recSnore.setPackSize(packSize);
                            // The ratio is stored as a whole percentage, e.g. 0.37 becomes 37.
                            recSnore.setRatio((int) (readdata[2] * 100));
                            System.out.println("保存打鼾结果" + recSnoredb.saveSnoreDatetail(recSnore));
                            System.out.println("结果：" + re + "-锋值：" + readdata[0] + "-频率：" + readdata[1] + "-比例" + readdata[2] + "环境音：" + sumUtil.getAvgValue() + "-" + sumUtilcurrent.getAvgValue() + "");
                            System.out.println("\n" + DateUtil.getCurrentDateymdhms() + "结果:" + (indexnum - checkindex) + "---" + re + "--位置：" + index);
                        }
                    } else {
                        // Start test: the 256 average must exceed 1.5 times the 5512 average and
                        // this sample must exceed 5 times the 256 average; e.g. averages 100 and
                        // 200 with a sample of 1200 pass (200 > 150, 1200 > 1000).
                        if (!isDetection && sumUtilcurrent.getAvgValue() > sumUtil.getAvgValue() * 1.5 && Math.abs(num) > sumUtilcurrent.getAvgValue() * 5) {
                            System.out.println("声音波动" + indexnum + "开始检测" + num + "环境音：" + sumUtil.getAvgValue() + "-" + sumUtilcurrent.getAvgValue() + "");
                            isDetection = true;
                            isend = true;
                            checkindex = indexnum;
                        }
                    }

                    // indexnum / 8 counts inspected samples, so a row is saved every 256 of them,
                    // i.e. every 2048 raw samples, about 93 ms.
                    if (indexnum / 8 % 256 == 0) {
                        voxlist.add(Long.valueOf(Math.abs(sumUtilcurrent.getAvgValue())));
                        //保存包络数据
                        RecEnvelope recenv = new RecEnvelope();
                        recenv.setDataDate(DateUtil.toDateYYYYMMDDhhmmss(recdate));
                        recenv.setMinute(minute);
                        recenv.setPcmValue(sumUtilcurrent.getAvgValue());
                        // Log base 2.5 of the 256 average; e.g. an average of 6.25 gives 2.
                        recenv.setPcmLog((float) (Math.log(sumUtilcurrent.getAvgValue()) / Math.log(2.5)));
                        // Sequence number of envelope rows within this run, starting at 0.
                        recenv.setSqeNum(recsqe);
                        recenv.setRecordDate(sdf.format(instance.getTime()));
                        recenvDB.saveRecEnvelope(recenv);
                        recsqe++;
                    }
                    // Both sums are fed after the tests, so a sample never takes part in its own
                    // comparison.
                    sumUtil.add(Math.abs(num));
                    sumUtilcurrent.add(Math.abs(num));
                }

                // 打鼾信号提取
                if (isDetection) {
                    // Copies every raw sample, not every 8th: the first 5000 after detection
                    // starts are skipped and the next 4096 fill detectionData[0..4095].
                    if (datelen < 9096) {
                        for (int i = 0; i < len; i++) {
                            if (datelen < 9096) {
                                if (datelen >= 5000) {
                                    // The high byte is not masked, so its sign carries into the
                                    // value.
                                    detectionData[datelen - 5000] = (data[i * 2 + 1] << 8) | (data[i * 2] & 0xff);
                                }
                                datelen++;
                            } else {
                                break;
                            }
                        }
                    } else if (datelen >= 50000) {
                        isDetection = false;
                        datelen = 0;
                    } else {
                        datelen = datelen + data.length / 2;
                    }
                }

            }
            System.out.println("停止一次了-------------------");
            audioRecord.stop();
            // Looks up the summary row for this run's start time and minute and fills in its file
            // fields.
            RecSnoreMinute snoreminute = recSnoredb.getRecSnoreMinute(recdate, minute);
            snoreminute.setFileflag(RECORDED_COMPLETED_DELETE);
            snoreminute.setMinute(minute);
            snoreminute.setDatadate(DateUtil.toDateYYYYMMDDhhmmss(recdate));
            snoreminute.setRecordDate(record_date);
            snoreminute.setFilePath(audioRecordFileName + ".aac");
            // When the summary's sound average is zero, the AAC file and this minute's envelope
            // rows are deleted and the flag drops to 0; the 5512 average is stored in its place.
            if (snoreminute.getSoundAvg() == 0) {
                snoreminute.setSoundAvg((int) sumUtil.getAvgValue());
                System.out.println("删除：" + FileUtils.deleteFile(audioRecordFileName + ".aac"));
                snoreminute.setFileflag(RECORDED_INIT_DELETE);
                recenvDB.delete(RecEnvelopeDB.TABLE_NAME, RecEnvelopeDB.deleteMinuteparas, new String[]{record_date, minute + ""});
            }
            recSnoreMinutedb.saveSnoreDetail(snoreminute);
            return null;
        }


    }
}
