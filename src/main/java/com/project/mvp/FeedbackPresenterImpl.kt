/*
 * Submits user feedback with optional images, and fetches the app version. create stores the
 * title, content and image paths, shows a progress dialog, then either posts the feedback at once
 * or starts a chain of uploads. Each image is compressed and uploaded, and the next upload begins
 * only from the previous one's success callback, so the returned strings stay in image order. Once
 * every image has a result, the feedback is posted with those strings joined by commas. Any
 * failure stops the chain, closes the dialog and shows a toast.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.common.request.uploadfile.compress.FileUtil
import com.common.utils.EmptyUtils
import com.matisse.compress.CompressHelper
import com.project.http.entity.BaseResponse
import com.project.http.entity.StringResponse
import com.project.http.method.CommonMethod
import com.project.http.method.UserMethod
import com.video.project.flyyan.R

class FeedbackPresenterImpl : Contract.FeedbackPresenter() {

    /**
     * Zero-based index of the image currently uploading; it is shown to the user as upLoadProgress
     * + 1.
     */
    private var upLoadProgress: Int = 0
    private var mContent: String = ""
    /**
     * Both lists are lateinit and first set in create, so uploadPicture and createFeedback must
     * only run after create.
     */
    private lateinit var totalImages: List<String>
    /**
     * Server results in upload order; its size reaches totalImages.size only when every upload has
     * succeeded.
     */
    private lateinit var resultImages: MutableList<String>
    private var mTitle: String = ""

    override fun getVersion() {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StringResponse> {
            override fun onNext(t: StringResponse?) {
                mView.returnResult(t?.data ?: "")
            }

            override fun onError(e: String?, code: Int?) {
                mView.returnResult("")
            }
        })
        UserMethod().version(subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun create(imgs: List<String>, content: String, title: String) {
        totalImages = imgs
        mTitle = title
        mContent = content
        // Resetting the index and result list lets create be called again without mixing in
        // results from an earlier submission.
        upLoadProgress = 0
        resultImages = ArrayList()
        mView.showProgressingDialog()
        // With no images the upload chain is skipped and the feedback goes out with an empty image
        // list.
        if (EmptyUtils.isEmpty(imgs)) {
            createFeedback()
        } else {
            uploadPicture(imgs[0])
        }
    }

    private fun uploadPicture(image: String) {
        val imageFile = FileUtil.getFileByPath(image)
        // A path with no file ends the whole submission here; the remaining images are not tried.
        if (imageFile == null) {
            mView.dismissProgressDialog()
            mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
            return
        }
        // Compression can yield null, for example when getDefault returns null; that is treated
        // the same as a missing file.
        val compressFile = CompressHelper.getDefault(context)?.compressToFile(imageFile)
        if (compressFile == null) {
            mView.dismissProgressDialog()
            mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
            return
        }
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StringResponse> {
            override fun onNext(t: StringResponse?) {
                // A success response with empty data counts as a failed upload for this image and
                // stops the chain.
                if (EmptyUtils.isEmpty(t?.data)) {
                    mView.dismissProgressDialog()
                    mView.showToastMsg(String.format(context.getString(R.string.string_picture_upload_failed_position), upLoadProgress + 1))
                } else {
                    resultImages.add(t?.data ?: "")
                    // Example with 3 images: after the first success the size is 1, so
                    // upLoadProgress becomes 1 and totalImages[1] is uploaded next. After the
                    // third success the size is 3 and the feedback is posted.
                    if (resultImages.size == totalImages.size) {
                        //全部通过
                        createFeedback()
                    } else {
                        upLoadProgress += 1
                        uploadPicture(totalImages[upLoadProgress])
                    }

                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                // The toast names the failed image's one-based position, for example 2 when
                // totalImages[1] failed.
                mView.showToastMsg(String.format(context.getString(R.string.string_picture_upload_failed_position), upLoadProgress + 1))
            }
        })
        CommonMethod().uploadPicture(compressFile, subscriber)
        disposeManager.addDispose(subscriber)
    }

    private fun createFeedback() {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                mView.showToastMsg("提交成功")
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.showToastMsg(e ?: "")
            }
        })
        // joinToString(",") turns the results [a, b] into "a,b"; with no images it produces an
        // empty string.
        UserMethod().feedback(mTitle, mContent, resultImages.joinToString(","), subscriber)
        disposeManager.addDispose(subscriber)
    }

}
