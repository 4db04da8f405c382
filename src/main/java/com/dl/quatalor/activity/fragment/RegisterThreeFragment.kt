/*
 * Collects a new password and its confirmation, validates them when the next button is tapped, and
 * hands both to a host listener. The listener comes from onAttach, which requires the host context
 * to implement OnFragmentInteractionListener, or from setListener, and onDetach clears it.
 * ButterKnife binds the views and the click handler in onCreateView and releases them in
 * onDestroyView. While the user types, one shared watcher restyles the next button, but the tap
 * handler still runs its own checks.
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

class RegisterThreeFragment : BaseFragment() {
    @BindView(R.id.edtPwd)
    lateinit var edtPwd: MyEditText
    @BindView(R.id.edtConfirm)
    lateinit var edtConfirm: MyEditText
    private var mListener: OnFragmentInteractionListener? = null
    private var unbinder: Unbinder? = null
    /**
     * True when the matching field holds more than five characters after trimming. Both flags are
     * recomputed on every edit of either field.
     */
    var PASSWORD_STATE1: Boolean = false
    var PASSWORD_STATE2: Boolean = false
    /**
     * Trimmed values captured on the most recent next tap.
     */
    private var password: String? = null
    private var confirm: String? = null
    override fun getResId(): Int {
        return R.layout.fragment_register_three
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
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView: View = super.onCreateView(inflater, container, savedInstanceState)!!
        // The Unbinder is kept so that onDestroyView can release the bindings made here.
        setUnbinder(ButterKnife.bind(this, rootView))
        return super.onCreateView(inflater, container, savedInstanceState)
    }
    override fun initData() {

    }
    override fun initView() {
        // Both fields share one watcher, so the button style always reflects both fields,
        // whichever one changed.
        edtPwd.addTextChangedListener(editclick_pwd)
        edtConfirm.addTextChangedListener(editclick_pwd)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement the interface throws, so the fragment cannot
        // run without a listener from its host.
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder!!.unbind()
    }

    @OnClick(R.id.ivBack, R.id.tvNext)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ivBack -> if (mListener != null) {
                mListener!!.back()
            }
            R.id.tvNext ->{
                // The trim drops leading and trailing characters up to and including the space
                // character, so "  abc123 " becomes "abc123".
                password = edtPwd.text.toString().trim { it <= ' ' }
                confirm=edtConfirm.text.toString().trim { it <= ' ' }
                // The checks run in order and stop at the first failure, so only one toast
                // appears. A length of 5 is rejected, while lengths 6 and 16 pass and 17 fails.
                if (password!!.length<6||password!!.length>16){
                    QuataLorConfigure.ShowToast(context!!, "请输入6-16位字符的密码")
                    return
                }else if (PhoneUtils.containSpecial(password)){
                    QuataLorConfigure.ShowToast(context!!, "密码包含特殊字符")
                    return
                }else if(password!=confirm){
                    QuataLorConfigure.ShowToast(context!!, "两次输入的密码不同")
                    return
                }
                if (mListener!=null){
                    // At this point password and confirm are equal, and "-1" is always sent as the
                    // recommendation argument.
                    mListener!!.commit(password!!,confirm!!,"-1")
                }
            }
        }
    }
    /**
     * A later onAttach overwrites a listener set here, and onDetach clears it.
     */
    fun setListener(mListener: OnFragmentInteractionListener?){
        this.mListener=mListener
    }
    interface OnFragmentInteractionListener {
        fun back()
        fun commit(password:String,confirm:String,recommendation:String)
    }

    private val editclick_pwd: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            val pwdText: String = edtPwd.getText().toString()
            val confirmText: String = edtConfirm.getText().toString()
            // More than five means at least six trimmed characters, and no upper bound is applied
            // here. A 17-character password therefore still gets the active style, but it is
            // rejected on tap.
            PASSWORD_STATE1 = if (pwdText.trim { it <= ' ' }.length > 5) true else false
            PASSWORD_STATE2 = if (confirmText.trim { it <= ' ' }.length > 5) true else false
            // Only the look of the button changes; it is never disabled, so taps are handled
            // whatever the style.
            if (PASSWORD_STATE1 && PASSWORD_STATE2) {
                requireView().findViewById<TextView>(R.id.tvNext)
                        .setBackgroundResource(R.drawable.xp_login_shape)
                requireView().findViewById<TextView>(R.id.tvNext)
                        .setTextColor(resources.getColor(R.color.white))
            } else {
                requireView().findViewById<TextView>(R.id.tvNext)
                        .setBackgroundResource(R.drawable.xp_login_shape1)
                requireView().findViewById<TextView>(R.id.tvNext)
                        .setTextColor(resources.getColor(R.color.login))
            }
        }
    }
}
