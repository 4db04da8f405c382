/*
 * Shows the signed-in user's profile and sends taps on its rows to other screens. All data comes
 * from the shared QuataLorConfigure.userObj, which must be set before this fragment resumes.
 * UpdateUser fetches fresh user info on the io scheduler and delivers it on the main thread to the
 * userInfo observer. On success, that observer replaces the shared object and calls setData to
 * redraw. ButterKnife binds the @OnClick handlers in onCreateView and releases them in
 * onDestroyView.
 */
package com.dl.quatalor.activity.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.CollectionActivity
import com.dl.quatalor.activity.FriendsDynamicActivity
import com.dl.quatalor.activity.PaymentWalletActivity
import com.dl.quatalor.activity.ReceivablesQRCodeActivity
import com.dl.quatalor.activity.SetupActivity
import com.dl.quatalor.activity.SpMyUserActivity
import com.dl.quatalor.activity.UserInfoActivity
import com.dl.quatalor.activity.VideoActivity
import com.dl.quatalor.activity.base.BaseFragment
import com.dl.quatalor.activity.view.SaoMaDiaLog
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.UserObj
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

public class MineFragment : BaseFragment() {
    /**
     * Holds the binding from onCreateView; setUnbinder can also replace it. onDestroyView
     * dereferences it with !!, so it must be non-null by then.
     */
    private var unbinder: Unbinder? = null

