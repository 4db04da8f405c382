package com.dl.quatalor.activity.view

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout

import com.dl.quatalor.R
import com.dl.quatalor.service.QuataLorConfigure

import java.io.File

/**
 * context1 is kept apart from the Dialog's own context: the WEIXINICON fallback uses context1,
 * while sharing uses getContext().
 */
class FenXiangDowDialog(private val context1: Context, private val activity: Activity, private val path: String) : Dialog(context1, R.style.MyDialog), View.OnClickListener {
    lateinit var line_dissmdialog: LinearLayout
    lateinit var line_queren: LinearLayout
    lateinit var lien_haoyou: LinearLayout
    lateinit var lien_pyquan: LinearLayout

    init {
        val inflater = LayoutInflater.from(getContext())
        // Inflated with a null parent, so the root's XML layout params are not applied;
        // windowDeploy sizes the window instead.
        val outerView = inflater.inflate(R.layout.fenxiang_dialog, null)
        line_dissmdialog = outerView.findViewById(R.id.line_dissmdialog)
        line_queren = outerView.findViewById<LinearLayout>(R.id.line_queren)
        lien_haoyou = outerView.findViewById(R.id.lien_haoyou)
        lien_pyquan = outerView.findViewById(R.id.lien_pyquan)

        setContentView(outerView)
        windowDeploy(0, 0)
        setCanceledOnTouchOutside(true)
        line_queren.setOnClickListener(this)
        line_dissmdialog.setOnClickListener(this)
        lien_pyquan.setOnClickListener(this)
        lien_haoyou.setOnClickListener(this)
    }

    /**
     * Makes the window a full-width, content-height sheet pinned to the bottom with the menu
     * animation; the !! relies on a constructed Dialog always having a window.
     */
    fun windowDeploy(x: Int, y: Int) {
        val window = window!!
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(MATCH_PARENT, WRAP_CONTENT)
        window.setWindowAnimations(R.style.main_menu_animstyle)
    }

    override fun onClick(v: View) {
        // Both the dismiss row and the confirm row only close the dialog; neither starts a share.
        if (v === line_dissmdialog || v === line_queren) {
            dismiss()
        } else if (v === lien_haoyou) {
            // lien_haoyou passes false, which fenxiang routes to shareImageToWeChatFriend and the
            // ShareToTimeLineUI component; lien_pyquan passes true and reaches ShareImgUI.
            fenxiang(false)
        } else if (v === lien_pyquan) {
            fenxiang(true)
        }
    }

    private fun fenxiang(state: Boolean) {
        if (state) {
            // Passes the Dialog's getContext(), not context1, so the chooser is started from the
            // dialog's context; the NEW_TASK flag set in shareImage lets that start work from a
            // non-Activity context.
            shareImageToWeChat(context, path)
        } else {
            shareImageToWeChatFriend(context, path)
        }
    }

    fun shareImageToWeChatFriend(context: Context, path: String?) {
        // When QuataLorConfigure.WEIXINICON is false, no intent is built.
        // QuataLorConfigure.WeiXinApp is called with the constructor context instead.
        if (!QuataLorConfigure.WEIXINICON) {
            QuataLorConfigure.WeiXinApp(context1)
            return
        }
        shareImage(context, path, null, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")
    }

    fun shareImageToWeChat(context: Context, path: String?) {
        if (!QuataLorConfigure.WEIXINICON) {
            QuataLorConfigure.WeiXinApp(context1)
            return
        }
        shareImage(context, path, null, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
    }

    /**
     * Either path or pathList must be non-null, and path wins when both are given. Both callers in
     * this class pass null for pathList, so they always take the single-file ACTION_SEND branch.
     * When pkg and cls are both set, the intent is pinned to that exact component, for example
     * com.tencent.mm with ShareImgUI. The com.sina.weibo package is the exception: it only sets
     * the package and ignores cls.
     */
    private fun shareImage(context: Context, path: String?, pathList: List<String>?, pkg: String?, cls: String?) {
        if (path == null && pathList == null) {
            QuataLorConfigure.ShowToast(context, "找不到您要分享的图片文件")
            return
        }

        checkFileUriExposure()

        // Any exception thrown while building or starting the intent is caught and turned into a
        // generic failure toast instead of propagating.
        try {
            if (path != null) {
                val intent = Intent()
                if (pkg != null && cls != null) {
                    if (pkg == "com.sina.weibo") {
                        intent.setPackage(pkg)
                    } else {
                        val comp = ComponentName(pkg, cls)
                        intent.component = comp
                    }
                }
                intent.action = Intent.ACTION_SEND
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(path)))
                intent.type = "image/*"
                context.startActivity(Intent.createChooser(intent, "分享"))
            } else {
                val uris = ArrayList<Uri>()
                for (i in pathList!!.indices) {
                    uris.add(Uri.fromFile(File(pathList[i])))
                }
                val intent = Intent()
                if (pkg != null && cls != null) {
                    if (pkg == "com.sina.weibo") {
                        intent.setPackage(pkg)
                    } else {
                        val comp = ComponentName(pkg, cls)
                        intent.component = comp
                    }
                }
                intent.action = Intent.ACTION_SEND_MULTIPLE
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.type = "image/*"
                context.startActivity(Intent.createChooser(intent, "分享"))
            }
        } catch (e: Exception) {
            QuataLorConfigure.ShowToast(context, "分享失败，未知错误")
        }

    }

    /**
     * Compares the name against every installed package in turn; returns false when the list is
     * null or empty, or when no name matches exactly.
     */
    fun isAppInstall(context: Context, appPackageName: String): Boolean {
        val packageManager = context.packageManager
        val packages = packageManager.getInstalledPackages(0)
        if (packages != null) {
            val count = packages.size
            for (i in 0..count - 1) {
                if (appPackageName == packages[i].packageName) {
                    return true
                }
            }
        }
        return false
    }

    // Replaces the VM policy so that file:// URIs can be handed to other apps
    private fun checkFileUriExposure() {
        // Runs only on API 18 and up; on older versions the current VM policy is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            builder.detectFileUriExposure()
        }
    }

}
