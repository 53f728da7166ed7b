/*
 * Sends one scanned answer card to the exam service as a POST and hands the raw response body to a
 * callback. With checked true the request carries check=1 and only the identifying fields. With
 * false it also carries the answers serialized to JSON.
 */
package com.lanvifen.intelligence.teachers.act.camera

import com.lanvifen.dataparser.json.JsonUtils
import com.lanvifen.http.okgoclient.rx.RxHttps
import com.lanvifen.http.okgoclient.rx.observer.RxObserver
import com.lanvifen.http.okgoclient.utils.RxUtils
import com.lanvifen.intelligence.teachers.entity.AnswerCardEntity
import com.lanvifen.intelligence.teachers.entity.AnswerUploadEntity
import com.lanvifen.intelligence.teachers.http.NetWorkRequest
import com.lanvifen.intelligence.teachers.http.ValueHolder
import com.zhuge.FastJsonConverter
import com.zhuge.RxObservableBodyCallAdapterFactory

class AnswerCardUploader {

    fun uploadAnswerCard(
        classId: String,
        testId: String,
        cardEntity: AnswerCardEntity,
        uploadEntity: AnswerUploadEntity,
        checked: Boolean,
        cb: ValueHolder.ValueCallback<String>
    ) {
        RxHttps.getInstance().post<String>("https://mapi.eduapp.example/teacher/exam/addPicAnswer")
            .params("check", if (checked) 1 else 0)
            .params("classId", classId)
            .params("testId", testId)
            .params("side", cardEntity.side)
            .params("stuNo", cardEntity.uid)
            .params(NetWorkRequest.buildAuthParams(true))
            .also {
                // the answer itself is only sent when this is not a check request
                if (!checked) {
                    // The whole AnswerUploadEntity is serialized, so its side, choices and
                    // collected URLs go out as they stand at call time.
                    it.params("answer", JsonUtils.toJson2(uploadEntity))
                }
            }

            .converter(Converter())
            .adapt(RxObservableBodyCallAdapterFactory())
            .compose(RxUtils.apply())
            .subscribe(UploadObserver(cb))
    }

    /**
     * Adds nothing, so responses are converted exactly as FastJsonConverter converts them.
     */
    private class Converter : FastJsonConverter() {

    }

    private class UploadObserver(private val cb: ValueHolder.ValueCallback<String>) :
        RxObserver<String>() {
        /**
         * Only onNext is overridden, so this class fires the callback on a successful body and
         * never on failure.
         */
        override fun onNext(entity: String) {
            super.onNext(entity)
            cb.onResult(ValueHolder(entity))
        }
    }
}
