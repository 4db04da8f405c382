/*
 * Holds one shop's data, mostly as nullable text. Coordinates and score are non-null, with score
 * starting at "0", and collection is an int. The extra get and set functions carry JvmName so that
 * their JVM names (latitudeOf, putId and the rest) do not clash with the accessors Kotlin already
 * generates for the properties.
 */
package com.dl.quatalor.dao

//商家
class ShangJia {
    var id: String? = null
    var name: String? = null
    var image: String? = null
    var longitude: String = ""
    var latitude: String = ""
    var label: String? = null
    var city: String? = null
    var sales_volume: String? = null
    var discount: String? = null        //折扣，"100"=无折扣
    var address: String? = null
    var class1: String? = null
    var class2: String? = null
    var time: String? = null
    var score: String = "0"
    var collection: Int = 0             //收藏记录id

    /**
     * Kotlin callers writing getLatitude() or getDiscount() reach these functions, which return
     * the same backing fields as the properties.
     */
    @JvmName("latitudeOf") fun getLatitude() = latitude
    @JvmName("longitudeOf") fun getLongitude() = longitude
    @JvmName("discountOf") fun getDiscount() = discount
    /**
     * Each setter writes the backing field directly. The latitude, longitude and score setters
     * take a non-null String to match their properties.
     */
    @JvmName("putId") fun setId(id: String?) { this.id = id }
    @JvmName("putName") fun setName(name: String?) { this.name = name }
    @JvmName("putImage") fun setImage(image: String?) { this.image = image }
    @JvmName("putLongitude") fun setLongitude(longitude: String) { this.longitude = longitude }
    @JvmName("putLatitude") fun setLatitude(latitude: String) { this.latitude = latitude }
    @JvmName("putLabel") fun setLabel(label: String?) { this.label = label }
    @JvmName("putCity") fun setCity(city: String?) { this.city = city }
    @JvmName("putSales_volume") fun setSales_volume(sales_volume: String?) { this.sales_volume = sales_volume }
    @JvmName("putDiscount") fun setDiscount(discount: String?) { this.discount = discount }
    @JvmName("putAddress") fun setAddress(address: String?) { this.address = address }
    @JvmName("putClass1") fun setClass1(class1: String?) { this.class1 = class1 }
    @JvmName("putClass2") fun setClass2(class2: String?) { this.class2 = class2 }
    @JvmName("putTime") fun setTime(time: String?) { this.time = time }
    @JvmName("putScore") fun setScore(score: String) { this.score = score }
}
