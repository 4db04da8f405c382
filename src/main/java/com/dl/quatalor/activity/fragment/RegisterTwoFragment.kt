/*
 * Shows the phone number passed in the arguments and collects a verification code, which it hands
 * to a host listener when the commit button is tapped. The listener comes from onAttach, which
 * requires the host to implement OnFragmentInteractionListener, or from setListener, and it is
 * cleared on detach. ButterKnife binds the views in onCreateView and unbinds them in
 * onDestroyView. A watcher on the code field restyles the commit button as the user types.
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

class RegisterTwoFragment : BaseFragment() {
    @BindView(R.id.edtCode)
    lateinit var edtCode: MyEditText
    private var mListener: OnFragmentInteractionListener? = null
    private var unbinder: Unbinder? = null
    /**
     * Read from the "phone" argument in initView and used only for display.
     */
    private var phone: String? = null
    @BindView(R.id.tvPhone_nub)
    lateinit var tvPhone_nub:TextView
    private var code: String?=null
    override fun getResId(): Int {
        return R.layout.fragment_register_two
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
        // The stored Unbinder is what onDestroyView later uses to release these bindings.
        setUnbinder(ButterKnife.bind(this, rootView))
        return super.onCreateView(inflater, container, savedInstanceState)
    }
    override fun initData() {

    }
    override fun initView() {
        // The fragment must be created with an arguments Bundle; the phone value is shown with a
        // "+86 " prefix, so "13800000000" displays as "+86 13800000000".
        phone=arguments!!.getString("phone")
        tvPhone_nub.text = "+86 $phone"
        edtCode.addTextChangedListener(editclick_code)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            // Attaching to a host that does not implement the interface throws, so the host must
            // provide the listener.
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

    @OnClick(R.id.ivBack, R.id.tvCommit)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ivBack -> if (mListener != null) {
                mListener!!.back()
            }
            R.id.tvCommit -> {
                // The code is trimmed of leading and trailing characters up to and including the
                // space character before it is checked.
                code=edtCode.text.toString().trim { it <= ' ' }
                // Emptiness is judged by PhoneUtils.isNull, and it is the only check made here. A
                // code shorter than the six characters that the watcher treats as ready is still
                // passed on.
                if (PhoneUtils.isNull(code)){
                    QuataLorConfigure.ShowToast(context!!,"请先输入验证码")
                    return
                }
                if (mListener!=null)
                    // Only the trimmed code reaches the listener; the phone number is not passed.
                    mListener!!.commit(code!!)
            }
        }
    }
    /**
     * A later onAttach overwrites a listener set here.
     */
    fun setListener(mListener: OnFragmentInteractionListener?){
        this.mListener=mListener
    }
    interface OnFragmentInteractionListener {
        fun back()
        fun commit(code:String)
    }

    private val editclick_code: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            val codeText: String = edtCode.getText().toString()
            // Six or more trimmed characters give the active style, so "12345" stays inactive and
            // "123456" turns active. The button stays clickable either way.
            if (codeText.trim { it <= ' ' }.length > 5) {
                requireView().findViewById<TextView>(R.id.tvCommit)
                        .setBackgroundResource(R.drawable.xp_login_shape)
                requireView().findViewById<TextView>(R.id.tvCommit)
                        .setTextColor(resources.getColor(R.color.white))
            }else{
                requireView().findViewById<TextView>(R.id.tvCommit)
                        .setBackgroundResource(R.drawable.xp_login_shape1)
                requireView().findViewById<TextView>(R.id.tvCommit)
                        .setTextColor(resources.getColor(R.color.login))
            }
        }
    }
}
