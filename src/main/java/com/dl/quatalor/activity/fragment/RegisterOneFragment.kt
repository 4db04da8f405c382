/*
 * First registration step: it collects a phone number and hands it to the host activity. A
 * TextWatcher restyles the Next button once the trimmed input passes 10 characters. A tap on Next
 * validates the number with PhoneUtils.isMobileNO before calling the listener's next. The host
 * must implement OnFragmentInteractionListener, or attaching fails. Two links open web pages in
 * WebViewActivity.
 */
package com.dl.quatalor.activity.fragment

import android.content.Context
import android.content.Intent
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
import com.dl.quatalor.activity.WebViewActivity
import com.dl.quatalor.activity.base.BaseFragment
import com.dl.quatalor.activity.view.MyEditText
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.PhoneUtils

public class RegisterOneFragment : BaseFragment() {
    /**
     * Set from the host context in onAttach and cleared in onDetach. The null checks mean a tap
     * after detach calls nothing.
     */
    private var mListener: RegisterOneFragment.OnFragmentInteractionListener? = null

    /**
     * Filled by ButterKnife.bind in onCreateView. Being lateinit, it throws if read before
     * binding.
     */
    @BindView(R.id.edtPhone)
    lateinit var edtPhone: MyEditText
    @BindView(R.id.tvNext)
    lateinit var tvNext: TextView
    private var unbinder: Unbinder? = null
    /**
     * Assigned only when Next is tapped and the trimmed number is read.
     */
    private lateinit var phone: String


    override fun getUnbinder(): Unbinder? {
        return unbinder
    }

    override fun setUnbinder(unbinder: Unbinder?) {
        this.unbinder = unbinder
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getResId(): Int {
        return R.layout.fragment_register_one
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        unbinder = ButterKnife.bind(this, super.onCreateView(inflater, container, savedInstanceState)!!)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initView() {
        // edtPhone must already be bound when this runs, or the lateinit access throws.
        edtPhone.addTextChangedListener(editclick_phone)
    }

    private val editclick_phone = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        // The text is re-read from edtPhone rather than from s. Only the button's look changes
        // here; the button stays clickable either way.
        override fun afterTextChanged(s: Editable) {
            val phoneText = edtPhone.getText()
                .toString()
            // The trim drops leading and trailing characters up to and including space. Eleven or
            // more remaining characters, such as "13800138000", switch to the active style. Ten or
            // fewer switch back.
            if (phoneText.trim { it <= ' ' }.length > 10) {
                tvNext.setBackgroundResource(R.drawable.xp_login_shape)
                tvNext.setTextColor(resources.getColor(R.color.white))
            } else {
                tvNext.setBackgroundResource(R.drawable.xp_login_shape1)
                tvNext.setTextColor(resources.getColor(R.color.login))
            }
        }
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Failing here surfaces a host without the interface at attach time rather than at the
        // first tap.
        if (context is RegisterOneFragment.OnFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun initData() {

    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder!!.unbind()
    }

    @OnClick(R.id.ivBack, R.id.tvNext, R.id.tvRole, R.id.tvPolicy, R.id.tvProtocol)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ivBack -> if (mListener != null) {
                mListener!!.cancel()
            }
            R.id.tvNext -> {

                // The same trim as the watcher is used here. If isMobileNO rejects the number, a
                // toast is shown and next is not called.
                phone = edtPhone.getText().toString().trim { it <= ' ' }
                if (!PhoneUtils.isMobileNO(phone)) {
                    QuataLorConfigure.ShowToast(context!!, "请输入正确的手机号")
                    return
                }

                if (mListener != null) {
                    mListener!!.next(phone)
                }

            }
            R.id.tvPolicy -> {
                var intent = Intent(activity, WebViewActivity::class.java)
                // Uses the same page path as tvProtocol; only the title extra differs.
                intent.putExtra("url", QuataLorConfigure.URL_Mall + "/fubens.html")
                intent.putExtra("title", "橙果隐私政策")
                startActivity(intent)

            }
            R.id.tvProtocol -> {
                var intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("url", QuataLorConfigure.URL_Mall + "/fubens.html")
                intent.putExtra("title", "橙果电商许可与服务协议")
                startActivity(intent)
            }
        }
    }


    /**
     * Contract for the host activity: cancel is called for the back button, and next receives the
     * trimmed, validated phone number.
     */
    interface OnFragmentInteractionListener {
        fun cancel()//取消

        fun next(phone: String)//下一步
    }

}
