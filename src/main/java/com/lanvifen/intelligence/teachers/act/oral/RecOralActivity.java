/*
 * Runs a screen where a teacher recommends selected spoken-English work to a class, with an
 * optional text comment and an optional recorded voice note. On creation it reads the launch
 * extras and requests comment templates, one of which is picked at random to prefill the comment.
 * Recording puts a clip into `audioPath` and plays it through a lazily built player; once the
 * player reports the clip's duration, the player bar expands. On send, any audio is uploaded first
 * (request 1060), then the post is published (1061), and a success dialog follows. Shared state
 * such as `audioPath`, `isPlaying` and `comment` ties the click handlers, callbacks and analytics
 * together.
 */
package com.lanvifen.intelligence.teachers.act.oral;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.ekwplugins.data.EkwH5OpenViewData;
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp;
import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.base.NetWorkAct;
import com.lanvifen.intelligence.teachers.datamanager.ActivityStack;
import com.lanvifen.intelligence.teachers.entity.EventBean.EventRecOral;
import com.lanvifen.intelligence.teachers.entity.EventBean.MainSelectTab;
import com.lanvifen.intelligence.teachers.entity.OralBean;
import com.lanvifen.intelligence.teachers.entity.OralPublishSucBean;
import com.lanvifen.intelligence.teachers.entity.PublishOralP;
import com.lanvifen.intelligence.teachers.utils.DensityUtils;
import com.lanvifen.intelligence.teachers.utils.FileUtils2;
import com.lanvifen.intelligence.teachers.utils.H5OpenUtils;
import com.lanvifen.intelligence.teachers.utils.ListUtils;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.utils.PermissionUtils;
import com.lanvifen.intelligence.teachers.utils.TimedAudioPlayer;
import com.lanvifen.intelligence.teachers.utils.ToastUtils;
import com.lanvifen.intelligence.teachers.utils.record.RecordAudioDialog;
import com.lanvifen.intelligence.teachers.widget.CustomProgressDialog;
import com.lanvifen.intelligence.teachers.widget.dialog.RecOralPubSucDg;
import com.lanvifen.intelligence.teachers.widget.dialog.TemplateChooserDialog;
import com.lanvifen.intelligence.teachers.widget.dialog.TwoBtnDialog;
import com.zhuge.ZhugeAnalytics;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐优秀口语
 */
public class RecOralActivity extends NetWorkAct implements View.OnClickListener, OSSFileUploadCallback, NetWorkAct.ReqCallback {

	/**
	 * Result code that `startAct` passes to `setResult` when `isResult` is true;
	 * `onActivityResult` compares the incoming result code, not the request code, against it.
	 */
	public static int mOpenRecCode = 10089;
	private String target;
	private String bizName;
	private String taskType;
	private RelativeLayout contentLayout;
	private FrameLayout recordingLayout, playLayout;
	private ImageView playOrStopIcon, deleteIcon;
	private TextView countText, audioTimeText, classNameText;
	private EditText commentEdit;
	private TextView templateBtn;
	private TextView titleRight, titleLeft;
	private View timeLine;
	private List<String> templates;
	private String initialComment;
	private boolean isPlaying = false;
	private String spokenEntity;
	private EkwH5OpenViewData openViewData;
	private TwoBtnDialog exitDialog;
	/**
	 * Holds the trimmed comment captured when Send is pressed; `publishComment` and the share
	 * analytics read this value, not the live text field.
	 */
	private String comment = "";
	private String openViewJson;
	private List<OralBean> oralList;
	private RecordAudioDialog recordDialog;
	private TemplateChooserDialog templateDialog;
	private CustomProgressDialog progressDialog2;
	private String totalTime;
	private String audioPath;
	private TimedAudioPlayer audioPlayer;
	private CountDownTimer animTimer;
	/**
	 * Pixel width the player bar grows to, set in `calcAudioWidth`; it also serves as the expand
	 * or collapse timer's length in milliseconds.
	 */
	private int maxWidth;
	/**
	 * Clip length in whole seconds as a string; it is sent as the "duration" field of the audio
	 * JSON.
	 */
	private String audioDuration;

