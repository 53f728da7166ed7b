/*
 * Drives a camera screen that scans paper answer sheets for one exam and uploads each recognised
 * sheet. Frames from the camera view go to an EkScanner, whose listener runs a chain of checks and
 * finally hands a JSON result to AnswerSheetViewModel; LiveData observers then show progress,
 * toasts or a replace dialog. A volatile busy flag is shared by the frame callback, the scanner
 * callbacks and delayed main-thread tasks, and it lets only one frame be scanned at a time.
 * Scanning starts only after camera permission is granted and, on first use, after a guide dialog
 * and a notice dialog are dismissed.
 */
package com.lanvifen.intelligence.teachers.act.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import androidx.activity.viewModels
import com.lanvifen.intelligence.teachers.LanvifenTeacherApp
import com.lanvifen.intelligence.teachers.R
import com.lanvifen.intelligence.teachers.base.BaseVMActivity
import com.lanvifen.intelligence.teachers.entity.AnswerCardEntity
import com.lanvifen.intelligence.teachers.entity.ExamInfoData
import com.lanvifen.intelligence.teachers.entity.UploadAnswerSheetEntity
import com.lanvifen.intelligence.teachers.utils.H5OpenUtils
import com.lanvifen.intelligence.teachers.utils.LogUtils
import com.lanvifen.intelligence.teachers.utils.MainThreadUtils
import com.lanvifen.intelligence.teachers.utils.PermissionUtils
import com.lanvifen.intelligence.teachers.utils.SpUtils
import com.lanvifen.intelligence.teachers.utils.ToastUtils
import com.lanvifen.intelligence.teachers.widget.dialog.ScanGuideDialog
import com.lanvifen.intelligence.teachers.widget.dialog.TwoBtnDialog
import com.lanvifen.intelligence.teachers.widget.dialog.UploadASResultDialog
import com.github.elrovel.scanlib.EkScanner
import com.github.elrovel.scanlib.ScanListener
import com.github.elrovel.scanlib.factory.EkScannerFactory
import com.otaliastudios.cameraview.frame.Frame
import com.otaliastudios.cameraview.frame.FrameProcessor
import com.zhuge.ZhugeAnalytics
import com.zhuge.ScanSheetBinding
import kotlin.math.abs

/**
 * The exam JSON must arrive under the "exam_json" extra, as the companion startActivity puts it,
 * because onCreate parses it before anything else.
 */
class ScanSheetActivity : BaseVMActivity(), View.OnClickListener {

    private val viewModel: AnswerSheetViewModel by viewModels()

    private lateinit var mBinding: ScanSheetBinding

    private var scanner: EkScanner? = null

    private var scanGuideDialog: ScanGuideDialog? = null
    private var twoBtnDialog: TwoBtnDialog? = null
    private var uploadResultDialog: UploadASResultDialog? = null

    var anim: TranslateAnimation? = null

    /**
     * True while the screen is in the foreground and no guide dialog opened from the tip button is
     * showing; frames and uid validation are ignored while it is false.
     */
    private var resumed = false

    /**
     * Read on the camera frame path and written from scanner callbacks and main-thread tasks,
     * hence volatile; it starts true so no frame is scanned until startScanning's delayed reset
     * clears it.
     */
    @Volatile
    private var busy = true

    /**
     * Doubles as an arm switch for the blur hint: true means the next failed sharpness check may
     * schedule a hint, false means one is already pending.
     */
    private var moveHintShown = true

    /**
     * When false, a location-failure toast was shown less than 3 seconds ago and further failures
     * stay silent.
     */
    private var locationPending = true

    private var sheetPending = true

    /**
     * Holds the last non-empty value from onABCheck; onSampleCheck uses it as the key into the
     * exam's dotData.
     */
    private var abResult = ""

    private val tag = "ScanSheet"

    /**
     * One instance is kept so that scanFailed(false) can cancel exactly the callback that
     * scanFailed(true) posted.
     */
    val scanFailedRunnable = Runnable { showMoveHint() }

    /**
     * Re-enables frame handling after the guide opened from the tip button closes.
     */
    private fun onGuideDismissed(dialog: DialogInterface) {
        resumed = true
        scanGuideDialog = null
    }

