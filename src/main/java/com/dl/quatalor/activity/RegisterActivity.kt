/*
 * Runs a three-step phone registration by swapping fragments in one container and sending one
 * server request per step. The first fragment reports a phone number through next(), the second
 * reports a code through commit(code) and the third reports a password through commit(password,
 * confirm, recommendation). Each request is sent on the io scheduler and its JSON reply is handled
 * on the main thread by a matching Observer. Only a reply whose code field is 0 moves the flow
 * forward. The steps must run in order, because later requests read the phone and code fields that
 * earlier steps stored.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.MainActivity
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.fragment.RegisterOneFragment
import com.dl.quatalor.activity.fragment.RegisterThreeFragment
import com.dl.quatalor.activity.fragment.RegisterTwoFragment
import com.dl.quatalor.dao.UserObj
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Serves as the interaction listener for all three registration fragments, so each fragment's
 * callbacks land in this one activity.
 */
class RegisterActivity : BaseActivity(),
    RegisterOneFragment.OnFragmentInteractionListener,
    RegisterTwoFragment.OnFragmentInteractionListener,
    RegisterThreeFragment.OnFragmentInteractionListener{



    /**
     * Assigned in initView; changeFragment dereferences it with !!, so it must run after initView.
     */
    private var fragmentManager: FragmentManager? = null
    /**
     * Reassigned for every fragment change, because a committed transaction cannot be reused.
     */
    private var fragmentTransaction: FragmentTransaction? = null
    private var oneFragment: RegisterOneFragment? = null
    private var twoFragment: RegisterTwoFragment? = null
    private var threeFragment: RegisterThreeFragment? = null

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    override fun getResId(): Int {
        return R.layout.activity_register
    }

    override fun initView(savedInstanceState: Bundle?) {
        fragmentManager = supportFragmentManager
        // The first fragment is added without addToBackStack, so backStackEntryCount is 0 while
        // step one is showing.
        fragmentTransaction = fragmentManager!!.beginTransaction()
        oneFragment = RegisterOneFragment()

        fragmentTransaction!!.add(R.id.layContent, oneFragment!!)
        fragmentTransaction!!.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }
    /**
     * Replaces the current fragment and records the change on the back stack. The last two
     * animations play when that entry is popped, so moving back slides the opposite way.
     */
    private fun changeFragment(fragment: Fragment) {
        fragmentTransaction = fragmentManager!!.beginTransaction()
        fragmentTransaction!!.setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right
        )
                .replace(R.id.layContent, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null)
                .commit()
    }

    private var phone: String? = null

    /**
     * With count 1 (step two showing), popping returns to step one. With count 0, there is nothing
     * to pop, so the activity closes.
     */
    private fun back(count: Int){
        if (count > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }
    /**
     * Final step. The request carries the phone saved by next() and the code saved by
     * commit(code), plus this password.
     */
    override fun commit(password: String, confirm: String, recommendation: String) {
        this.password=password
        val findObservable: Observable<JSONObject>
        findObservable = QuataLorConfigure.userInterface!!.AppRegUser(phone,password,code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        findObservable.subscribe(reguser)
    }

    override fun back() {
        val count = supportFragmentManager.backStackEntryCount
        back(count)
    }

    /**
     * Second step. The code is stored before the request so the final registration call can reuse
     * it.
     */
    override fun commit(code: String) {

        this.code=code
        val findObservable: Observable<JSONObject>
        findObservable = QuataLorConfigure.userInterface!!.AqueryUserCodeREG(phone,code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        findObservable.subscribe(quercode)
    }

    /**
     * First step. The phone is stored here because every later request and the second fragment's
     * arguments read it from this field.
     */
    override fun next(phone: String) {
        this.phone=phone
        val findObservable: Observable<JSONObject>
        findObservable = QuataLorConfigure.userInterface!!.RegisteredState(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        findObservable.subscribe(querusername)
    }

    override fun cancel() {

        finish()
    }
    private var code: String? = null
    private var password: String? = null
    /**
     * Handles the registration reply by showing a wait dialog on subscribe and closing it on every
     * exit path, whether the reply succeeds, fails or errors.
     */
    private var reguser: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@RegisterActivity, "请稍等...")
        }

        override fun onNext(response: JSONObject) {
            try {
                val code = response.getInteger("code")
                // A missing code or any value other than 0 is treated as a rejection, and the
                // server's msg is shown. The early return still runs the finally block, so the
                // dialog closes.
                if (code == null || code.toInt() != 0) {
                    val msg = response.getString("msg")
                    QuataLorConfigure.ShowToast(this@RegisterActivity, msg)
                    return
                }
                val userid = response.getInteger("userid")
                val token = response.getString("token")
                // Replaces the shared user object with a new one holding only the returned id and
                // token.
                QuataLorConfigure.userObj = UserObj()
                QuataLorConfigure.userObj!!.id=userid
                QuataLorConfigure.userObj!!.token=token

                startActivity(Intent(this@RegisterActivity, MainActivity::class.java))
                // Finishing here keeps the back key from returning to the registration screens
                // after the main screen opens.
                finish()
            } catch (e: Exception) {
                QuataLorConfigure.ShowToast(this@RegisterActivity, "注册失败")
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        // onNext's finally does not cover transport errors, so the dialog is closed here
        // separately.
        override fun onError(e: Throwable) {
            Log.v("app", "onError$e")
            QuataLorConfigure.ShowToast(this@RegisterActivity, "连接网络失败")
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
        }
    }
    /**
     * Handles the reply to the phone check. Success builds the second-step fragment and moves to
     * it.
     */
    private val querusername: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@RegisterActivity, "请稍等...")
        }

        override fun onNext(response: JSONObject) {
            try {
                val code = response.getInteger("code")
                if (code == null || code.toInt() != 0) {
                    val msg = response.getString("msg")
                    QuataLorConfigure.ShowToast(this@RegisterActivity, msg)
                    return
                }
                twoFragment=RegisterTwoFragment()

                val bundle = Bundle()
                // The phone reaches the second fragment through its arguments Bundle under the key
                // "phone".
                bundle.putString("phone", phone)
                twoFragment!!.arguments=bundle
                // Without setListener, the new fragment would have no receiver for its
                // commit(code) and back calls.
                twoFragment!!.setListener(this@RegisterActivity)
                changeFragment(twoFragment!!)

            } catch (e: Exception) {
                QuataLorConfigure.ShowToast(this@RegisterActivity, "注册失败")
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app", "onError$e")
            QuataLorConfigure.ShowToast(this@RegisterActivity, "连接网络失败")
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
        }
    }
    /**
     * Handles the reply to the code check. Success moves to the password step.
     */
    private var quercode: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@RegisterActivity, "请稍等...")
        }

        override fun onNext(response: JSONObject) {
            try {
                val code = response.getInteger("code")
                if (code == null || code.toInt() != 0) {
                    val msg = response.getString("msg")
                    QuataLorConfigure.ShowToast(this@RegisterActivity, msg)
                    return
                }
                // A new fragment instance is created on each successful check, so repeating the
                // step pushes a fresh entry onto the back stack.
                threeFragment=RegisterThreeFragment()
                threeFragment!!.setListener(this@RegisterActivity)
                changeFragment(threeFragment!!)


            } catch (e: Exception) {
                QuataLorConfigure.ShowToast(this@RegisterActivity, "注册失败")
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        // As with the other observers, errors are logged under the "app" tag before the toast is
        // shown and the dialog is closed.
        override fun onError(e: Throwable) {
            Log.v("app", "onError$e")
            QuataLorConfigure.ShowToast(this@RegisterActivity, "连接网络失败")
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
        }
    }

    companion object {
        const val HANDLER_GET_CODE_SUCCESS = 1
        const val HANDLER_GET_CODE_FAILED = 2
        private const val TAG = "RegisterActivity"
    }

}
