/*
 * Binds comment rows from a list of PingLun1 into a list view and lets callers change that list
 * afterwards. For each row, convert looks up the row's views and stores them in the adapter's
 * fields, so those fields hold the views of the most recently filled row. It then fills in the
 * name, time, text, an optional follow-up block, up to five of imagex1 to imagex5 driven by leve1,
 * an avatar, and a strip of thumbnails that opens an ImagePreview over that row's images.
 * DeleteItem, AddData and UpdateDta change mContactList in place and then call
 * notifyDataSetChanged so the rows are drawn again.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.dao.PingLun1
import com.dl.quatalor.service.QuataLorConfigure

class CommPingLun_Adapter(private val activity: Activity, private val context1: Context, mContactList: ArrayList<PingLun1>) : ListViewAdapter<PingLun1>(context1, mContactList, R.layout.pinglun_item) {

   /**
    * Keeps its own reference to the list handed to the constructor, and the edit methods below
    * work on this reference.
    */
   private var mContactList: MutableList<PingLun1> ?= null
   var a: Int = 0
   var textview_time:TextView?=null;
   var textview_names1:TextView?=null;
   var textview_zhuijia:TextView?=null;
   var line_zhuipin:LinearLayout?=null;
   var textview_zhuijiatime:TextView?=null;
   var textview_content:TextView?=null;
   var line_imagelist:LinearLayout?=null;
   var imageicon:ImageView?=null;
   var imagex1:ImageView?=null;
   var imagex2:ImageView?=null;
   var imagex3:ImageView?=null;
   var imagex4:ImageView?=null;
   var imagex5:ImageView?=null;

   init {
      this.mContactList = mContactList
   }


   override fun convert(holder: ViewHolder?, pingLun: PingLun1, position: Int) {
      val convertView: View = holder!!.convertView

       imageicon=convertView.findViewById<ImageView>(R.id.imageicon);
       textview_time=convertView.findViewById<TextView>(R.id.textview_time);
       textview_content=convertView.findViewById<TextView>(R.id.textview_content);
       line_imagelist=convertView.findViewById<LinearLayout>(R.id.line_imagelist);
       textview_names1=convertView.findViewById<TextView>(R.id.textview_names1);
       imagex1=convertView.findViewById<ImageView>(R.id.imagex1);
       imagex2=convertView.findViewById<ImageView>(R.id.imagex2);
       imagex3=convertView.findViewById<ImageView>(R.id.imagex3);
       imagex4=convertView.findViewById<ImageView>(R.id.imagex4);
       imagex5=convertView.findViewById<ImageView>(R.id.imagex5);


      textview_zhuijia=convertView.findViewById<TextView>(R.id.textview_zhuijia);
       textview_zhuijiatime=convertView.findViewById<TextView>(R.id.textview_zhuijiatime);
      line_zhuipin=convertView.findViewById<LinearLayout>(R.id.line_zhuipin);


     textview_names1!!.setText(pingLun.user_name)

      // An empty zp_time hides the follow-up block. Any other value shows it, with zp_time joined
      // to a fixed label and zp_content as the text.
      if (pingLun.zp_time.equals("")){
         line_zhuipin!!.setVisibility(View.GONE)
      }else{
         line_zhuipin!!.setVisibility(View.VISIBLE)
         textview_zhuijiatime!!.setText(pingLun.zp_time+"追加评论")
         textview_zhuijia!!.setText(pingLun.zp_content)
      }


      // A leve1 from 1 to 5 makes that many of imagex1 to imagex5 visible, in order. Any other
      // value shows none of them.
      imagex1!!.setVisibility(View.GONE)
      imagex2!!.setVisibility(View.GONE)
      imagex3!!.setVisibility(View.GONE)
      imagex4!!.setVisibility(View.GONE)
      imagex5!!.setVisibility(View.GONE)
      if (pingLun.leve1 == 1) {
         this.imagex1!!.setVisibility(View.VISIBLE)
      } else if (pingLun.leve1 == 2) {
         imagex1!!.setVisibility(View.VISIBLE)
         imagex2!!.setVisibility(View.VISIBLE)
      } else if (pingLun.leve1 == 3) {
         imagex1!!.setVisibility(View.VISIBLE)
         imagex2!!.setVisibility(View.VISIBLE)
         imagex3!!.setVisibility(View.VISIBLE)
      } else if (pingLun.leve1 == 4) {
         imagex1!!.setVisibility(View.VISIBLE)
         imagex2!!.setVisibility(View.VISIBLE)
         imagex3!!.setVisibility(View.VISIBLE)
         imagex4!!.setVisibility(View.VISIBLE)
      } else if (pingLun.leve1 == 5) {
         imagex1!!.setVisibility(View.VISIBLE)
         imagex2!!.setVisibility(View.VISIBLE)
         imagex3!!.setVisibility(View.VISIBLE)
         imagex4!!.setVisibility(View.VISIBLE)
         imagex5!!.setVisibility(View.VISIBLE)
      }


      textview_time!!.setText(pingLun.time)
      textview_content!!.setText(pingLun.content)

      Glide.with(context).load(pingLun.user_image).apply(QuataLorConfigure.GETRequestOptionsYuan()!!
      ).into(imageicon!!)

      // Clearing the strip and its click handler first means a row view that is filled again does
      // not keep an earlier comment's thumbnails or preview.
      line_imagelist!!.removeAllViews()
      line_imagelist!!.setOnClickListener(null)
      if (pingLun.image != null){
         // Trimming drops leading and trailing characters at or below a space, so a blank image
         // string adds no thumbnails and leaves the strip with no click handler.
         if (!pingLun.image!!.trim { it <= ' ' }.equals("")){


            // Each thumbnail is a 46 dp square with 5 dp top, right and bottom margins and none on
            // the left, and every thumbnail in this row shares this one params object.
            val lp = LinearLayout.LayoutParams(QuataLorConfigure.dip2px(context, 46F),
               QuataLorConfigure.dip2px(context, 46F))

            lp.setMargins(0,QuataLorConfigure.dip2px(context, 5F),
               QuataLorConfigure.dip2px(context,5F),
               QuataLorConfigure.dip2px(context,5F))

            val imageInfoList: ArrayList<ImageInfo> =ArrayList<ImageInfo>()

            // With a comma, each piece becomes its own thumbnail and preview entry, so
            // "a.jpg,b.jpg" gives two views loading URL_FILE+"a.jpg" and URL_FILE+"b.jpg". Without
            // a comma, the whole string is treated as a single image.
            if (pingLun.image!!.indexOf(",")!=-1){
               val set= pingLun.image!!.split(",").toTypedArray()
               set.forEach {
                  val imageView=ImageView(context)
                  imageView.setLayoutParams(lp)
                  imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
                  Glide.with(context).load(QuataLorConfigure.URL_FILE+it).into(imageView)
                  line_imagelist!!.addView(imageView)
                  val imageInfo= ImageInfo()

                  // Origin and thumbnail share one URL, so the preview shows the same file that
                  // the strip loads.
                  imageInfo.originUrl=QuataLorConfigure.URL_FILE+it
                  imageInfo.thumbnailUrl=QuataLorConfigure.URL_FILE+it

                  imageInfoList.add(imageInfo)
               }
            }else{
               val imageView=ImageView(context)
               imageView.setLayoutParams(lp)
               imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
               Glide.with(context).load(QuataLorConfigure.URL_FILE.toString()+pingLun.image).into(imageView)
               line_imagelist!!.addView(imageView)
               val imageInfo= ImageInfo()
               imageInfo.originUrl=QuataLorConfigure.URL_FILE.toString()+pingLun.image
               imageInfo.thumbnailUrl=QuataLorConfigure.URL_FILE.toString()+pingLun.image
               imageInfoList.add(imageInfo)
            }

            // The listener sits on the whole strip, so a tap anywhere opens the preview at the
            // first image, whichever thumbnail was touched.
            line_imagelist!!.setOnClickListener {
               ImagePreview
                  .getInstance()
                  .setContext(context)
                  .setIndex(0)
                  .setImageInfoList(imageInfoList)
                  .start();
            }


         }

      }




   }

   /**
    * Removes by position in mContactList. An index outside 0 until size throws before the redraw
    * is requested.
    */
   fun DeleteItem(indexs:Int){
      mContactList!!.removeAt(indexs)
      this.notifyDataSetChanged()
   }

   /**
    * Appends lists after the current items in order, and duplicates are not filtered out.
    */
   fun AddData(lists: ArrayList<PingLun1>){
      this.mContactList!!.addAll(lists)
      this.notifyDataSetChanged()
   }


   /**
    * Replaces the reference itself rather than its contents, unlike UpdateDta, which clears and
    * refills the list already held.
    */
   fun setContactList(contactList: ArrayList<PingLun1>) {
      this.mContactList = contactList
      notifyDataSetChanged()
   }

   /**
    * Clears before adding, so passing the very list object held in mContactList would leave it
    * empty.
    */
   fun UpdateDta(lists: ArrayList<PingLun1>){
      this.mContactList!!.clear()
      this.mContactList!!.addAll(lists)
      this.notifyDataSetChanged()
   }





}
