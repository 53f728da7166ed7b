/*
 * A bound service that owns a MediaRecorder writing mono AAC audio to a fixed file in the record
 * directory, and reports loudness to a client Handler. startRecording prepares the file and
 * recorder, then posts the first volume message. Each later sample is requested by the client
 * calling postVolumeUpdate, so sampling continues only while the client keeps asking and the
 * recorder exists. stopRecording releases the recorder and clears the handler queue; getRecordPath
 * and deleteRecordFile work on the file afterwards. Clients reach the instance through
 * LocalBinder.
 */
package com.lanvifen.intelligence.teachers.utils.record;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.lanvifen.intelligence.teachers.utils.FileUtils2;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.zhuge.Constants;

import java.io.File;
import java.io.IOException;
import java.util.TimerTask;

public class RecordingService extends Service {

    private final IBinder binder = new LocalBinder();
    /**
     * Set by createRecordFile; getRecordPath dereferences it, so recording must have been started
     * first.
     */
    File recordFile;
    private String fileName = null;
    private String filePath = null;
    private MediaRecorder recorder = null;
    private Handler volumeHandler;
    private TimerTask timerTask = null;

    public void deleteRecordFile() {
        FileUtils2.deleteFile(filePath);
    }

    public String getRecordPath() {
        // Returns an empty string both when the file cannot be read and when no path was set.
        if (!recordFile.canRead() || TextUtils.isEmpty(filePath)) {
            return "";
        }
        return filePath;
    }

    /**
     * 创建录音文件
     */
    public void createRecordFile() {

        // Each pass uses the same fixed name and deletes any existing file there. The loop repeats
        // while a regular file still exists at the path; a directory at the path ends it.
        do {
            fileName = "recRecord.mp3";
            filePath = Constants.recordDirPath + fileName;
            try {
                FileUtils2.deleteFile(filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            recordFile = new File(filePath);
        } while (recordFile.exists() && !recordFile.isDirectory());
    }

    public void startRecording(Handler handler) {
        this.volumeHandler = handler;
        // MediaRecorder needs the source, then the output format, then the file and encoder, all
        // before prepare; a different order throws IllegalStateException.
        createRecordFile();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setOutputFile(filePath);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Mono at 44.1 kHz and 192 kbit/s.
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(192000);
            recorder.prepare();
            recorder.start();
            // Posts the first sample; the client's handler asks for every later one.
            postVolumeUpdate();
            long startTime = System.currentTimeMillis();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("RecordingService", "prepare() failed");
            recorder.release();
            recorder = null;
        }
    }

    public void stopRecording() {
        if (recorder != null) {
            try {
                // stop throws RuntimeException when no valid audio was captured, for example when
                // stopping right after start; the partial file is then deleted.
                recorder.stop();
            } catch (RuntimeException e) {
                Log.e("RecordingService", "stop() failed");
                FileUtils2.deleteFile(filePath);
            }
            // Reset then release frees the native recorder; nulling it makes repeated stop calls
            // harmless.
            recorder.reset();
            recorder.release();
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            recorder = null;
            if (volumeHandler != null) {
                // Removes the pending volume message, which ends the sampling loop.
                volumeHandler.removeCallbacksAndMessages(null);
                volumeHandler = null;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    public void postVolumeUpdate() {
        if (recorder != null) {
            // getMaxAmplitude returns the peak since the previous call, 0 to 32767; dividing by
            // 32768 maps it into [0, 1), so 16384 becomes 0.5.
            float volume = 1.0f * recorder.getMaxAmplitude() / 32768;
            Message message = volumeHandler.obtainMessage();
            message.what = RecordAudioDialog.MSG_VOLUME;
            message.obj = volume;
            // The 150 ms delay sets the sampling interval; volumeHandler must already be set by
            // startRecording.
            volumeHandler.sendMessageDelayed(message, 150);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.logInfo("RecordingService", "onBind====>" + intent.toString());
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        // Releases the recorder if the service is destroyed while still recording.
        if (recorder != null) {
            stopRecording();
        }
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        LogUtils.logInfo("RecordingService", "onRebind====>" + intent.toString());
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.logInfo("RecordingService", "onUnbind====>" + intent.toString());
        return super.onUnbind(intent);
    }

    public class LocalBinder extends Binder {
        /**
         * Returns this same service object, which works only for clients in the same process.
         */
        public RecordingService getService() {
            return RecordingService.this;
        }
    }

}
