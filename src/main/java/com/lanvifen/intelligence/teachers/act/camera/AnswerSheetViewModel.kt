/*
 * Holds the state of one answer-sheet capture and drives its two-step submission. parseExamInfo
 * and parseAnswerCardResult must both run first, because the later steps dereference
 * examInfoLiveData and cardData with !!. submitAnswerCard(true) sends a check request. On status 0
 * it calls uploadImages, which uploads the card's images, collects their URLs and, once all
 * succeed, calls submitAnswerCard(false) to send the answers. The answerUpload entity is shared by
 * every step and changed in place, and results reach the UI only through the LiveData fields.
 */
package com.lanvifen.intelligence.teachers.act.camera

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanvifen.dataparser.json.JsonUtils
import com.lanvifen.http.okgoclient.service.OSSUploadListService
import com.lanvifen.http.okgoclient.service.UploadListTask
import com.lanvifen.intelligence.teachers.entity.AnswerCardEntity
import com.lanvifen.intelligence.teachers.entity.AnswerUploadEntity
import com.lanvifen.intelligence.teachers.entity.ExamInfoData
import com.lanvifen.intelligence.teachers.entity.UploadAnswerSheetEntity
import com.zhuge.ZhugeAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AnswerSheetViewModel : ViewModel() {
    private val answerCardUploader = AnswerCardUploader()
    private val ossUploadService: OSSUploadListService?
    val examInfoLiveData = MutableLiveData<ExamInfoData>()
    val cardData = MutableLiveData<AnswerCardEntity>()
    private val params: HashMap<String, String> = HashMap()

    init {
        ossUploadService = OSSUploadListService()
    }

    /**
     * This entity is reused across parses and submissions rather than rebuilt, which is why its
     * lists are cleared before each refill.
     */
    private val answerUpload = AnswerUploadEntity()
    fun parseAnswerCardResult(result: String) {
        viewModelScope.launch {
            // Parsing runs on the IO dispatcher, so results must be published with postValue.
            withContext(Dispatchers.IO) {
                answerUpload.noChoice?.clear()
                answerUpload.choice?.clear()
                val answerCard = JsonUtils.parseObject(
                    result,
                    AnswerCardEntity::class.java
                )
                answerUpload.side = answerCard.side
                if (!TextUtils.isEmpty(answerCard.choice)) {
                    // one answer per "|" separator plus one; empty answers are padded in
                    val expectSize = answerCard.choice!!.length - answerCard.choice!!.replace(
                        "\\|".toRegex(), ""
                    ).length + 1
                    val parseChoice = ArrayList<String>()
                    for (s in answerCard.choice!!.split("\\|".toRegex()).toTypedArray()) {
                        parseChoice.add(s)
                    }
                    if (parseChoice.size < expectSize) {
                        for (i in 0 until expectSize - parseChoice.size) {
                            parseChoice.add("")
                        }
                    }
                    answerUpload.choice?.addAll(parseChoice)
                }
                cardData.postValue(answerCard)
            }
        }
    }

    val uploadAnswerSheetLiveData = MutableLiveData<UploadAnswerSheetEntity.Data>()
    val inputErrorLiveData = MutableLiveData<String>()
    val errorMessageLiveData = MutableLiveData<String>()
    fun uploadImages() {
        // This throws if no card has been parsed or if its image list is null.
        val images = cardData.value!!.images!!
        // With no images there is nothing to upload, so the answers go straight to the final
        // submission.
        if (images.isEmpty()) {
            submitAnswerCard(false)
            return
        }
        // noChoice collects the uploaded image URLs here. It is cleared so that a retry does not
        // keep URLs from an earlier attempt.
        answerUpload.noChoice?.clear()
        ossUploadService?.upload(
            this,
            "https://common.eduapp.example/getPass?",
            params,
            cardData.value!!.images,
            object : OSSUploadListService.Callback {
                override fun onStart() {

                }

                override fun onProgress(percent: Float) {

                }
                override fun onSuccess(index: Int, file: String?, url: String) {
                    // URLs are appended in the order the callbacks arrive, and index is not used.
                    answerUpload.noChoice?.add(url)
                }

                override fun onFailed(index: Int, file: String?, code: Int, msg: String) {
                }

                override fun onTotalSuccess(tasks: List<UploadListTask>?) {

                }

                override fun onTotalFailed(tasks: List<UploadListTask>?) {

                }
                override fun onFinish(success: Int, total: Int) {
                    // If any image fails, the final submission is skipped and an empty string is
                    // posted to inputErrorLiveData instead.
                    if (success == total) {
                        submitAnswerCard(false)
                    } else {
                        inputErrorLiveData.postValue("")
                    }
                }
            })
    }

    fun parseExamInfo(result: String?) {
        val examInfoData = JsonUtils.parseObject(
            result,
            ExamInfoData::class.java
        )
        // This uses setValue, so it must be called on the main thread.
        examInfoLiveData.value = examInfoData
    }

    fun submitAnswerCard(checked: Boolean) {
        answerCardUploader.uploadAnswerCard(
            examInfoLiveData.value!!.classId,
            examInfoLiveData.value!!.testId,
            cardData.value!!,
            answerUpload,
            checked
        ) { v ->
            val json = JsonUtils.parseObject(
                v.value,
                UploadAnswerSheetEntity::class.java
            )
            // A check reply either continues the flow through uploadImages or, for that one intend
            // code, shows the server's error_msg. Other failures post nothing.
            if (checked) {
                if (json.status == 0) {
                    uploadImages()
                } else if (json.data?.intend == 130003) {
                    errorMessageLiveData.postValue(json.data?.error_msg)
                }
            } else {
                if (json.status == 0) {
                    uploadAnswerSheetLiveData.postValue(json.data)
                } else if (json.data?.intend == 130002) {
                    inputErrorLiveData.postValue(json.data?.error_msg)
                    ZhugeAnalytics.trackWithParams(
                        "teacher_photoinspection_input",
                        mapOf("input_fail_reason" to "该考试id信息不存在")
                    )
                } else {
                    // Any other failure builds a message from stuName and side joined by a hyphen,
                    // followed by a fixed suffix. Missing fields appear as "null".
                    inputErrorLiveData.postValue(
                        """${json.data?.stuName}-${json.data?.side}录入失败"""
                    )
                }
            }
        }
    }
}
