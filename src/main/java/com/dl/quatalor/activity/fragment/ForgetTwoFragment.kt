/*
 * Collects a new password and its confirmation, then hands both to a host listener. A single
 * watcher on both fields marks tvFinish as active once each trimmed entry reaches six characters.
 * That is only styling: the click handler checks the length range, special characters via
 * PhoneUtils and equality before calling finish. The listener comes from the host in onAttach, may
 * be replaced by setListener and is dropped in onDetach, after which taps are ignored.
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
 * 忘记密码修改第二页
 */
class ForgetTwoFragment : BaseFragment() {

    /**
     * 输入密码
     */
    @BindView(R.id.edtPwd)
    lateinit var edtPwd: MyEditText

    /**
     * 确认密码
     */
    @BindView(R.id.edtConfirm)
    lateinit var edtConfirm: MyEditText

    /**
     * Both are assigned only in the tvFinish branch of onViewClicked, just before validation reads
     * them.
     */
    private lateinit var password: String
    private lateinit var confirm: String

    /**
     * 黄油刀控件绑定
     */
    private var unbinder: Unbinder? = null
    /**
     * PASSWORD_STATE tracks the password field and CONFIRM_STATE the confirmation field.
     */
    var PASSWORD_STATE = false
    var CONFIRM_STATE = false

    override fun getResId(): Int {
        return R.layout.fragment_forget_two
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


    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val bindView = super.onCreateView(inflater, container, savedInstanceState)
        unbinder = ButterKnife.bind(this, bindView!!)
        return  super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * 不需要实现
     */
    override fun initData() {
    }

    override fun initView() {
        // Both fields share one watcher, so changing either one re-evaluates both lengths
        // together.
        edtPwd.addTextChangedListener(editclick_pwd)
        edtConfirm.addTextChangedListener(editclick_pwd)
    }

    /**
     * 输入变化时根据密码和确认密码刷新按钮状态
     */
    private val editclick_pwd = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            val pwdText = edtPwd.text.toString()
            val confirmText = edtConfirm.text.toString()
            // Only the lower bound is checked here, so a 20-character password still shows the
            // active style; the 16-character upper bound is enforced only on click.
            PASSWORD_STATE = pwdText.trim { it <= ' ' }.length >= 6
            CONFIRM_STATE = confirmText.trim { it <= ' ' }.length >= 6
            // For example, "abc123" and "abc12" give true and false, so the inactive style is used
            // even though the first field is long enough.
            if (PASSWORD_STATE && CONFIRM_STATE) {
                requireView().findViewById<TextView>(R.id.tvFinish).setBackgroundResource(R.drawable.xp_login_shape)
                requireView().findViewById<TextView>(R.id.tvFinish).setTextColor(resources.getColor(R.color.white))
            } else {
                requireView().findViewById<TextView>(R.id.tvFinish).setBackgroundResource(R.drawable.xp_login_shape1)
                requireView().findViewById<TextView>(R.id.tvFinish).setTextColor(resources.getColor(R.color.login))
            }
        }
    }

    private var mListener: OnFragmentInteractionListener? = null

    interface OnFragmentInteractionListener {
        fun finish(pwd: String, confirm: String)

        fun back()
    }

    fun setListener(mListener: OnFragmentInteractionListener?) {
        this.mListener = mListener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement the interface throws a RuntimeException
        // naming that context.
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * 使用黄油刀必须要重写
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (unbinder != null) {
            // Unbinds the ButterKnife views; with no stored unbinder, a NullPointerException is
            // thrown.
            unbinder?.unbind()
        } else {
            throw NullPointerException()
        }
    }

    @OnClick(*[R.id.ivBack, R.id.tvFinish])
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ivBack -> {
                if (mListener != null) {
                    mListener!!.back()
                }
            }
            R.id.tvFinish -> {
                password = edtPwd.text.toString().trim { it <= ' ' }
                confirm = edtConfirm.text.toString().trim { it <= ' ' }
                // An empty entry also fails length < 6; valid lengths are 6 through 16 inclusive,
                // so "abcde" and a 17-character entry both show the same toast.
                if (password.isEmpty() || password.length < 6 || password.length > 16) {
                    QuataLorConfigure.ShowToast(requireContext(), "请输入6-16位字符的密码")
                    return
                }
                // The checks run in a fixed order and each returns after its toast, so only the
                // first failing rule is reported.
                if (PhoneUtils.containSpecial(password)) {
                    QuataLorConfigure.ShowToast(requireContext(), "密码包含特殊字符")
                    return
                }
                // The comparison uses the trimmed texts, so "abc123 " and "abc123" count as equal.
                if (password != confirm) {
                    QuataLorConfigure.ShowToast(requireContext(), "两次输入的密码不同")
                    return
                }
                if (mListener != null) {
                    // Both values are passed even though they are equal at this point.
                    mListener!!.finish(password, confirm)
                }
            }
        }
    }
}