	/**
	 * With `isResult` false this launches the screen; with it true, the caller's activity gets the
	 * intent as its result, using code `mOpenRecCode`, and nothing is started. The oral list must
	 * be serializable because it is put in the extras through a cast to `Serializable`.
	 */
	public static void startAct(Activity context, String target, String bizName, String taskType, String openViewJson, List<OralBean> oral, String spokenEntity, boolean isResult) {
		Intent intent = new Intent(context, RecOralActivity.class);
		intent.putExtra("target", target);
		intent.putExtra("bizName", bizName);
		intent.putExtra("taskType", taskType);
		intent.putExtra("openViewJson", openViewJson);
		intent.putExtra("oral", (Serializable) oral);
		intent.putExtra("spokenEntity", spokenEntity);
		if (isResult) {
			context.setResult(mOpenRecCode, intent);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * An empty path clears the clip and collapses the player bar back to the record button.
	 * Otherwise the player bar is shown and preparation starts; the bar expands later, when the
	 * duration is known. The send button's colour is then recomputed, because having audio counts
	 * as content.
	 */
	private void applyAudioPath(String path) {
		if (TextUtils.isEmpty(path)) {
			audioPath = "";
			animateAudioWidth(false);
		} else {
			audioPath = path;
			playLayout.setVisibility(View.VISIBLE);
			recordingLayout.setVisibility(View.GONE);
			playAudio();
		}
		updateTitleColor(commentEdit.getText().toString().trim());
	}

	/**
	 * Adds half a dp per second of audio to a 108 dp base. For example, a 20 s clip gives 108 + 10
	 * = 118 dp, converted to pixels, and that becomes the expand target.
	 */
	private void calcAudioWidth() {
		audioDuration = String.valueOf(audioPlayer.getDurationSeconds());
		float time = audioPlayer.getDurationSeconds() * 0.5F;
		int defaultWidth = DensityUtils.dpToPx(activity, time);
		maxWidth = DensityUtils.dpToPx(activity, 108f) + defaultWidth;
		animateAudioWidth(true);
	}

	/**
	 * Labels the comment for analytics: "none" when empty, "default" when it equals a template
	 * with its spaces removed, and "custom" otherwise. The caller also strips spaces from the
	 * comment, so the two sides are compared in the same form.
	 */
	private String getCommentType(String s) {
		if (TextUtils.isEmpty(s)) {
			return "无";
		}
		for (int i = 0; templates != null && i < templates.size(); i++) {
			if (templates.get(i).replaceAll(" ", "").equals(s)) {
				return "默认";
			}
		}
		return "自定义";
	}

	@SuppressLint("SetTextI18n")
	private void loadIntentData(boolean isResult, @Nullable Intent intent) {
		if (!isResult) {
			intent = getIntent();
		}
		target = intent.getStringExtra("target");
		bizName = intent.getStringExtra("bizName");
		taskType = intent.getStringExtra("taskType");
		openViewJson = intent.getStringExtra("openViewJson");
		oralList = (List<OralBean>) intent.getSerializableExtra("oral");
		spokenEntity = (String) intent.getStringExtra("spokenEntity");
		openViewData = JsonUtils.parseObject(openViewJson, EkwH5OpenViewData.class);
		classNameText.setText((openViewData.data.get("className").length() > 7 ? (openViewData.data.get("className").substring(0, 7) + "…") : openViewData.data.get("className")) + "   " + (bizName.length() > 10 ? (bizName.substring(0, 10) + "…") : bizName));
	}

	/**
	 * Sets the title bar's texts and colours and looks up the views; it must run before
	 * `bindListeners` and `loadIntentData`, because both of those use the fields set here.
	 */
	private void initView() {
		setTitleBarColor(Color.WHITE);
		titleLeft = this.findViewById(R.id.title_tv_left);
		titleRight = this.findViewById(R.id.title_tv_rigth);
		setTitleText(true, "推荐优秀口语");
		setTitleLeftIcon(false, 0);
		titleRight.setText("发送");
		titleRight.setTextColor(ContextCompat.getColor(activity, R.color.text_gray_9));
		titleLeft.setText("取消");
		titleRight.setVisibility(View.VISIBLE);
		titleLeft.setVisibility(View.VISIBLE);
		titleLeft.setTextColor(getResources().getColor(R.color.text_gray_3));
		contentLayout = this.findViewById(R.id.rl_rec_content);
		commentEdit = this.findViewById(R.id.et_rec_comment);
		countText = this.findViewById(R.id.tv_rec_txt_count);
		templateBtn = this.findViewById(R.id.tv_rec_tem);
		recordingLayout = this.findViewById(R.id.fl_to_recording);
		playLayout = this.findViewById(R.id.fl_play_audio);
		playOrStopIcon = this.findViewById(R.id.iv_play_or_stop);
		deleteIcon = this.findViewById(R.id.iv_delete_audio);
		audioTimeText = this.findViewById(R.id.tv_audio_time);
		timeLine = this.findViewById(R.id.vw_time_line);
		classNameText = this.findViewById(R.id.tv_class_name);
	}

	private void bindListeners() {
		titleRight.setOnClickListener(this);
		titleLeft.setOnClickListener(this);
		contentLayout.setOnClickListener(this);
		templateBtn.setOnClickListener(this);
		recordingLayout.setOnClickListener(this);
		playOrStopIcon.setOnClickListener(this);
		deleteIcon.setOnClickListener(this);
		commentEdit.setOnClickListener(this);
		// Each edit refreshes the character count and the send button's colour. The count turns
		// red from 100 characters upward.
		commentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() >= 100) {
					countText.setTextColor(ContextCompat.getColor(activity, R.color.red));
				} else {
					countText.setTextColor(ContextCompat.getColor(activity, R.color.text_gray_9));
				}
				updateTitleColor(String.valueOf(s));
				countText.setText(String.valueOf(s.length()));
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rec_oral);
		initView();
		bindListeners();
		// Reads the intent and requests the templates; this runs after the views are bound because
		// `loadIntentData` writes into `classNameText`.
		loadRecommend();
	}

