/*
 * Reviews a delivered order from the order list. The order is submitted, paid and moved 31 minutes
 * on so its row offers the review button. On the review screen the test uploads a photo, rates the
 * shop and the dish, and types text. After sending, it checks the server's shop comment row, the
 * per-dish comment row and the order state.
 */
package com.dl.quatalor.takeout

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import com.dl.quatalor.R
import com.dl.quatalor.activity.FoodOrderListActivity
import com.dl.quatalor.activity.FoodOrderPingLunActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** J28: reviewing a delivered order: stars for the shop and each dish, text and a photo. */
@Config(qualifiers = "h1200dp")
class ReviewTest : TakeoutBase() {
    @Test
    fun deliveredOrderIsReviewedWithStarsTextAndPhoto() {
        login()
        addAddress()
        val uuid = submitOrder("1_2")
        pay(uuid)
        // 31 minutes on is what lets the row offer the review button.
        server.advanceClock(31)
        val list = start(FoodOrderListActivity::class.java)
        // The first order row sits at headerLayoutCount, past the adapter's header views.
        list.findViewById<RecyclerView>(R.id.recyclerview_comment).findViewHolderForAdapterPosition(list.foodOrderAdapter!!.headerLayoutCount)!!
                .itemView.findViewById<View>(R.id.button_pingjia).performClick()
        val review = next(list) as FoodOrderPingLunActivity
        assertTrue(texts(review), texts(review).contains("鸡腿饭"))

        // the photo picker answers with a picture; it is uploaded and shown
        click(review, R.id.image_addimage)
        pickPicture(review, "dish")
        // 3000 ms lets the picked picture upload and its thumbnail be added to line_imagelist,
        // which then holds one child.
        idle(3000)
        assertEquals(1, review.findViewById<LinearLayout>(R.id.line_imagelist).childCount)

        // each dish starts at the 5 stars that are sent if the user leaves it
        val dish = all(review.window.decorView, RatingBar::class.java).single { it.id == R.id.ratingbar_commodity }
        assertEquals(5f, dish.rating)
        review.findViewById<RatingBar>(R.id.ratingid_pingfen).rating = 4f
        dish.rating = 3f
        review.findViewById<EditText>(R.id.editext_neirong).setText("鸡腿很香")
        click(review, R.id.textview_tijiao)
        idle()
        val comment = server.rows("foodComments").single()
        assertEquals(4, comment.getIntValue("star1"))
        assertEquals("鸡腿很香", comment.getString("comment"))
        // The stored image must equal the one entry the screen keeps in stringimage after the
        // upload.
        assertEquals(review.stringimage!!.single(), comment.getString("image"))
        assertEquals(3, server.rows("dishComments").single { it.getIntValue("dishid") == 1 }.getIntValue("star"))
        // Once the review is accepted, the order reads state 6.
        assertEquals(6, order(uuid).getIntValue("state"))
    }
}
