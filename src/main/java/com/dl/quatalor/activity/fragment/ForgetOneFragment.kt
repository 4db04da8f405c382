/*
 * Collects a phone number and a verification code, then hands them to a host listener. One text
 * watcher is attached to both fields in initView. On every edit it recomputes two readiness flags
 * and restyles tvLogin from them. That styling is visual only, because the click handler validates
 * again with PhoneUtils before calling the listener. The listener is taken from the host context
 * in onAttach, can be replaced through setListener and is cleared in onDetach, so clicks after
 * detach reach nobody.
 */
package com.dl.quatalor.activity.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder

import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseFragment
import com.dl.quatalor.activity.view.MyEditText
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.PhoneUtils

/**
 * 忘记密码修改第一页
 */
class ForgetOneFragment : BaseFragment() {

    /**
     * 输入手机号
     */
    @BindView(R.id.edtPhone)
    lateinit var edtPhone: MyEditText

    /**
     * 验证码
     */
    @BindView(R.id.edtCode)
    lateinit var edtCode: MyEditText

    /**
     * Both are filled only inside onViewClicked, right before they are used; reading either before
     * a click would throw because they are lateinit.
     */
    private lateinit var phone: String
    private lateinit var code: String

    /**
     * 黄油刀控件绑定
     */
    private var unbinder: Unbinder? = null
    /**
     * The watcher writes this on each edit; it is true when the trimmed phone is longer than ten
     * characters, so 11 characters gives true and 10 gives false.
     */
    var USERNAME_STATE = false
    /**
     * True once the trimmed code has at least one character.
     */
    var CODE_STATE = false

    override fun getResId(): Int {
        return R.layout.fragment_forget_one
    }

    override fun getUnbinder(): Unbinder? {
        return unbinder
    }

    override fun setUnbinder(unbinder: Unbinder?) {
        this.unbinder = unbinder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

     override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val bindView = super.onCreateView(inflater, container, savedInstanceState)
        unbinder = ButterKnife.bind(this, bindView!!)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * 不需要实现
     */
    override fun initData() {
    }

    override fun initView() {
        // The same watcher serves both fields, so editing either one re-reads both texts and the
        // button style always reflects the pair.
        edtPhone.addTextChangedListener(editclick_phone)
        edtCode.addTextChangedListener(editclick_phone)
    }

    /**
     * 输入变化时根据手机号和验证码刷新按钮状态
     */
    private val editclick_phone = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            val mobile = edtPhone.text.toString()
            val codeText = edtCode.text.toString()
            // Trimming with it <= ' ' strips only leading and trailing spaces and control
            // characters; inner spaces still count toward the length.
            USERNAME_STATE = mobile.trim { it <= ' ' }.length > 10
            CODE_STATE = codeText.trim { it <= ' ' }.length > 0
            if (USERNAME_STATE && CODE_STATE) {
                // When both flags are true, tvLogin gets the active drawable and white text; any
                // other combination falls back to the inactive look.
                requireView().findViewById<TextView>(R.id.tvLogin).setBackgroundResource(R.drawable.xp_login_shape)
                requireView().findViewById<TextView>(R.id.tvLogin).setTextColor(resources.getColor(R.color.white))
            } else {
                requireView().findViewById<TextView>(R.id.tvLogin).setBackgroundResource(R.drawable.xp_login_shape1)
                requireView().findViewById<TextView>(R.id.tvLogin).setTextColor(resources.getColor(R.color.login))
            }
        }
    }

    private var mListener: OnFragmentInteractionListener? = null

    interface OnFragmentInteractionListener {
        fun getCode(phone: String, textView: TextView)
        fun next(phone: String, code: String)
        fun exit()
    }

    fun setListener(mListener: OnFragmentInteractionListener?) {
        this.mListener = mListener
    }

    /**
     * 使用黄油刀必须要重写
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (unbinder != null) {
            // Releases the views bound in onCreateView; if no unbinder was stored, this method
            // throws NullPointerException instead.
            unbinder?.unbind()
        } else {
            throw NullPointerException()
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement the interface, otherwise attaching fails with a
        // RuntimeException.
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    @OnClick(*[R.id.ivBack, R.id.tvCode, R.id.tvLogin])
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ivBack -> {
                if (mListener != null) {
                    mListener!!.exit()
                }
            }
            R.id.tvLogin -> {
                phone = edtPhone.text.toString().trim { it <= ' ' }
                code = edtCode.text.toString().trim { it <= ' ' }
                // Each check returns early after its toast, so next is called only when the phone
                // passes isMobileNO and isNull does not judge the code empty.
                if (!PhoneUtils.isMobileNO(phone)) {
                    QuataLorConfigure.ShowToast(requireContext(), "请输入正确的手机号")
                    return
                }
                if (PhoneUtils.isNull(code)) {
                    QuataLorConfigure.ShowToast(requireContext(), "请输入验证码")
                    return
                }
                if (mListener != null) {
                    mListener!!.next(phone, code)
                }
            }
            R.id.tvCode -> {
                // Requesting a code needs only a valid phone; the tvCode view found in the
                // fragment's root is passed along with it.
                phone = edtPhone.text.toString().trim { it <= ' ' }
                if (!PhoneUtils.isMobileNO(phone)) {
                    QuataLorConfigure.ShowToast(requireContext(), "请输入正确的手机号")
                    return
                }
                if (mListener != null) {
                    mListener!!.getCode(phone, requireView().findViewById(R.id.tvCode))
                }
            }
        }
    }
}
