/*
 * A bottom-sheet dialog that records microphone audio through a bound RecordingService and hands
 * the file path to a RecordResultListener. The first tap on the record button binds the service,
 * which starts recording once connected and begins a volume loop. In that loop the service posts a
 * normalised amplitude to VolumeHandler every 150 ms, and the handler feeds the wave view and asks
 * for the next sample. A second tap, or the three-minute chronometer limit, stops recording,
 * delivers the path, unbinds and dismisses. The close button and back key cancel instead and
 * delete the file.
 */
package com.lanvifen.intelligence.teachers.utils.record;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.utils.FileUtils2;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.widget.LineWaveVoiceView;

import java.util.Objects;

public class RecordAudioDialog extends Dialog {

    /**
     * Static so the static VolumeHandler can call into the service; set when the binding connects
     * and cleared when it disconnects.
     */
    private static RecordingService recordingService;
    /**
     * Static for the same reason as recordingService; dismissDialog nulls it, so no volume message
     * may reach the handler after dismissal.
     */
    private static LineWaveVoiceView waveView;
    /**
     * Message code RecordingService stamps on each volume sample and VolumeHandler filters on.
     */
    public static int MSG_VOLUME = 999;
    private Context context;
    private RecordResultListener resultListener;
    private ServiceConnection serviceConnection;
    private TextView recordButton;
    private Chronometer timer;
    /**
     * Given to the service as the target of volume messages; stopRecording clears its queue and
     * drops it.
     */
    private VolumeHandler volumeHandler = new VolumeHandler();

    @SuppressLint("InflateParams")
    public RecordAudioDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.fragment_record_audio, null);
        setContentView(contentView);
        // The root has layout params only because setContentView attached it to the window; the
        // width is then forced to the full screen width so the bottom sheet spans the display.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        // Must follow setContentView, since findViewById searches the content that was just set.
        initViews();
        setupWindow();
    }

    private void setupWindow() {
        setCancelable(true);
        //返回键取消时同取消录音
        setOnCancelListener(dialog -> cancelRecording());
        //点击屏幕外不消失
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            //设置动画
            dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
    }

    private void initViews() {
        timer = findViewById(R.id.record_audio_chronometer_time);
        recordButton = findViewById(R.id.record_audio_fab_record);
        ImageView closeView = findViewById(R.id.record_audio_iv_close);
        waveView = findViewById(R.id.line_volume_wave);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binds the service only while the button still shows the start label;
                // toggleRecording switches it to the finish label, so later taps skip this.
                if (recordButton.getText().equals("开始录音")) {
                    startRecording();
                }
                // The flag starts true, so the first tap runs the start branch and the second,
                // with the flag now false, stops recording; the flag flips after every tap.
                toggleRecording(recording);
                recording = !recording;
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRecording();
            }
        });
    }

    private boolean recording = true;//标记是否是在录制录音

    /**
     * 录音和停止录音切换
     */
    private void toggleRecording(boolean recording) {
        if (recording) {
            recordButton.setTextColor(ContextCompat.getColor(context, R.color.login_btn_bg));
            recordButton.setBackground(ContextCompat.getDrawable(context, R.drawable.rec_over_record_bg));
            recordButton.setText("完成录音");
            // Resets the base so both the displayed time and the three-minute check count from
            // this tap.
            timer.setBase(SystemClock.elapsedRealtime());
            timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                public void onChronometerTick(Chronometer t) {
                    long time = SystemClock.elapsedRealtime() - t.getBase();
                    LogUtils.logDebug("onChronometerTick", "计时器 = " + time);

                    // 3 × 60 × 1000 = 180000 ms; the first tick past three minutes ends recording
                    // exactly as a finish tap would.
                    if (time > 3 * 60 * 1000) {
                        stopRecording();
                    }
                }
            });
            timer.start();
            // Keeps the screen awake while recording; stopRecording clears the flag again.
            Objects.requireNonNull(getWindow()).addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            stopRecording();
        }
    }

    /**
     * Binding is asynchronous, so recording only begins in onServiceConnected; BIND_AUTO_CREATE
     * creates the service if it is not running.
     */
    private void startRecording() {
        Intent serviceIntent = new Intent(context, RecordingService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder binder) {
                recordingService = ((RecordingService.LocalBinder) binder).getService();
                // Passing the handler starts the service's volume loop.
                recordingService.startRecording(volumeHandler);
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                recordingService = null;
            }
        };
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * 停止录音，解除绑定，回传录音文件路径
     *
     */
    private void stopRecording() {
        // Expects the binding to have connected and setResultListener to have been called. The
        // recorder is stopped before the path is read so the file is complete when the listener
        // gets it.
        timer.stop();
        recordingService.stopRecording();
        timer = null;
        /* 录音结束，重新开启屏幕自动锁屏 */
        Objects.requireNonNull(getWindow()).clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // getRecordPath gives an empty string when the file cannot be read, so the listener must
        // handle that case.
        resultListener.onRecordComplete(recordingService.getRecordPath());
        context.unbindService(serviceConnection);
        if (volumeHandler != null) {
            // Drops any queued volume message so the handler does not touch the wave view after
            // dismissDialog nulls it.
            volumeHandler.removeCallbacksAndMessages(null);
            volumeHandler = null;
        }
        dismissDialog();
    }

    /**
     * When the service was never bound (no connection yet), only the dialog is dismissed.
     */
    public void cancelRecording() {
        try {
            //取消录音，将文件删除
            if (serviceConnection != null) {
                // deleteRecordFile and the later FileUtils2.deleteFile both target the service's
                // current file path.
                recordingService.stopRecording();
                recordingService.deleteRecordFile();
                context.unbindService(serviceConnection);
                FileUtils2.deleteFile(recordingService.getRecordPath());
            }
            dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭dialog
     */
    public void dismissDialog() {
        // Resets the shared wave view and drops the static reference so it does not keep this
        // dialog's views alive.
        if (waveView != null) {
            waveView.reset();
            waveView = null;
        }
        // The isShowing check lets both the stop and cancel paths call this without dismissing
        // twice.
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    public void setResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    @SuppressLint("HandlerLeak")
    static class VolumeHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_VOLUME) {
                Log.d("GET_VOLUME", "计算分贝值 = " + msg.obj + "dB");
                // The object is the Float built in RecordingService.postVolumeUpdate, in the range
                // 0 to just under 1.
                Float volume = (Float) msg.obj;
                waveView.pushVolume(volume);
                // Requests the next sample, closing the loop; it ends once the service's recorder
                // is null or the queue is cleared.
                recordingService.postVolumeUpdate();
            }
        }
    }

    /**
     * 录音回调接口
     */
    public interface RecordResultListener {
        /**
         * 录音完成时调用
         *
         * @param recordPath 字符串地址.mp3
         */
        void onRecordComplete(String recordPath);
    }
}
