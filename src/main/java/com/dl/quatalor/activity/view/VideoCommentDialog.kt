/*
 * Shows a full-width dialog at the bottom of the screen where the user types text for a video and
 * sends it through CollectionPresenterImp. The constructor inflates the layout, adds a text
 * watcher that updates the counter and the send label's state, and sets the send handler. When
 * type is 0 the text goes out with videoid via VideoReplyComment. Otherwise it goes out with
 * commentid and type via VideoReplyCommentItem, and the hint shows user_name. On success a Message
 * is posted to handle_mess and the dialog closes; on failure a toast is shown, and a login failure
 * calls ShowLogOut.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dl.quatalor.R
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.video.presenter.CollectionPresenterImp
import com.dl.quatalor.video.view.CollectionView

class VideoCommentDialog(
    var context1: Context,
    var activity: Activity,
    var videoid: String,
    var handle_mess: Handler,
    var type: Int,
    var commentid: Int,
    var user_name: String
) : Dialog(context1, R.style.MyDialog3), View.OnClickListener {

    lateinit var textview_fabiao: TextView;
    lateinit var edittext_pinglun1: EditText;
    lateinit var textview_nubmer1: TextView;

    init {
        // The layout is inflated with no parent, so its root layout params are not applied; the
        // window size is set in windowDeploy instead.
        val mDialogView = LayoutInflater.from(context).inflate(R.layout.videocomment_dialog, null)
         textview_fabiao = mDialogView.findViewById(R.id.textview_fabiao)
         edittext_pinglun1 = mDialogView.findViewById(R.id.edittext_pinglun1)
         textview_nubmer1 = mDialogView.findViewById(R.id.textview_nubmer1)

        setContentView(mDialogView)

        windowDeploy(0,0);
        // 设置点击外围解散
        setCanceledOnTouchOutside(true)
        edittext_pinglun1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }
            override fun onTextChanged(
                p0: CharSequence,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            // The label text and colour track whether there is anything worth sending, so they
            // change on every edit, including pastes and deletions.
            override fun afterTextChanged(p0: Editable) {
                val  comment = edittext_pinglun1.getText().toString();
               // Text that is only whitespace counts as empty, because trim removes every char up
               // to and including space. For example, "   " shows 0/100 and a grey, unselected
               // label. The counter uses the untrimmed length, so " ab" shows 3/100.
               if ( (comment.trim { it <= ' ' }).length>0){
                   textview_nubmer1.setText(comment.length.toString()+"/100");
                   textview_fabiao.isSelected = true
                   textview_fabiao.setTextColor(context1.resources.getColor(R.color.white))
               }else{
                   textview_nubmer1.setText("0/100");
                   textview_fabiao.isSelected = false
                   textview_fabiao.setTextColor(context1.resources.getColor(R.color.base_bebfc1))
               }
            }


        })

        // The hint is changed only for replies; when type is 0 the layout's own hint stays.
        if (type != 0) {
            edittext_pinglun1.setHint("回复:" + user_name)
        }
        textview_fabiao.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val  comment = edittext_pinglun1.getText().toString();
                // This applies the same trim rule as the watcher, so empty or whitespace-only text
                // sends nothing and the dialog stays open.
                if ((comment.trim { it <= ' ' }).length == 0) return

                if (type == 0) {
                    var commentPresenter = CollectionPresenterImp(object :
                        CollectionView {
                        override fun Success(type: Int) {
                            val b = Bundle()
                            // The handler gets the video under the key itemid as an Int, so
                            // videoid must parse as an integer here.
                            b.putInt("itemid", videoid.toInt())
                            val msg1 = Message()
                            msg1.data = b
                            handle_mess.sendMessage(msg1);
                            // The dialog closes only on success, so after a failure the typed text
                            // is still there to resend.
                            dismiss();
                        }

                        override fun Fail(message: String) {
                            QuataLorConfigure.ShowToast(context, message)
                        }

                        override fun LoginFailure() {
                            // On a login failure the dialog stays open, and the stored username is
                            // passed to ShowLogOut.
                            ShowLogOut(context, activity, QuataLorConfigure.userObj!!.getUsername()!!)
                        }

                        override fun onError(message: String) {
                            QuataLorConfigure.ShowToast(context, message)
                        }
                    })
                    // The user id and token come from the logged-in user, followed by the video id
                    // and the raw, untrimmed text.
                    commentPresenter.VideoReplyComment(
                        QuataLorConfigure.userObj!!.getId(),
                        QuataLorConfigure.userObj!!.getToken(),
                        videoid.toString(),
                        comment.toString()
                    )
                } else {

                    var commentPresenter = CollectionPresenterImp(object :
                        CollectionView {
                        override fun Success(type: Int) {
                            val b = Bundle()
                            b.putInt("itemid", videoid.toInt())
                            // Only replies put commentid in the bundle, and neither message sets a
                            // what code. A handler can therefore tell the two cases apart by
                            // whether this key is present.
                            b.putInt("commentid", commentid)
                            val msg1 = Message()
                            msg1.data = b
                            handle_mess.sendMessage(msg1);
                            dismiss();
                        }

                        override fun Fail(message: String) {
                            QuataLorConfigure.ShowToast(context, message)
                        }

                        override fun LoginFailure() {
                            ShowLogOut(context, activity, QuataLorConfigure.userObj!!.getUsername()!!)
                        }

                        override fun onError(message: String) {
                            QuataLorConfigure.ShowToast(context, message)
                        }
                    })
                    // Both the comment id and the type are sent as strings.
                    commentPresenter.VideoReplyCommentItem(
                        QuataLorConfigure.userObj!!.getId(),
                        QuataLorConfigure.userObj!!.getToken(),
                        commentid.toString(),
                        comment.toString(),
                        type.toString()
                    )
                }
            }
        })
    }

    /**
     * The dialog is pinned to the bottom of the screen, matches the parent's width and wraps its
     * content's height, and it uses the main_menu_animstyle window animation.
     */
    fun windowDeploy(x: Int, y: Int) {
        val window = getWindow()
        window!!.setGravity(Gravity.BOTTOM)
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        window.setWindowAnimations(R.style.main_menu_animstyle); // 设置窗口弹出动画
    }

    /**
     * Any view that has this dialog set as its click listener closes it. The send label uses its
     * own listener instead.
     */
    override fun onClick(v: View) {
        dismiss()
    }


}