	/*请求录音权限，授权后弹出录音框*/
	protected void requestRecordPermission() {
		// Uses request code 5. A denial does nothing, so the record button simply stays in place.
		PermissionUtils.requestPermission(this, Manifest.permission.RECORD_AUDIO, new PermissionUtils.PermissionCallback() {
			@Override
			public void onGranted(int requestCode) {
				recordDialog = new RecordAudioDialog(activity);
				recordDialog.setResultListener(new RecordAudioDialog.RecordResultListener() {
					@Override
					public void onRecordComplete(String path) {
						// The dialog reference is cleared after a completed recording, so `onStop`
						// will not cancel a dialog that has already finished.
						applyAudioPath(path);
						recordDialog = null;
					}
				});
				recordDialog.show();
			}

			@Override
			public void onDenied(int requestCode) {}
		}, 5, true);
	}

	private void playAudio() {
		// The player is created once and reused; each later call only prepares the current
		// `audioPath` from offset 0.
		if (audioPlayer == null) {
			audioPlayer = new TimedAudioPlayer(0, new TimedAudioPlayer.PlayerCallback() {
				@Override
				public void onTimeUpdate(String currentTime) {
					audioTimeText.setText(currentTime);
					LogUtils.logDebug("AudioPlayerUtils", "onCurrTime===" + currentTime);
				}

				@Override
				public void onReset() {
					// On reset, the label goes back to the total length and the icon back to the
					// stopped state, so the next tap resumes from the start.
					audioTimeText.setText(totalTime);
					isPlaying = false;
					playOrStopIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.iv_stop_audio));
				}

				@Override
				public void onError3() {
					super.onError3();
					isPlaying = false;
				}

				@Override
				public void onPrepared2() {
					super.onPrepared2();
					playOrStopIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.iv_stop_audio));
				}

				@Override
				public void onStop() {
					super.onStop();
					isPlaying = false;
				}