    /**
     * Receives UpdateUser's response. Because of observeOn(mainThread), onNext runs on the UI
     * thread, so setData can touch views directly.
     */
    private val userInfo = object : Observer<JSONObject> {

        override fun onError(e: Throwable) {
            Log.v("app", "onError" + e)
        }
        override fun onNext(jsonObject: JSONObject) {
            try {
                // getInteger yields null when the response has no "code" key; a null code falls
                // through to the final branch and toasts "msg".
                var code: Int? = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    // The whole response is parsed into UserObj, so its fields are read from the
                    // top-level keys of the response. Any screen reading QuataLorConfigure.userObj
                    // afterwards sees the new values.
                    QuataLorConfigure.userObj =
                    JSON.parseObject(jsonObject.toJSONString(), UserObj::class.java)
                    setData()

                } else if (code != null && code == 10000) {
                    // The username still comes from the previously stored user, because userObj is
                    // only replaced on code 0.
                    ShowLogOut(
                        context!!,
                        activity!!,
                        QuataLorConfigure.userObj!!.username
                    )
                } else {
                    QuataLorConfigure.ShowToast(context!!, jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
            }
        }

        override fun onSubscribe(d: Disposable) {
        }
        override fun onComplete() {}
    }

    @OnClick(R.id.ll_shoucang)
    fun shoucang() {
        startActivity(Intent(context, CollectionActivity::class.java))
    }

    @OnClick(R.id.ll_Change)
    fun dongtai() {
        var intent = Intent(context, FriendsDynamicActivity::class.java)
        // If FriendsDynamicActivity is already in the task, the activities above it are closed and
        // that instance is brought forward rather than another being stacked.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // The user's id is passed as a string under "type", for example id 42 becomes "42".
        intent.putExtra("type", QuataLorConfigure.userObj!!.id.toString() + "")
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getResId(): Int {
        return R.layout.fragment_mine
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        unbinder = ButterKnife.bind(this, super.onCreateView(inflater, container, savedInstanceState)!!)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initView() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun initData() {

    }

    fun update1() {
        // A request is made only when the stored balance is exactly 0.0 or the avatar image is
        // empty. For example, money 12.5 with a set image sends no request.
        if (QuataLorConfigure.userObj!!.money == 0.0 || QuataLorConfigure.userObj!!.image == "") {
            UpdateUser()
        }
    }


    /**
     * 获取最新用户信息
     */
    fun UpdateUser() {
        // Passes id, token, latitude and longitude as strings. The call runs on Schedulers.io(),
        // and the result goes to userInfo on the main thread.
        QuataLorConfigure.userInterface!!.ChatGetUserInfo(
            QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token,
            QuataLorConfigure.userObj!!.latitude.toString() + "",
            QuataLorConfigure.userObj!!.longitude.toString() + ""
        )
            .subscribeOn(Schedulers.io())  //转换调度器
            .observeOn(AndroidSchedulers.mainThread())    //转换调度器
            .subscribe(userInfo)

    }

    private fun setData() {
        // The avatar URL is loaded with the shared request options from
        // QuataLorConfigure.GETRequestOptionsYuan(). The !! there requires that method to return
        // non-null.
        Glide.with(context!!).load(QuataLorConfigure.userObj!!.image)
            .apply(QuataLorConfigure.GETRequestOptionsYuan()!!)
            .into(requireView().findViewById<ImageView>(R.id.ivAvatar))
        requireView().findViewById<TextView>(R.id.tvNickname).text = QuataLorConfigure.userObj!!.name

        // The selected state of the nickname view follows sex: 0 clears it and 1 sets it. Any
        // other value leaves whatever state the view already had.
        when (QuataLorConfigure.userObj!!.sex) {
            0 -> requireView().findViewById<TextView>(R.id.tvNickname).isSelected = false
            1 -> requireView().findViewById<TextView>(R.id.tvNickname).isSelected = true
        }
        requireView().findViewById<TextView>(R.id.tvLevel).text = "账号: " + QuataLorConfigure.userObj!!.username
        // Levels 1 to 5 pick drawables level_1 to level_5 for ivQrCode. Any other level leaves the
        // previous image in place.
        when (QuataLorConfigure.userObj!!.level) {
            1 -> requireView().findViewById<ImageView>(R.id.ivQrCode).setImageResource(R.drawable.level_1)
            2 -> requireView().findViewById<ImageView>(R.id.ivQrCode).setImageResource(R.drawable.level_2)
            3 -> requireView().findViewById<ImageView>(R.id.ivQrCode).setImageResource(R.drawable.level_3)
            4 -> requireView().findViewById<ImageView>(R.id.ivQrCode).setImageResource(R.drawable.level_4)
            5 -> requireView().findViewById<ImageView>(R.id.ivQrCode).setImageResource(R.drawable.level_5)
        }
    }


    override fun onDetach() {
        super.onDetach()
    }

    override fun getUnbinder(): Unbinder? {
        return unbinder
    }

    override fun setUnbinder(unbinder: Unbinder?) {
        this.unbinder = unbinder

    }

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder!!.unbind()
    }

    @OnClick(
        R.id.layTop,
        R.id.lien_main5_payment,
        R.id.lay_login,
        R.id.linemain5_shezhi,
        R.id.line_video,
        R.id.line_erwm,
        R.id.line_fenxiang,
        R.id.ll_user
    )
    /**
     * One handler serves eight views, chosen by view.id. Both lay_login and layTop open the user
     * info screen for a result.
     */
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.lien_main5_payment -> startActivity(
                Intent(context,
                    PaymentWalletActivity::class.java)
            )
            R.id.lay_login, R.id.layTop -> {
                startActivityForResult(
                    Intent(context, UserInfoActivity::class.java),
                    REQUEST_MODIFY_USER_INFO
                )
            }
            R.id.linemain5_shezhi -> startActivity(
                Intent(
                    context,
                    SetupActivity::class.java
                )
            )
            R.id.line_video -> startActivity(
                Intent(
                    context,
                    VideoActivity::class.java
                )
            )
            R.id.line_erwm -> startActivity(
                Intent(
                    context,
                    ReceivablesQRCodeActivity::class.java
                )
            )
            R.id.line_fenxiang -> SaoMaDiaLog(activity!!, context!!).ShowDialog(
                requireView().findViewById<LinearLayout>(R.id.line_fenxiang)
            )
            // The row's target depends on level. Level 2 or higher opens SpMyUserActivity, while
            // level 1 or lower falls back to the same user info screen as layTop, for example
            // level 1 goes to UserInfoActivity.
            R.id.ll_user -> if (QuataLorConfigure.userObj!!.level > 1) {
                startActivity(
                    Intent(
                        context,
                        SpMyUserActivity::class.java
                    )
                )
            } else {
                startActivityForResult(
                    Intent(context, UserInfoActivity::class.java),
                    REQUEST_MODIFY_USER_INFO
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Every resume redraws from QuataLorConfigure.userObj, which must already be set, or the !!
        // throws. This also picks up changes made in screens opened from here.
        setData()
    }
    /**
     * Bound to lay_bq with an empty body, so tapping that view has no effect.
     */
    @OnClick(R.id.lay_bq)
    fun biaoqing() {
    }

    companion object {

        private const val TAG = "MineFragment"

        /**
         * Request code shared by both startActivityForResult calls that open UserInfoActivity.
         */
        private const val REQUEST_MODIFY_USER_INFO = 101

    }
}
