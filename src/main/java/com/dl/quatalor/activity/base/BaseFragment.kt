/*
 * Gives fragments a shared view setup: onCreateView inflates the subclass layout, binds it with
 * ButterKnife, then calls initView and initData in that order, and onDetach releases the binding.
 */
package com.dl.quatalor.activity.base

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import butterknife.Unbinder

abstract class BaseFragment : Fragment() {
    protected var rootView: View? = null
    private var unbinder: Unbinder? = null
    open fun getUnbinder(): Unbinder? = unbinder
    open fun setUnbinder(unbinder: Unbinder?) { this.unbinder = unbinder }
    protected var message = Message()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = LayoutInflater.from(activity).inflate(
                getResId(), container, false)
        unbinder = ButterKnife.bind(this, rootView!!)
        initView()
        initData()
        return rootView
    }

    override fun onDetach() {
        super.onDetach()
        try {
            // If onCreateView never ran, unbinder is null and the resulting exception is caught
            // along with any unbind failure.
            unbinder!!.unbind()
        } catch (e: Exception) {
        }
    }

    protected abstract fun getResId(): Int
    protected abstract fun initView()
    protected abstract fun initData()
}