				@Override
				public void onDurationReady(String totalTime) {
					RecOralActivity.this.totalTime = totalTime;
					audioTimeText.setText(totalTime);
					calcAudioWidth();
					LogUtils.logDebug("AudioPlayerUtils", "onTotalTime===" + totalTime);
				}
			});
		}
		audioPlayer.prepare(audioPath, 0, true);
	}

	/**
	 * Steps the player bar's width by 20 px every 10 ms. When expanding it stops at `maxWidth` and
	 * then reveals the delete icon, time text and line. When collapsing it hides them first,
	 * shrinks the bar to 35 dp, and then swaps back to the record layout. Reaching the limit calls
	 * `onFinish` directly; the timer's own end also calls it after `maxWidth` milliseconds.
	 */
	private void animateAudioWidth(final boolean isShow) {
		final ViewGroup.LayoutParams params = playLayout.getLayoutParams();
		if (!isShow) {
			deleteIcon.setVisibility(View.GONE);
			audioTimeText.setVisibility(View.GONE);
			timeLine.setVisibility(View.GONE);
		}
		animTimer = new CountDownTimer(maxWidth, 10) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (isShow) {
					if (playLayout.getWidth() < maxWidth) {
						params.width = playLayout.getWidth() + 20;
						playLayout.setLayoutParams(params);
					} else {
						animTimer.onFinish();
					}
				} else {
					if (playLayout.getWidth() > DensityUtils.dpToPx(activity, 35f)) {
						params.width = playLayout.getWidth() - 20;
						playLayout.setLayoutParams(params);
					} else {
						animTimer.onFinish();
					}
				}
			}

			@Override
			public void onFinish() {
				if (isShow) {
					deleteIcon.setVisibility(View.VISIBLE);
					audioTimeText.setVisibility(View.VISIBLE);
					timeLine.setVisibility(View.VISIBLE);
				} else {
					playLayout.setVisibility(View.GONE);
					recordingLayout.setVisibility(View.VISIBLE);
				}
			}
		};
		animTimer.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A matching result re-reads the returned extras into this screen and forwards the same
		// intent to subscribers through an `EventRecOral`.
		if (resultCode == mOpenRecCode) {
			loadIntentData(true, data);
			EventRecOral eventRecOral = new EventRecOral();
			eventRecOral.setIntent(data);
			EventBus.getDefault().post(eventRecOral);
		}
	}

	@Override
	public void onClick(View v) {
		// Every click hides the keyboard first; the comment field's own case then shows it again.
		ListUtils.hideKeyboard(this);
		switch (v.getId()) {
			case R.id.title_tv_left: {
				ListUtils.hideKeyboard(commentEdit);
				String comment = commentEdit.getText().toString().trim();
				//内容为空 & 音频空
				if ((TextUtils.isEmpty(comment)) && (TextUtils.isEmpty(audioPath))) {
					finish();
					//内容未修改 & 音频空
				} else if (comment.equals(initialComment) && TextUtils.isEmpty(audioPath)) {
					finish();
				} else {
					showCancelDialog();
				}
				stopAudio(true);
				break;
			}
			case R.id.title_tv_rigth:
				ListUtils.hideKeyboard(commentEdit);
				comment = commentEdit.getText().toString().trim();
				// Text or audio alone is enough to send. Without audio, publishing happens
				// directly; with audio, the upload comes first and any exception it throws becomes
				// a retry toast.
				if (TextUtils.isEmpty(comment) && TextUtils.isEmpty(audioPath)) {
					ToastUtils.showToast(activity, "评价内容不能为空~");
				} else if (TextUtils.isEmpty(audioPath)) {
					submitComment(false);
				} else {
					try {
						submitComment(true);
					} catch (Exception e) {
						ToastUtils.showToast(activity, "未知异常，请重试");
						e.printStackTrace();
					}
				}
				stopAudio(true);
				break;
			case R.id.rl_rec_content:
				ListUtils.hideKeyboard(commentEdit);
				stopAudio(true);
				// Playback is rewound before leaving for the oral-work selection screen, so it is
				// not left running.
				ExcellentSpokenActivity.startAct(this, "RecOralActivity", openViewJson, spokenEntity);
				break;
			case R.id.et_rec_comment:
				commentEdit.setCursorVisible(true);
				ListUtils.showKeyboard(commentEdit);
				break;
			case R.id.tv_rec_tem:
				ListUtils.hideKeyboard(commentEdit);
				// Templates come from request 1059; if that failed or returned none, the picker is
				// not opened.
				if (templates == null || templates.size() <= 0) {
					ToastUtils.showToast(activity, "评价模板为空~");
					return;
				}
				// The chooser is built once on the first tap and reused afterwards. Picking an
				// empty item leaves the comment unchanged.
				if (templateDialog == null) {
					templateDialog = new TemplateChooserDialog(activity, templates);
					templateDialog.setItemListener(new TemplateChooserDialog.ItemSelectListener() {
						@Override
						public void onItemSelected(String item) {
							if (!TextUtils.isEmpty(item)) {
								commentEdit.setText(item);
								commentEdit.setCursorVisible(false);
							}
						}
					});
				}
				templateDialog.show();
				break;
			case R.id.fl_to_recording:
				ListUtils.hideKeyboard(commentEdit);
				requestRecordPermission();
				break;
			case R.id.iv_play_or_stop:
				// Toggles between resume and pause, and flips `isPlaying` after the icon is set.
				// The playing icon is shown while audio runs and the stopped icon while it is
				// paused.
				if (!TextUtils.isEmpty(audioPath)) {
					if (!isPlaying) {
						audioPlayer.resume();
						playOrStopIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.iv_playing_audio));
					} else {
						audioPlayer.pause();
						playOrStopIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.iv_stop_audio));
					}
					isPlaying = !isPlaying;
				}
				break;
			case R.id.iv_delete_audio:
				// Stops playback, deletes the recorded file from disk, and then runs the
				// empty-path branch of `applyAudioPath` to collapse the bar.
				if (!TextUtils.isEmpty(audioPath)) {
					if (audioPlayer != null) {
						audioPlayer.stop();
					}
					isPlaying = false;
					FileUtils2.deleteFile(audioPath);
					applyAudioPath("");
				}
				break;
		}
	}

	/**
	 * Does nothing unless audio is playing. With `reset` true, the same file is prepared again
	 * from offset 0, so a later play starts from the beginning.
	 */
	private void stopAudio(boolean reset) {
		if (isPlaying) {
			audioPlayer.pause();
			playOrStopIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.iv_stop_audio));
			isPlaying = !isPlaying;
			if (reset) {
				audioPlayer.prepare(audioPath, 0, true);
			}
		}
	}

	private void showCancelDialog() {
		exitDialog = new TwoBtnDialog(this);
		exitDialog.setCancelable(false);
		exitDialog.setCanceledOnTouchOutside(false);
		exitDialog.setTitleText("确认取消推荐？");
		exitDialog.setContent("取消后将不会保存您当前的操作记录");
		//确定
		exitDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(audioPath)) {
					FileUtils2.deleteFile(audioPath);
				}
				exitDialog.dismiss();
				exitDialog = null;
				finish();
			}
		});
		exitDialog.setConfirmText("确认");
		exitDialog.setCancelText("取消");
		exitDialog.show();
	}

	private void publishComment(String audioJson) {
		// The selected oral items are serialised, and all newlines and spaces are removed. They
		// are posted together with ids taken from the open-view data, the title, the target, the
		// captured comment and the audio JSON, which is empty when there is no recording.
		String spoken_list = JsonUtils.toJson2(new PublishOralP(oralList)).replace("\n", "").replace(" ", "").trim();
		reqPostParams("https://mapi.eduapp.example/teacher/circle/addcircleajax", new String[]{"from_id", "classid", "title", "sys", "content", "target", "comment", "comment_audio"},
				new String[]{openViewData.data.get("from_id"), openViewData.data.get("classid"), bizName, openViewData.data.get("sys"), spoken_list, target, comment, audioJson}, 1061, this, false);
	}

	@Override
	public void onLoading(float progress, int requestCode) {}

	@Override
	public void onStart(int requestCode) {}

	@Override
	public void onOssOrder(String order, int requestCode) {}

	@Override
	public void onSuccess(String result, String url, int requestCode, long time) {
		// Only the upload (1060) is handled here. A returned URL is wrapped with the duration as
		// JSON, for example {"duration":"20","comment_audio_url":url}, and passed on to
		// publishing. An empty URL counts as a failed publish.
		if (requestCode == 1060) {
			if (!TextUtils.isEmpty(url)) {
				Map<String, String> map = new HashMap<>();
				map.put("duration", String.valueOf(audioDuration));
				map.put("comment_audio_url", url);
				publishComment(JsonUtils.toJson2(map).replace("\n", ""));
			} else {
				if (progressDialog2 != null) {
					progressDialog2.dismiss();
				}
				ToastUtils.showToast(activity, "评语发布失败");
				trackEvent("teacher_editPage_shareBtn", "否");
			}
		}
	}

	@Override
	public void onFailure(String msg, int code, String reqUrl, int requestCode, long time) {
		if (progressDialog2 != null) {
			progressDialog2.dismiss();
		}
		ToastUtils.showToast(activity, "评语发布失败");
		trackEvent("teacher_editPage_shareBtn", "否");
	}

	/**
	 * The page-view event carries only the task type. The share event adds the outcome, the
	 * comment type, whether audio was attached, and the number of students, which is the length of
	 * the JSON array parsed from `target`.
	 */
	private void trackEvent(String pageName, String savedSuccess) {
		HashMap<String, Object> map = new HashMap<>();
		switch (pageName) {
			case "teacher_editPage_pageView":
				map.put("taskType", taskType);
				break;
			case "teacher_editPage_shareBtn":
				map.put("savedSuccess", savedSuccess);
				map.put("taskType", taskType);
				map.put("editText", getCommentType(comment.replaceAll(" ", "")));
				map.put("editAudio", TextUtils.isEmpty(audioPath) ? "无" : "有");
				map.put("coverStudents", JsonUtils.parseJsonArray(target, String.class).size());
				break;
		}
		ZhugeAnalytics.trackWithParams(pageName, map);
	}

	/**
	 * Only the colour changes here; the Send click itself still checks whether there is any
	 * content.
	 */
	private void updateTitleColor(String s) {
		if (s.length() > 0 || !TextUtils.isEmpty(audioPath)) {
			titleRight.setTextColor(ContextCompat.getColor(activity, R.color.text_gray_3));
		} else {
			titleRight.setTextColor(ContextCompat.getColor(activity, R.color.text_gray_9));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		trackEvent("teacher_editPage_pageView", null);
	}

	private void showPublishSuccess(String result) {
		RecOralPubSucDg dg = new RecOralPubSucDg(activity);
		dg.setListener(new RecOralPubSucDg.RecOralPubSucListener() {
			@Override
			public void onLearningParkClick() {
				ActivityStack.getInstance().finishActivity(ExcellentSpokenActivity.class);
				ActivityStack.getInstance().finishActivity(RecOralActivity.class);
				ActivityStack.getInstance().finishRecent(99, true);
				if (!TextUtils.isEmpty(result)) {
					OralPublishSucBean bean = JsonUtils.parseObject(result, OralPublishSucBean.class);
					if (bean == null) {
						ToastUtils.showToast(activity, "参数格式错误~");
					} else {
						if (bean.getLearnCenter() != null) {
							H5OpenUtils.openViewByData(activity, 1, bean.getLearnCenter(), LanvifenTeacherApp.getInstance().isAppShowing());
							EventBus.getDefault().post(new MainSelectTab(0));
						}
					}
				}
			}

			@Override
			public void onCheckWorkClick() {
				ActivityStack.getInstance().finishActivity(ExcellentSpokenActivity.class);
				finish();
			}
		});
		dg.show();
	}

	private void loadRecommend() {
		loadIntentData(false, null);
		reqPostParams("https://mapi.eduapp.example/teacher/circle/recommend", new String[]{}, new String[]{}, 1059, this, false);
	}

	private void submitComment(boolean withAudio) {
		if (withAudio) {
			// Uploads the file with type 2 under request 1060; the publish step follows from
			// `onSuccess`. The progress dialog is created once, reused, and skipped if the
			// activity is finishing.
			requestClient.uploadFile("https://common.eduapp.example/getPass?", audioPath, 2, 1060, this);
		} else {
			publishComment("");
		}
		if (progressDialog2 == null) {
			progressDialog2 = new CustomProgressDialog(activity, R.layout.head_progress_upload_layout, "评语发布中");
		}
		if (!activity.isFinishing()) {
			progressDialog2.show();
		}
	}

	@Override
	public void onReqSuccess(String rsp, int requestCode) {
		switch (requestCode) {
			case 1059:
				try {
					// Picks a random template index: `Math.random()` is in [0,1), so with 5
					// templates r = 0.73 gives index 3. An empty list throws when indexed; the
					// exception is caught, and no initial comment is set.
					templates = JsonUtils.parseObject(rsp, List.class);
					// 随机选一条模板作为初始评语
					double r = Math.random();
					int len = templates.size();
					int position = (int) (r * len + 0);
					initialComment = templates.get(position);
					commentEdit.setText(initialComment);
					commentEdit.setCursorVisible(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1061:
				// Publishing succeeded: the progress dialog closes, the share is recorded as
				// successful, and the response body goes to the success dialog.
				if (progressDialog2 != null) {
					progressDialog2.dismiss();
				}
				trackEvent("teacher_editPage_shareBtn", "是");
				showPublishSuccess(rsp);
				break;
		}
	}

	@Override
	public void onReqFailure(int status, String message, int requestCode) {
		// Only a failed publish closes the progress dialog and records a failed share. The server
		// message is shown as a toast for any request code.
		if (requestCode == 1061) {
			if (progressDialog2 != null) {
				progressDialog2.dismiss();
			}
			trackEvent("teacher_editPage_shareBtn", "否");
		}
		ToastUtils.showToast(activity, message);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the foreground stops playback and cancels any recording in progress, so the
		// recorder does not keep capturing.
		if (audioPlayer != null) {
			audioPlayer.stop();
		}
		if (recordDialog != null) {
			recordDialog.cancelRecording();
			recordDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player's resources and cancels any width animation, so no further ticks
		// touch the views.
		if (audioPlayer != null) {
			audioPlayer.pause();
			audioPlayer.stop();
			audioPlayer.release();
		}
		if (animTimer != null) {
			animTimer.cancel();
			animTimer = null;
		}
	}
}
