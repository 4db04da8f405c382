/*
 * One notification, linked to a shop and an order by their ids.
 */
package com.dl.quatalor.dao

//消息通知
class News {
    var id: Int = 0
    var shopid: Int = 0
    var orderid: Int = 0
    var name: String? = null
    var image: String? = null
    var content: String? = null
    var state: Int = 0                  //0=未读，1=已读
    var time: String? = null

    /**
     * The put JVM names keep these explicit setters from clashing with the setters generated for
     * each var; both versions simply assign the field.
     */
    @JvmName("putId") fun setId(id: Int) { this.id = id }
    @JvmName("putShopid") fun setShopid(shopid: Int) { this.shopid = shopid }
    @JvmName("putOrderid") fun setOrderid(orderid: Int) { this.orderid = orderid }
    @JvmName("putName") fun setName(name: String?) { this.name = name }
    @JvmName("putImage") fun setImage(image: String?) { this.image = image }
    @JvmName("putContent") fun setContent(content: String?) { this.content = content }
    @JvmName("putState") fun setState(state: Int) { this.state = state }
    @JvmName("putTime") fun setTime(time: String?) { this.time = time }
}
