package com.dl.quatalor.dao

/**
 * Every field has a non-null default, and nub is a whole count.
 */
class ShareOrder {

   var id=0;
   var commission=0.0//佣金
   var money=0.0//金额
   var nub=0//数量
   var state=""//状态
   var comm_image=""//图片链接
   var comm_name=""//商品名称
   var time=""//时间
   var type=""//类型

}