    private fun onFrame(frame: Frame) {
        val data = frame.getData<ByteArray>() ?: return
        // Frames arriving while a scan is in flight, or while paused or behind the guide, are
        // dropped without copying work.
        if (busy || !resumed) return

        try {
            LogUtils.logDebug(tag, "frame info: ${data.size}/${frame.size.width}/${frame.size.height}")
            // Set before the scan call so that frames arriving meanwhile are skipped; one of the
            // listener callbacks or a delayed task is what clears it again.
            busy = true
            scanner!!.scanForResult(data, frame.size.width, frame.size.height)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs 12 seconds after a failed sharpness check unless a passing check cancelled it; setting
     * the flag back to true re-arms the next failure to schedule a fresh hint.
     */
    private fun showMoveHint() {
        if (moveHintShown) return
        moveHintShown = true
        ToastUtils.showCustomToast(this, "请上下移动手机再试试吧")
    }

    /**
     * Kept in a field because onPause must remove the same processor instance that onResume added.
     */
    private var frameListener = FrameProcessor {
        onFrame(it)
    }

    /**
     * The first time, scanning waits for the guide dialog and then the notice dialog; once the
     * notice is confirmed, later calls go straight to startScanning.
     */
    private fun startScanFlow() {
        if (!SpUtils.isScanTipsShown(this)) {
            scanGuideDialog = ScanGuideDialog(this).also {
                it.setOnDismissListener { dialog -> onScanGuideDismissed(dialog) }
                it.show()
            }
        } else {
            startScanning()
        }
    }

    private fun onScanGuideDismissed(dialog: DialogInterface) {
        scanGuideDialog = null
        twoBtnDialog = TwoBtnDialog(this).also {
            it.setContent("本次将扫描上传学生作答记录，建议在WIFI下进行扫描上传")
            it.setButtonsVisibility(View.GONE)
            it.setConfirmText("我知道了")
            it.setConfirmListener { view -> onTwoBtnConfirm(view) }
            it.show()
        }
    }

    /**
     * Storing the flag here, not when the guide closes, means the notice reappears until it is
     * confirmed.
     */
    private fun onTwoBtnConfirm(view: View) {
        SpUtils.setScanTipsShown(this, true)
        twoBtnDialog?.dismiss()
        startScanning()
    }

    /**
     * The class name is read right after parsing and dereferenced with !!, so the code expects
     * parseExamInfo to have set examInfoLiveData by the time it returns.
     */
    private fun loadExamData() {
        val json = intent.getStringExtra("exam_json")
        viewModel.parseExamInfo(json)
        mBinding.tvClassName.text = viewModel.examInfoLiveData.value!!.className
    }

    /**
     * The camera is opened here, not in onResume; onResume only attaches the frame processor.
     */
    private fun startScanning() {
        mBinding.cameraView.setPlaySounds(false)
        mBinding.cameraView.open()
        mBinding.scanLine.startAnimation(anim)
        // busy starts true, and this 2-second delay is what first lets frames reach the scanner.
        MainThreadUtils.runOnMainThreadDelayed({ resetBusyAfterScan() }, 2000L)
    }

    private fun bindClickListeners() {
        mBinding.scanTip.setOnClickListener(this)
        mBinding.ivClose.setOnClickListener(this)
        mBinding.tvSeeScore.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    private fun observeData() {
        with(viewModel) {
            examInfoLiveData.observe(this@ScanSheetActivity) { data ->
                onExamInfoChanged(data)
            }
            cardData.observe(this@ScanSheetActivity) { entity ->
                onAnswerCardChanged(entity)
            }
            uploadAnswerSheetLiveData.observe(this@ScanSheetActivity) { data ->
                onUploadSuccess(data)
            }
            inputErrorLiveData.observe(this@ScanSheetActivity) { msg ->
                onUploadFailed(msg)
            }
            errorMessageLiveData.observe(this@ScanSheetActivity) { msg ->
                onUploadResultText(msg)
            }
        }
    }

    private fun onExamInfoChanged(data: ExamInfoData?) {
        if (data != null) {
            mBinding.tvProgress.text = "${viewModel.examInfoLiveData.value!!.finish}/${viewModel.examInfoLiveData.value!!.total}"
        } else {
            ToastUtils.showCustomToast(this, "数据异常")
            finish()
        }
    }

    /**
     * A parsed card starts the upload while busy stays true; a null card ends this scan attempt so
     * the next frame can be tried.
     */
    private fun onAnswerCardChanged(entity: AnswerCardEntity?) {
        if (entity != null) {
            setLoadingMsg("正在上传扫描结果中...")
            showLoading()
            viewModel.submitAnswerCard(true)
        } else {
            busy = false
            ToastUtils.showCustomToast(this, "数据异常")
        }
    }

    /**
     * The progress count uses hasScanNum from the upload response over the exam total, not a local
     * counter.
     */
    private fun onUploadSuccess(data: UploadAnswerSheetEntity.Data?) {
        ZhugeAnalytics.trackWithParams("teacher_photoinspection_input", mapOf("input_result" to "录入成功"))
        ToastUtils.showToastWithIcon(
            this,
            R.drawable.iv_upload_success,
            "${data?.stuName} - ${data?.side}面\n录入成功"
        )
        mBinding.tvProgress.text =
            "${data?.hasScanNum}/${viewModel.examInfoLiveData.value?.total}"
        mBinding.tvStudentInfo.text = "${data?.stuName}-${data?.side}面"
        dismissLoading()
        // The half-second delay holds off the next scan briefly after a successful upload.
        MainThreadUtils.runOnMainThreadDelayed({ allowScanAfterUpload() }, 500L)
    }

    private fun onUploadFailed(msg: String?) {
        ZhugeAnalytics.trackWithParams("teacher_photoinspection_input", mapOf("input_result" to "录入失败"))
        ToastUtils.showCustomToast(this, msg)
        dismissLoading()
        busy = false
    }

    /**
     * busy is left true here; it is cleared only when the user cancels the dialog, or after a
     * replace upload reports back.
     */
    private fun onUploadResultText(text: String) {
        showUploadResult(text)
        dismissLoading()
    }

    /**
     * The uid check is reported from the scanner listener, so validation is posted to the main
     * thread before it touches toasts.
     */
    fun testNumberError(uid: String) {
        MainThreadUtils.runOnMainThread { validateUid(uid) }
    }

    /**
     * Clears busy so scanning continues; the toast depends on the cause, e.g. an empty uid gives
     * the "not filled" toast, and a 3-character uid that is in stuNos fails onUidCheck's length
     * test but gets no toast here.
     */
    private fun validateUid(uid: String) {
        if (!resumed) return

        busy = false
        if (uid.isEmpty()) {
            ToastUtils.showCustomToast(this, "该学生未填涂考号~")
            return
        }
        if (!viewModel.examInfoLiveData.value!!.stuNos!!.contains(uid)) {
            ToastUtils.showCustomToast(this, "该班级没有该翼课号的学生信息")
        }
    }

    /**
     * 显示上传结果弹窗
     */
    private fun showUploadResult(msg: String) {
        // The dialog and its two listeners are created once and reused; later calls only swap the
        // content text.
        if (uploadResultDialog == null) {
            uploadResultDialog = UploadASResultDialog(this)
            uploadResultDialog?.setLeftText("取消")
            uploadResultDialog?.setRightText("替换")
            uploadResultDialog?.setLeftListener { view -> onUploadCancel(view) }
            uploadResultDialog?.setRightListener { view -> onUploadReplace(view) }
        }
        uploadResultDialog?.setContent(msg)
        uploadResultDialog?.show()
    }

    /**
     * Cancelling discards the conflicting result and lets scanning resume.
     */
    private fun onUploadCancel(view: View) {
        busy = false
        uploadResultDialog?.dismiss()
    }

    /**
     * busy stays true while the replacement upload runs; the success or failure observer clears
     * it.
     */
    private fun onUploadReplace(view: View) {
        uploadResultDialog?.dismiss()
        showLoading()
        viewModel.uploadImages()
        ZhugeAnalytics.track2("teacher_photoinspection_replace_click")
    }

    private fun allowScanAfterUpload() {
        busy = false
    }

    /**
     * Ends the 3-second quiet period after a location toast and also lets scanning resume.
     */
    private fun allowLocationCheck() {
        locationPending = true
        busy = false
    }

    private fun allowSheetCheck() {
        sheetPending = true
        busy = false
    }

    private fun resetBusyAfterScan() {
        busy = false
    }

    /**
     * Only the transition into failure schedules the hint, so a run of blurry frames lasting 12
     * seconds produces one toast, and any sharp frame cancels it.
     */
    fun scanFailed(failed: Boolean) {
        if (failed) {
            MainThreadUtils.runOnMainThreadDelayed(scanFailedRunnable, 12000L)
        } else {
            MainThreadUtils.cancelOnMainThread(scanFailedRunnable)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close -> finish()
            R.id.scan_tip -> {
                // Setting resumed to false pauses frame handling while the guide is open;
                // onGuideDismissed turns it back on.
                resumed = false
                scanGuideDialog = ScanGuideDialog(this).also {
                    it.setOnDismissListener { dialog -> onGuideDismissed(dialog) }
                    it.show()
                }
                ZhugeAnalytics.track2("teacher_photoinspection_course_click")
            }

            R.id.tv_see_score -> {
                H5OpenUtils.openViewByData(this, 1, viewModel.examInfoLiveData.value!!.openData, LanvifenTeacherApp.getInstance().isAppShowing)
                ZhugeAnalytics.track2("teacher_photoinspection_checkinput_click")
            }
        }
    }

    /**
     * The order matters: loadExamData must run before anything reads examInfoLiveData, and
     * initAnimation must run before startScanning uses anim.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ScanSheetBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        loadExamData()
        bindClickListeners()
        initAnimation()
        initScanner()
        observeData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled first so that delayed busy resets, hints and throttle timers do not run
        // against a destroyed screen.
        MainThreadUtils.cancelAllOnMainThread()
        scanGuideDialog?.apply { if (isShowing) dismiss() }
        twoBtnDialog?.apply { if (isShowing) dismiss() }
        uploadResultDialog?.apply { if (isShowing) dismiss() }
        mBinding.cameraView.destroy()
    }

    /**
     * Setting busy true here means a resume does not scan immediately; busy is cleared again by a
     * later delayed reset or callback.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
        mBinding.cameraView.close()
        busy = true
        mBinding.cameraView.removeFrameProcessor(frameListener)
        mBinding.cameraView.keepScreenOn = false
        mBinding.scanLine.clearAnimation()
    }

    override fun onResume() {
        super.onResume()
        mBinding.cameraView.keepScreenOn = true
        resumed = true
        mBinding.cameraView.addFrameProcessor(frameListener)
    }

    /**
     * onStart runs each time the screen becomes visible, so a grant can start the scan flow again;
     * only request code 3002 leads to startScanFlow, and a denial does nothing.
     */
    private fun requestCameraPermission(permission: String, requestCode: Int) {
        PermissionUtils.requestPermission(this, permission, object : PermissionUtils.PermissionCallback {
            override fun onGranted(code: Int) {
                if (code == 3002) {
                    startScanFlow()
                }
            }

            override fun onDenied(code: Int) {}
        }, requestCode, true)
    }

    override fun onStart() {
        super.onStart()
        requestCameraPermission(Manifest.permission.CAMERA, 3002)
    }

    /**
     * Moves the scan line from the top to 90% of the parent's height over 2.5 seconds, then back,
     * for as long as it runs.
     */
    private fun initAnimation() {
        anim = TranslateAnimation(
            Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
            Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.9f
        )
        anim!!.apply {
            duration = 2500
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
            interpolator = LinearInterpolator()
        }
    }

    /**
     * Each callback sets busy true first, because the scan is still in progress; onError, a
     * non-resumed onResult, or uid validation clear it.
     */
    private fun initScanner() {
        val scanDir = getExternalFilesDir("sheet")!!.absolutePath
        scanner = EkScannerFactory.createScanner(scanDir)
        scanner!!.setListener(object : ScanListener {
            // The value is stored only when it is non-empty, so a failed check leaves the previous
            // abResult in place.
            override fun onABCheck(value: String): Boolean {
                busy = true
                if (TextUtils.isEmpty(value)) return value.isNotEmpty()
                LogUtils.logDebug(tag, "onABCheck=========$value")
                abResult = value
                return value.isNotEmpty()
            }

            override fun onError(code: Int, message: String) {
                LogUtils.logDebug("ScanSheet-", "onError=======${code}=====${message}")
                busy = false
            }

            // The check passes when the value exceeds 50; e.g. 30 fails and arms the 12-second
            // hint, and a later 60 cancels that hint and re-arms it.
            override fun onLaplacianStddevCheck(value: Double): Boolean {
                busy = true
                val result = value > 50
                if (!result && moveHintShown) {
                    moveHintShown = false
                    scanFailed(true)
                } else if (result) {
                    moveHintShown = true
                    scanFailed(false)
                }
                return result
            }

            // Passes only when the four corners form a roughly upright box: left x values, right x
            // values, top y values and bottom y values must each differ by less than 200; e.g. ltx
            // 100 and lbx 350 differ by 250 and fail.
            override fun onLocateCheck(ltx: Int, lty: Int, rtx: Int, rty: Int, lbx: Int, lby: Int, rbx: Int, rby: Int): Boolean {
                busy = true
                val result = (abs(ltx - lbx) < 200) && (abs(lby - rby) < 200) && (abs(lty - rty) < 200) && (abs(rbx - rtx) < 200)
                if (!result && locationPending) confirmLocation()
                return result
            }

            // A result that arrives after the screen was paused is dropped and busy is cleared
            // instead of parsing.
            override fun onResult(jsonResult: String) {
                busy = true
                if (resumed) viewModel.parseAnswerCardResult(jsonResult) else busy = false
            }

            // Expected counts come from dotData for the stored abResult: left, top and right are
            // twice the configured counts, and bottom must be exactly 40; e.g. a configured
            // countLeft of 10 requires 20.
            override fun onSampleCheck(
                countLeft: Int,
                countTop: Int,
                countRight: Int,
                countBottom: Int
            ): Boolean {
                busy = true
                if (!resumed) return false
                val dot = viewModel.examInfoLiveData.value!!.dotData?.get(abResult)
                if (dot == null) {
                    LogUtils.logDebug(tag, "定位点数=========null")
                    return false
                }
                val leftCount = dot.countLeft * 2
                val topCount = dot.countTop * 2
                val rightCount = dot.countRight * 2
                val bottomCount = 40
                LogUtils.logDebug(tag,
                    "\n定位点数\n$countLeft   =countLeft=   ${leftCount}" +
                            "\n$countTop   =countTop=   ${topCount}" +
                            "\n$countRight   =countRight=   ${rightCount}" +
                            "\n$countBottom   =countBottom=   ${bottomCount}"
                )
                val result = countLeft == leftCount && countTop == topCount && countRight == rightCount && countBottom == bottomCount
                // A zero bottom count fails silently; other mismatches show the sheet toast at
                // most once per 4 seconds.
                if (!result && countBottom != 0 && sheetPending) confirmSheet()
                return result
            }

            // Rejects an empty uid, one shorter than 4 characters, or one not in the exam's
            // stuNos; rejection hands the uid to testNumberError, which clears busy and picks the
            // toast.
            override fun onUidCheck(value: String): Boolean {
                LogUtils.logDebug(tag, "onUidCheck=========$value")
                busy = true
                if (TextUtils.isEmpty(value) || value.length < 4 || !viewModel.examInfoLiveData.value!!.stuNos!!.contains(value)) {
                    testNumberError(value)
                    return false
                }
                return true
            }
        })
    }

    override fun initImmersionBar() {
        immersionBar.apply {
            transparentStatusBar()
            statusBarDarkFont(false, 0.3f)
            init()
        }
    }

    /**
     * Shows the toast and closes the gate; allowLocationCheck reopens it 3 seconds later.
     */
    fun confirmLocation() {
        locationPending = false
        ToastUtils.showCustomToast(this, "请将正确的答题卡放置平整后进行扫描")
        MainThreadUtils.runOnMainThreadDelayed({ allowLocationCheck() }, 3000L)
    }

    /**
     * Works the same way as confirmLocation but for sample-count mismatches, with a 4-second
     * delay.
     */
    fun confirmSheet() {
        sheetPending = false
        ToastUtils.showCustomToast(this, "请确认答题卡与考试是否对应")
        MainThreadUtils.runOnMainThreadDelayed({ allowSheetCheck() }, 4000L)
    }

    /**
     * Puts the exam JSON under the same extra key that loadExamData reads.
     */
    companion object {
        @JvmStatic
        fun startActivity(context: Context, answerSheetText: String) {
            val intent = Intent(context, ScanSheetActivity::class.java)
            intent.putExtra("exam_json", answerSheetText)
            context.startActivity(intent)
        }
    }
}
