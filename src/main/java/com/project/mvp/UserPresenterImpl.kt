/*
 * Presenter that edits the user's profile fields. Each public method shows a progress dialog and
 * builds a BaseResponse subscriber before sending the request. On success the subscriber dismisses
 * the dialog, shows a toast, posts UPDATE_USERINFO on EventBus and calls returnResult(code, true).
 * On error it dismisses the dialog, calls returnResult(code, false) and toasts the server message.
 * Avatar changes take a longer path: the image is compressed and uploaded, and the returned
 * address is then saved through that same subscriber.
 */
package com.project.mvp

import com.common.manager.eventbus.ValueEvent
import com.common.request.CommonSubscriber
import com.common.request.uploadfile.compress.FileUtil
import com.common.utils.EmptyUtils
import com.matisse.compress.CompressHelper
import com.project.http.entity.BaseResponse
import com.project.http.entity.StringResponse
import com.project.http.method.CommonMethod
import com.project.http.method.UserMethod
import com.video.project.flyyan.R
import io.reactivex.Observer
import org.greenrobot.eventbus.EventBus

class UserPresenterImpl : Contract.UserInfoPresenter() {

    /**
     * updateUserInfo sends these codes as the "type" value, and every method uses them as the key
     * in returnResult. saveSchool and updateUserAddress use UserSchool and UserAddress only as
     * result keys; they send named fields instead.
     */
    companion object {
        const val UserImg = 0//头像
        const val UserNickname = 1//昵称
        const val UserSex = 2//性别
        const val UserBirthday = 3//生日
        const val UserAddress = 4//城市
        const val UserLianai = 5//恋爱状态
        const val UserXingqu = 6//兴趣爱好
        const val UserMood = 7//签名
        const val UserSchool = 8//学校
    }

    /**
     * Holds the address returned by the most recent successful upload; it is only assigned in
     * uploadPicture.
     */
    private var imageHttp: String = ""

    /**
     * All four school fields go in one editUser map, so they are saved by a single request and
     * reported together under UserSchool.
     */
    override fun saveSchool(xuexiao: String, xibie: String, zhuanye: String, banji: String) {
        mView.showProgressingDialog()
        val observer = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(data: BaseResponse?) {
                mView.dismissProgressDialog()
                mView.showToastMsg("修改成功")
                // Broadcasts UPDATE_USERINFO with true on the default EventBus, so any subscriber
                // to that event learns the profile changed.
                EventBus.getDefault().post(ValueEvent(ValueEvent.UPDATE_USERINFO, true))
                mView.returnResult(UserSchool, true)
            }

            override fun onError(msg: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.returnResult(UserSchool, false)
                // A null server message becomes an empty toast text.
                mView.showToastMsg(msg ?: "")
            }
        })
        UserMethod().editUser(hashMapOf("xuexiao" to xuexiao, "xibie" to xibie, "zhuanye" to zhuanye, "banji" to banji), observer)
        disposeManager.addDispose(observer)
    }

    /**
     * Province, city and country are sent as three named keys in one request, and the result is
     * reported under UserAddress.
     */
    override fun updateUserAddress(province: String, city: String, country: String) {
        mView.showProgressingDialog()
        val observer = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(data: BaseResponse?) {
                mView.dismissProgressDialog()
                mView.showToastMsg("修改成功")
                EventBus.getDefault().post(ValueEvent(ValueEvent.UPDATE_USERINFO, true))
                mView.returnResult(UserAddress, true)
            }

            override fun onError(msg: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.returnResult(UserAddress, false)
                mView.showToastMsg(msg ?: "")
            }
        })
        UserMethod().editUser(hashMapOf("province" to province, "city" to city, "country" to country), observer)
        disposeManager.addDispose(observer)
    }

    /**
     * type -1 returns before any dialog, request or callback. For example,
     * updateUserInfo(UserNickname, "abc") sends {"type": "1", "value": "abc"}, and on success
     * calls returnResult(1, true).
     */
    override fun updateUserInfo(type: Int, params: String) {
        when (type) {
            -1 -> return
            else -> {
                mView.showProgressingDialog()
            }
        }
        val observer = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(data: BaseResponse?) {
                mView.dismissProgressDialog()
                mView.showToastMsg("修改成功")
                EventBus.getDefault().post(ValueEvent(ValueEvent.UPDATE_USERINFO, true))
                mView.returnResult(type, true)
            }

            override fun onError(msg: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.returnResult(type, false)
                mView.showToastMsg(msg ?: "")
            }
        })
        // For UserImg, params is treated as a local file path and uploaded first; every other code
        // sends params directly as the value.
        when (type) {
            UserImg -> uploadPicture(params, observer)//个人头像
            else -> UserMethod().editUser(hashMapOf("type" to "$type", "value" to params), observer)
        }
        disposeManager.addDispose(observer)
    }

    /**
     * The given observer is used only after the upload returns a non-empty address. If the file
     * lookup, compression or upload fails, the method dismisses the dialog and shows the
     * upload-failed toast, but never calls returnResult.
     */
    private fun uploadPicture(image: String, observer: Observer<BaseResponse>) {
        val file = FileUtil.getFileByPath(image)
        if (file == null) {
            mView.dismissProgressDialog()
            mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
            return
        }

        // Both getDefault and compressToFile may give null, and either case ends as an upload
        // failure.
        val newFile = CompressHelper.getDefault(context)?.compressToFile(file)
        if (newFile == null) {
            mView.dismissProgressDialog()
            mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
            return
        }

        val myObserver = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StringResponse> {
            override fun onNext(data: StringResponse?) {
                // An upload response with empty or null data counts as a failure, so no editUser
                // call is made.
                if (EmptyUtils.isEmpty(data?.data)) {
                    mView.dismissProgressDialog()
                    mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
                    return
                }
                imageHttp = data?.data!!
                // The uploaded address is saved through the same update as the other fields.
                UserMethod().editUser(hashMapOf("type" to "$UserImg", "value" to imageHttp), observer)
            }

            override fun onError(msg: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
            }
        })
        CommonMethod().uploadPicture(newFile, myObserver)
        // Only the upload subscriber is registered here; updateUserInfo registers the outer
        // observer.
        disposeManager.addDispose(myObserver)
    }
}
