/*
 * Declares the Retrofit service contract that the app uses to reach its backend. Each abstract
 * method maps one HTTP POST to a server path, sending each argument as a query-string parameter
 * or, for file uploads, as a multipart part. Retrofit builds a proxy from this interface. The
 * Retrofit instance must have an RxJava 2 call adapter and a converter that yields fastjson
 * JSONObject before any method is called. The interface holds no state; session identity travels
 * explicitly as the userid and token arguments repeated on most methods. Results arrive as raw
 * JSONObject, leaving field parsing to callers.
 */
package com.dl.quatalor.interfaces;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface UserInterface {
    //    获取用户信息  用户token
    @POST("/ChatUserInfo/")
    Observable<JSONObject> ChatUserInfo(@Query("userid") String userid, @Query("token") String token, @Query("userid1") String userid1);


    @POST("/user/UserBusinessLogin/")
    Observable<JSONObject> UserBusinessLogin(@Query("userid") String userid, @Query("token") String token, @Query("keyvalue") String keyvalue);

    //  修改用户信息  用户token
    @Multipart
    @POST("/user/ChatUserUpdateImageInfo/")
    Observable<JSONObject> ChatUserUpdateImageInfo(@Query("userid") String userid, @Query("token") String token, @Part MultipartBody.Part image, @Query("sex") String sex, @Query("name") String name, @Query("signature") String signature, @Query("address") String address);

    //  修改背景  用户token
    @Multipart
    @POST("/user/UpdateDTBackground/")
    Observable<JSONObject> UpdateDTBackground(@Query("userid") String userid, @Query("token") String token, @Part MultipartBody.Part file);

    //    函数描述：用户地址列表
    @POST("/user/ChatGetUserAddress/")
    Observable<JSONObject> ChatGetUserAddress(@Query("userid") String userid, @Query("token") String token);

    //    函数描述：用户添加修改地址
    @POST("/user/ChatUserAddAddress/")
    Observable<JSONObject> ChatUserAddAddress(@Query("userid") String userid, @Query("token") String token, @Query("type") String type, @Query("id") String id, @Query("name") String name, @Query("phone") String phone, @Query("address") String address, @Query("addressinfo") String addressinfo, @Query("code") String code, @Query("key") String key);

    //    函数描述：用户删除地址
    @POST("/user/ChatUserDeleteAddAddress/")
    Observable<JSONObject> ChatUserDeleteAddAddress(@Query("userid") String userid, @Query("token") String token, @Query("id") String id);

    /**
     * Takes only the session pair userid and token, the minimal signature shared by many per-user
     * reads here. A null token is omitted from the URL rather than rejected on the client.
     */
    @POST("/user/ChatUserDynamicState/")
    Observable<JSONObject> ChatUserDynamicState(@Query("userid") String userid, @Query("token") String token);

    //    函数描述：用户收到的红包列表
    @POST("/user/ChatUserReceiveHBState/")
    Observable<JSONObject> ChatUserReceiveHBState(@Query("userid") String userid, @Query("token") String token, @Query("newid") String newid);

    //    函数描述：用户已领取红包列表
    @POST("/user/ChatUserRedEnvelopesList/")
    Observable<JSONObject> ChatUserRedEnvelopesList(@Query("userid") String userid, @Query("token") String token, @Query("id") String id);


    //    函数描述：用户领取红包
    @POST("/user/ChatUserReceiveHB/")
    Observable<JSONObject> ChatUserReceiveHB(@Query("userid") String userid, @Query("token") String token, @Query("newid") String newid, @Query("type") String type, @Query("type_mode") String type_mode);

    //    函数描述：用户设置支付密码
    @POST("/user/ChatUserSetPaymentPassword/")
    Observable<JSONObject> ChatUserSetPaymentPassword(@Query("userid") String userid, @Query("token") String token, @Query("password") String password);

    //    函数描述：用户修改支付密码
    @POST("/user/ChatUserPaymentPassword/")
    Observable<JSONObject> ChatUserPaymentPassword(@Query("userid") String userid, @Query("token") String token, @Query("password") String password, @Query("newpassword") String newpassword);

    //    函数描述：用户忘记后重置支付密码
    @POST("/user/ChatUserRetrievePaymentPassword/")
    Observable<JSONObject> ChatUserRetrievePaymentPassword(@Query("userid") String userid, @Query("token") String token, @Query("password") String password, @Query("code") String code);

    //    函数描述：用户修改登录密码
    @POST("/user/ChatUserPassword/")
    Observable<JSONObject> ChatUserPassword(@Query("userid") String userid, @Query("token") String token, @Query("password") String password, @Query("newpassword") String newpassword);

    /**
     * The data string travels as a query parameter and Retrofit URL-encodes it, so callers pass it
     * raw. Spaces, ampersands or slashes inside it are escaped instead of splitting the query
     * string.
     */
    @POST("/user/ChatanAlysisCode/")
    Observable<JSONObject> ChatanAlysisCode(@Query("userid") String userid, @Query("token") String token, @Query("data") String data);

    //    函数描述：查询是否绑定用户
    @POST("/user/ChatUserDistinguishInfo/")
    Observable<JSONObject> ChatUserDistinguishInfo(@Query("userid") String userid, @Query("token") String token, @Query("bankno") String bankno);

    //    函数描述：绑定
    @POST("/user/ChatUserDistinguishAdd/")
    Observable<JSONObject> ChatUserDistinguishAdd(@Query("userid") String userid, @Query("token") String token, @Query("bank_nubmer") String bank_nubmer, @Query("bank_type") String bank_type, @Query("bank_name") String bank_name, @Query("bank_address") String bank_address, @Query("full_name") String full_name, @Query("ids") String ids, @Query("bank_logo") String bank_logo);

    /**
     * Unlike its neighbours ChatUserDistinguishInfo and ChatUserDistinguishAdd, this call sends no
     * bank fields, so the request carries nothing but the session identity.
     */
    @POST("/user/ChatUserDistinguishList/")
    Observable<JSONObject> ChatUserDistinguishList(@Query("userid") String userid, @Query("token") String token);

    //    函数描述：转账
    @POST("/user/ChatanUserTransfer/")
    Observable<JSONObject> ChatanUserTransfer(@Query("userid") String userid, @Query("token") String token, @Query("key") String key, @Query("money") String money, @Query("password") String password);

    //    函数描述：获取用户图片识别二维码
    @Multipart
    @POST("/ChatUserDistinguish/")
    Observable<JSONObject> ChatUserDistinguish(@Part MultipartBody.Part file);

    //    函数描述：现金券充值
    @POST("/ChatUserRechargeCoupon/")
    Observable<JSONObject> ChatUserRechargeCoupon(@Query("userid") String userid, @Query("token") String token, @Query("type") String type, @Query("money") String money);

    //    函数描述：获取用户商家列表
    @POST("/FoodBusinessClassList/")
    Observable<JSONObject> FoodBusinessClassList(@Query("latitude") String latitude, @Query("longitude") String longitude, @Query("type") String type, @Query("count") String count, @Query("number") String number, @Query("classid1") String classid1, @Query("classid2") String classid2);


    //    函数描述：获取广告列表
    @POST("/AdvertisementList/")
    Observable<JSONObject> AdvertisementList(@Query("type") String type);

    //    函数描述：新版本
    @POST("/AppUpdate/")
    Observable<JSONObject> AppUpdate(@Query("type") String type);

    // 函数描述：拼团类别列表
    @POST("/user/GetPinDanMenuList/")
    Observable<JSONObject> GetPinDanMenuList(@Query("userid") String userid, @Query("token") String token);

    // 函数描述：拼团商品列表
    @POST("/user/GetPinDanCommodityList/")
    Observable<JSONObject> GetPinDanCommodityList(@Query("userid") String userid, @Query("token") String token, @Query("pindanclassid") String pindanclassid, @Query("count") String count, @Query("number") String number);

    //    函数描述：首页用户商家列表
    @POST("/FoodBusinessList/")
    Observable<JSONObject> FoodBusinessList(@Query("latitude") String latitude, @Query("longitude") String longitude, @Query("type") String type, @Query("count") String count, @Query("number") String number);

    //    函数描述：获取商家详情
    @POST("/user/GetFoodBusinessInfo/")
    Observable<JSONObject> GetFoodBusinessInfo(@Query("userid") String userid, @Query("token") String token, @Query("businessid") String businessid);

    //    获取商家收藏状态
    @POST("/user/GetFollowSpShop/")
    Observable<JSONObject> GetFollowSpShop(@Query("userid") String userid, @Query("token") String token, @Query("shopid") String shopid);

    //    函数描述：商家收藏
    @POST("/user/CollectionBusiness/")
    Observable<JSONObject> CollectionBusiness(@Query("userid") String userid, @Query("token") String token, @Query("businessid") String businessid);

    //    函数描述：获取商家收藏列表
    @POST("/user/GetCollectionBusinessList/")
    Observable<JSONObject> GetCollectionBusinessList(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number);

    //    函数描述：生成二维码
    @POST("/GetQRCode/")
    Observable<JSONObject> GetQRCode(@Query("type") String type, @Query("content") String content);


    //    函数描述：商家志线
    @POST("/user/BusinessNewsLogList/")
    Observable<JSONObject> BusinessNewsLogList(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number);

    //    函数描述：商家同步志线数据
    @POST("/user/BusinessAlreadyReadInfo/")
    Observable<JSONObject> BusinessAlreadyReadInfo(@Query("userid") String userid, @Query("token") String token, @Query("newid") String newid, @Query("type") String type);

    //    函数描述：删除收藏志线
    @POST("/user/DleteBusinessLog/")
    Observable<JSONObject> DleteBusinessLog(@Query("userid") String userid, @Query("token") String token, @Query("newid") String newid);

    //    函数描述：删除收藏商家
    @POST("/user/DleteCollectionShop/")
    Observable<JSONObject> DleteCollectionShop(@Query("userid") String userid, @Query("token") String token, @Query("id") String id);

    //    函数描述：志线评论
    @POST("/user/BusinessCommentList/")
    Observable<JSONObject> BusinessCommentList(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number);

    //    函数描述：取消点赞，点赞
    @POST("/user/ChatDynamicAgreeState/")
    Observable<JSONObject> ChatDynamicAgreeState(@Query("userid") String userid, @Query("token") String token, @Query("dynamicid") String dynamicid);

    /**
     * Sends comment text under a dynamicid with an extra youid key. Because the comment rides in
     * the query string, it is percent-encoded automatically and its length is bounded by the URL
     * length that client and server accept.
     */
    @POST("/user/ChatDynamicComment/")
    Observable<JSONObject> ChatDynamicComment(@Query("userid") String userid, @Query("token") String token, @Query("dynamicid") String dynamicid, @Query("comment") String comment, @Query("youid") String youid);

    //    函数描述：获取轮播图
    @POST("/FoodRotationImageList/")
    Observable<JSONObject> FoodRotationImageList();

    /**
     * Takes a single classid and needs no session values from the caller. A null classid sends the
     * request with no query string at all.
     */
    @POST("/GetFoodClassAll/")
    Observable<JSONObject> GetFoodClassAll(@Query("classid") String classid);


    /**
     * Posts orderid and type with the session pair. Every argument is a String, so numeric ids and
     * type codes must be formatted as text by the caller before the call.
     */
    @POST("/user/AgainPaymentShareOrder/")
    Observable<JSONObject> AgainPaymentShareOrder(@Query("userid") String userid, @Query("token") String token, @Query("orderid") String orderid, @Query("type") String type);

    //    函数描述：跳转状态
    @POST("/user/DynamicState/")
    Observable<JSONObject> DynamicState(@Query("userid") String userid, @Query("token") String token, @Query("new_id") String new_id);

    //    函数描述：查看志线详情
    @POST("/user/ChatUserDynamicInfo/")
    Observable<JSONObject> ChatUserDynamicInfo(@Query("userid") String userid, @Query("token") String token, @Query("id") String id);

    /**
     * Identifies the entry by a single id. Repeating the call with the same id sends an identical
     * request, so any duplicate handling rests with the server.
     */
    @POST("/user/DleteFootprintCommodity/")
    Observable<JSONObject> DleteFootprintCommodity(@Query("userid") String userid, @Query("token") String token, @Query("id") String id);

    // 函数描述：验证用户账号
    @POST("/AqueryUsername/")
    Observable<JSONObject> AqueryUsername(@Query("username") String username);

    // 函数描述：用户账号注册
    @POST("/AppRegUser/")
    Observable<JSONObject> AppRegUser(@Query("username") String username, @Query("password") String password, @Query("code") String code);

    // 函数描述：邀请好友
    @POST("/user/BindingShareUser/")
    Observable<JSONObject> BindingShareUser(@Query("userid") String userid, @Query("token") String token, @Query("recommend") String recommend);

    // 函数描述：获取积分商城商品列表
    @POST("/user/GetSpCommodityClassAll/")
    Observable<JSONObject> GetSpCommodityClassAll(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number, @Query("values") String values);

    // 函数描述：积分商城商品详情
    @POST("/user/GetSpShopCommodityList/")
    Observable<JSONObject> GetSpShopCommodityList(@Query("userid") String userid, @Query("token") String token, @Query("shopid") String shopid, @Query("key") String key);

    /**
     * Shares the uuid-plus-type shape of the food order calls further down. The result is a raw
     * JSONObject, so the caller reads whatever fields the response holds.
     */
    @POST("/user/AppAlipayWeChatPaymentFoodOrder/")
    Observable<JSONObject> AppAlipayWeChatPaymentFoodOrder(@Query("userid") String userid, @Query("token") String token, @Query("uuid") String uuid, @Query("type") String type);

    // 函数描述：搜索积分商城商品
    @POST("/GetSpShopAll/")
    Observable<JSONObject> GetSpShopAll(@Query("key") String key, @Query("count") String count, @Query("number") String number);

    // 函数描述：获取积分商城商品信息
    @POST("/user/GetSpCommodityTime/")
    Observable<JSONObject> GetSpCommodityTime(@Query("userid") String userid, @Query("token") String token);

    // 函数描述：获取积分商品信息
    @POST("/user/GetSpShopInfo/")
    Observable<JSONObject> GetSpShopInfo(@Query("userid") String userid, @Query("token") String token, @Query("shopid") String shopid);

    /**
     * Reads with the session pair only. It pairs by name with UpdateUserInvoice just below, which
     * sends its values as separate keys.
     */
    @POST("/user/GetUserInvoiceInfo/")
    Observable<JSONObject> GetUserInvoiceInfo(@Query("userid") String userid, @Query("token") String token);

    /**
     * Spreads rise, paragraph, phone, address, bankname and banknumber plus type over separate
     * query keys. Passing null omits a key entirely, while passing an empty string sends the key
     * with no value (for example "phone="), and the server may treat those two cases differently.
     */
    @POST("/user/UpdateUserInvoice/")
    Observable<JSONObject> UpdateUserInvoice(@Query("userid") String userid, @Query("token") String token, @Query("rise") String rise,
                                             @Query("paragraph") String paragraph, @Query("phone") String phone,
                                             @Query("address") String address, @Query("bankname") String bankname,
                                             @Query("banknumber") String banknumber, @Query("type") String type);

    // 函数描述：用户购买积分商城商品
    @POST("/user/PurchasePasswordCommodity/")
    Observable<JSONObject> PurchasePasswordCommodity(@Query("userid") String userid, @Query("token") String token,
                                                     @Query("orderidlist") String orderidlist,
                                                     @Query("password") String password);

    // 函数描述：用户购买积分商品
    @POST("/user/SubmitSPOrder/")
    Observable<JSONObject> SubmitSPOrder(@Query("userid") String userid, @Query("token") String token,
                                         @Query("orderid") String orderid, @Query("addressid") String addressid,
                                         @Query("remarkslist") String remarkslist,
                                         @Query("invitation_userid") String invitation_userid,
                                         @Query("pindanid") String pindanid);

    // 函数描述：代付款商品过期删除
    @POST("/user/DleteSPOrder/")
    Observable<JSONObject> DleteSPOrder(@Query("userid") String userid, @Query("token") String token, @Query("orderid") String orderid);

    // 函数描述：更新商品购物车数量
    @POST("/user/UpdateShoppingCart/")
    Observable<JSONObject> UpdateShoppingCart(@Query("userid") String userid, @Query("token") String token, @Query("shoppid") String shoppid, @Query("nub") String nub);

    // 函数描述：购物车列表
    @POST("/user/GetUserShoppingCartAll/")
    Observable<JSONObject> GetUserShoppingCartAll(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number);

    // 函数描述：刪除商加入购物车商品
    @POST("/user/DleteShoppingCart/")
    Observable<JSONObject> DleteShoppingCart(@Query("userid") String userid, @Query("token") String token, @Query("shoppid") String shoppid);

    // 函数描述：订单列表
    @POST("/user/GetSpUserOrderAll/")
    Observable<JSONObject> GetSpUserOrderAll(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number, @Query("type") String type);

    // 函数描述：收藏商品信息
    @POST("/user/GetCollectionSpShopAll/")
    Observable<JSONObject> GetCollectionSpShopAll(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number);

    // 函数描述：更改用户收货地址
    @POST("/user/UpdateFoodAddress/")
    Observable<JSONObject> UpdateFoodAddress(@Query("userid") String userid, @Query("token") String token, @Query("id") String id);

    // 函数描述：查询用户默认地址
    @POST("/user/GetDefaultAddressAll/")
    Observable<JSONObject> GetDefaultAddressAll(@Query("userid") String userid, @Query("token") String token);

    // 函数描述：登录
    @POST("/AUserLogin1/")
    Observable<JSONObject> AUserLogin1(@Query("username") String username, @Query("password") String password, @Query("code") String code, @Query("type") String type);

    // 函数描述：手机号验证码注册
    @POST("/AqueryUserCodeREG/")
    Observable<JSONObject> AqueryUserCodeREG(@Query("username") String username, @Query("code") String code);

    // 函数描述：手机号注册
    @POST("/RegisteredState/")
    Observable<JSONObject> RegisteredState(@Query("username") String username);

    // 函数描述：获取短信验证码
    @POST("/UserGetCode/")
    Observable<JSONObject> UserGetCode(@Query("username") String username, @Query("type") String type);

    // 函数描述：修改密码
    @POST("/AResetPassword/")
    Observable<JSONObject> AResetPassword(@Query("username") String username, @Query("code") String code, @Query("password") String password);

    // 函数描述：上传图片接口
    @Multipart
    @POST("/uploadImage/")
    Observable<JSONObject> uploadImage(@Part MultipartBody.Part image);

    // 函数描述：获取用户订单信息
    @POST("/user/GetDetailsOrderInfo/")
    Observable<JSONObject> GetDetailsOrderInfo(@Query("userid") String userid, @Query("token") String token,
                                               @Query("orderid") String orderid, @Query("pindanid") String pindanid);

    // 函数描述：获取用户积分商品订单信息
    @POST("/user/GetSpOrderInfo/")
    Observable<JSONObject> GetSpOrderInfo(@Query("userid") String userid, @Query("token") String token,
                                          @Query("orderid") String orderid);

    // 函数描述：获取用户积分商品线路信息
    @POST("/GetLogisticsInformation/")
    Observable<JSONObject> GetLogisticsInformation(@Query("uuid") String uuid, @Query("orderid") String orderid);

    /**
     * Places commodityid before userid, the reverse of most methods here. Java binds arguments by
     * position, so swapping the two at a call site still compiles and silently sends each value
     * under the other key.
     */
    @POST("/SP_GetCommodityInfo/")
    Observable<JSONObject> SP_GetCommodityInfo(@Query("commodityid") String commodityid, @Query("userid") String userid);

    // 函数描述：获取用户积分商品规则信息
    @POST("/SP_SpecificationsInfo/")
    Observable<JSONObject> SP_SpecificationsInfo(@Query("guigeid") String guigeid, @Query("commodityid") String commodityid);

    /**
     * Takes only the session pair. No count or number is sent, so this call has no paging of its
     * own.
     */
    @POST("/user/GetDefaultSpCommodity/")
    Observable<JSONObject> GetDefaultSpCommodity(@Query("userid") String userid, @Query("token") String token);

    /**
     * Uses the same orderid-plus-type pattern as AgainPaymentShareOrder. The type value is
     * forwarded untouched, so the set of accepted codes is defined only by the server.
     */
    @POST("/user/CancelSPOrder/")
    Observable<JSONObject> CancelSPOrder(@Query("userid") String userid, @Query("token") String token,
                                         @Query("orderid") String orderid, @Query("type") String type);

    //    加入购物车
    @POST("/user/SP_AddToCart/")
    Observable<JSONObject> SP_AddToCart(@Query("userid") String userid, @Query("token") String token,
                                        @Query(value = "parameter", encoded = true) String parameter);

    /**
     * Carries neither userid nor token; a single commodityid is the whole query string.
     * SP_AddToCart just above is different: its parameter is marked encoded, so Retrofit inserts
     * that value verbatim and the caller must percent-encode it beforehand. Here Retrofit does the
     * encoding.
     */
    @POST("/GetCommodityGroupWorkInfo/")
    Observable<JSONObject> GetCommodityGroupWorkInfo(@Query("commodityid") String commodityid);

    /**
     * Sends buyinguserid alongside the caller's own userid. Both are plain strings, so mixing them
     * up at the call site compiles without error.
     */
    @POST("/user/QueryGroupWorkInfo/")
    Observable<JSONObject> QueryGroupWorkInfo(@Query("userid") String userid, @Query("token") String token, @Query("buyinguserid") String buyinguserid);

    // 函数描述：向服务器推送用户扫描二维码未知商品
    @POST("/SP_GetScanCommodityInfo/")
    Observable<JSONObject> SP_GetScanCommodityInfo(@Query("scankey") String scankey, @Query("userid") String userid);

    /**
     * Differs from ChatUserRechargeGroupBuying further down only in its last key: this method
     * sends password where the other sends type. The shopid, money and money1 keys are shared, and
     * both money strings go out exactly as the caller formatted them.
     */
    @POST("/user/ChatUserRechargeGroupBuying1/")
    Observable<JSONObject> ChatUserRechargeGroupBuying1(@Query("userid") String userid, @Query("token") String token, @Query("shopid") String shopid, @Query("money") String money, @Query("money1") String money1, @Query("password") String password);

    /**
     * Deletes by a single id with the session pair. Nothing on the client checks that id is
     * non-empty, so an empty string still sends the id key with no value.
     */
    @POST("/user/DeleteOrderRecord/")
    Observable<JSONObject> DeleteOrderRecord(@Query("userid") String userid, @Query("token") String token, @Query("id") String id);

    //    提醒商家
    @POST("/user/RemindSPOrder/")
    Observable<JSONObject> RemindSPOrder(@Query("userid") String userid, @Query("token") String token, @Query("orderid") String orderid);

    //    去评论
    @Multipart
    @POST("/user/UserOrderPingLun/")
    Observable<JSONObject> UserOrderPingLun(@Query("userid") String userid, @Query("token") String token, @Query("orderid") String orderid,
                                            @Query("score") String score, @Query("content") String content,
                                            @Part MultipartBody.Part image1, @Part MultipartBody.Part image2, @Part MultipartBody.Part image3);

    //    平台客服，商家客服
    @POST("/user/GetShopCustomerList/")
    Observable<JSONObject> GetShopCustomerList(@Query("userid") String userid, @Query("token") String token);

    //    函数描述：积分兑换
    @POST("/user/GetSpCommodityTimeLimited/")
    Observable<JSONObject> GetSpCommodityTimeLimited(@Query("userid") String userid, @Query("token") String token,
                                                     @Query("hhtime") String hhtime, @Query("count") String count, @Query("number") String number);

    /**
     * Sends image and imagebg as strings, not multipart parts, so no file bytes travel with this
     * call and those fields carry text only.
     */
    @POST("/user/UpdateShopDetails/")
    Observable<JSONObject> UpdateShopDetails(@Query("userid") String userid, @Query("token") String token, @Query("image") String image, @Query("imagebg") String imagebg, @Query("name") String name, @Query("full_money") String full_money, @Query("postage") String postage, @Query("city") String city);

    //    函数描述：订单拒单
    @POST("/user/ShopOperationOrderRefund/")
    Observable<JSONObject> ShopOperationOrderRefund(@Query("userid") String userid, @Query("token") String token, @Query("orderid") String orderid, @Query("type") String type, @Query("content") String content);

    //    函数描述：订单发货
    @POST("/user/SystemShopOrderDeliverGoods/")
    Observable<JSONObject> SystemShopOrderDeliverGoods(@Query("userid") String userid, @Query("token") String token, @Query("orderid") String orderid, @Query("odd_numbers") String odd_numbers);

    /**
     * Queries by shopid with the session pair. As with the other reads, repeated subscriptions
     * issue repeated requests, so a caller wanting a cached result must keep one itself.
     */
    @POST("/user/ShopCouponInfo/")
    Observable<JSONObject> ShopCouponInfo(@Query("userid") String userid, @Query("token") String token, @Query("shopid") String shopid);

    //    "函数描述：群组"
    @POST("/ChatGroupInfoAll/")
    Observable<JSONObject> ChatGroupInfoAll(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number);

    //    函数描述：群成员管理
    @POST("/ChatGroupInvitation/")
    Observable<JSONObject> ChatGroupInvitation(@Query("userid") String userid, @Query("token") String token, @Query("id") String id, @Query("userdata") String userdata);

    //    函数描述：好友管理
    @POST("/ChatUserfriendInfoState/")
    Observable<JSONObject> ChatUserfriendInfoState(@Query("userid") String userid, @Query("token") String token, @Query("id") String id, @Query("state") String state);

    /**
     * Takes a groupid alongside the session pair. ChatGroupGetUserfriendAll sends the same three
     * key names to a different path.
     */
    @POST("/ChatyqGetUserfriendAll/")
    Observable<JSONObject> ChatyqGetUserfriendAll(@Query("userid") String userid, @Query("token") String token, @Query("groupid") String groupid);

    /**
     * Sends the group reference under the key id, whereas the neighbouring group calls use
     * groupid. The key in the annotation, not the Java parameter name, is what the server
     * receives.
     */
    @POST("/ChatGetGroupAll/")
    Observable<JSONObject> ChatGetGroupAll(@Query("userid") String userid, @Query("token") String token, @Query("id") String id);

    /**
     * Sends name and introduce for a groupid. ChatAddGroup sends its description under
     * introduction, so the two calls use different keys for that field.
     */
    @POST("/ChatUpdateGroupInfo/")
    Observable<JSONObject> ChatUpdateGroupInfo(@Query("userid") String userid, @Query("token") String token, @Query("groupid") String groupid, @Query("name") String name, @Query("introduce") String introduce);

    /**
     * Reads with the session pair only and no paging, unlike the four-argument ChatGroupInfoAll,
     * which pages with count and number.
     */
    @POST("/ChatUserChatGroupAll/")
    Observable<JSONObject> ChatUserChatGroupAll(@Query("userid") String userid, @Query("token") String token);

    /**
     * The name search string is URL-encoded by Retrofit in UTF-8, so non-ASCII text such as
     * Chinese characters reaches the server percent-encoded.
     */
    @POST("/ChatQueryUserAll/")
    Observable<JSONObject> ChatQueryUserAll(@Query("userid") String userid, @Query("token") String token, @Query("name") String name);

    /**
     * Sends only userid and token, while ChatyqGetUserfriendAll adds a groupid and posts to a
     * differently named path.
     */
    @POST("/ChatGetUserfriendAll/")
    Observable<JSONObject> ChatGetUserfriendAll(@Query("userid") String userid, @Query("token") String token);

    /**
     * Pages a message log with count and number, plus type and groupid. ChatGetUserMessLogAll
     * further down has the same shape but keys its target as userid1 instead of groupid.
     */
    @POST("/ChatGetGroupMessLogAll/")
    Observable<JSONObject> ChatGetGroupMessLogAll(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number, @Query("type") String type, @Query("groupid") String groupid);

    //用户发送通知
    @POST("/ChatNoticeUserInfo/")
    Observable<JSONObject> ChatNoticeUserInfo(@Query("userid") String userid, @Query("token") String token, @Query("id") String id);

    /**
     * Shares the id-plus-state shape of ChatUserfriendInfoState. To this interface, state is an
     * opaque string that is forwarded unchanged.
     */
    @POST("/ChatGroupInfoState/")
    Observable<JSONObject> ChatGroupInfoState(@Query("userid") String userid, @Query("token") String token, @Query("id") String id, @Query("state") String state);

    //用户所有通知
    @POST("/ChatGetUserNoticeAll/")
    Observable<JSONObject> ChatGetUserNoticeAll(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number);


    //函数描述：群组设置
    @POST("/ChatAddGroup/")
    Observable<JSONObject> ChatAddGroup(@Query("userid") String userid, @Query("token") String token, @Query("name") String name, @Query("introduction") String introduction, @Query("userdata") String userdata);

    /**
     * Carries two user ids. userid pairs with token as the session, and userid1 is a second id
     * sent under its own key, the same convention used by ChatUserInfo and ChatUserDynamicAll.
     */
    @POST("/ChatUpdateUserInfo/")
    Observable<JSONObject> ChatUpdateUserInfo(@Query("userid") String userid, @Query("token") String token, @Query("userid1") String userid1, @Query("name") String name);


    //        函数描述：踢人
    @POST("/ChatGroupRemoveation/")
    Observable<JSONObject> ChatGroupRemoveation(@Query("userid") String userid, @Query("token") String token, @Query("id") String id, @Query("userdata") String userdata);

    //解散
    @POST("/ChatDeleteUser/")
    Observable<JSONObject> ChatDeleteUser(@Query("userid") String userid, @Query("token") String token, @Query("id") String id, @Query("type") String type);

    //离开
    @POST("/ChatLeaveGroup/")
    Observable<JSONObject> ChatLeaveGroup(@Query("userid") String userid, @Query("token") String token, @Query("id") String id);

    //        函数描述：群成员管理
    @POST("/ChatGroupGetUserfriendAll/")
    Observable<JSONObject> ChatGroupGetUserfriendAll(@Query("userid") String userid, @Query("token") String token, @Query("groupid") String groupid);

    //   函数描述：个人设置
    @POST("/ChatAddUser/")
    Observable<JSONObject> ChatAddUser(@Query("userid") String userid, @Query("token") String token, @Query("id") String id, @Query("content") String content, @Query("type") String type);

    //    函数描述：好友，群组，搜索列表
    @POST("/ChatGetUserfriendInfoAll/")
    Observable<JSONObject> ChatGetUserfriendInfoAll(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number);

    //    函数描述：表情
    @POST("/ChatExpressionAll/")
    Observable<JSONObject> ChatExpressionAll(@Query("userid") String userid, @Query("token") String token);

    //    用户发圈消息
    @Multipart
    @POST("/user/UserReleaseDynamic/")
    Observable<JSONObject> UserReleaseDynamic(@Query("userid") String userid, @Query("token") String token,
                                              @Query("key") String key
            , @Query("city") String city, @Query("content") String content, @Part MultipartBody.Part img1
            , @Part MultipartBody.Part img2
            , @Part MultipartBody.Part img3
            , @Part MultipartBody.Part img4
            , @Part MultipartBody.Part img5
            , @Part MultipartBody.Part img6
            , @Part MultipartBody.Part img7
            , @Part MultipartBody.Part img8
            , @Part MultipartBody.Part img9
            , @Part MultipartBody.Part img10);

    //    微信支付宝支付
    @POST("/user/AppAlipayWeChatPurchaseCommodity/")
    Observable<JSONObject> AppAlipayWeChatPurchaseCommodity(@Query("userid") String userid, @Query("token") String token, @Query("orderidlist") String orderidlist, @Query("type") String type);

    //    函数描述：按搜索显示商家
    @POST("/SearchFoodBusinessList/")
    Observable<JSONObject> SearchFoodBusinessList(@Query("longitude") String longitude, @Query("latitude") String latitude, @Query("count") String count, @Query("number") String number, @Query("values") String values);


    //    函数描述：获取用户的余额，红包余额，易币
    @POST("/user/ChatGetUserCash/")
    Observable<JSONObject> ChatGetUserCash(@Query("userid") String userid, @Query("token") String token);

    /**
     * Overloads the earlier four-argument ChatGroupInfoAll with a one-argument form, and Java
     * picks between them by argument count. This form posts to a different, deeper path that sits
     * outside user and sends only typeNo, so a call with a single String never reaches the paged
     * group list.
     */
    @POST("/bang_mall/shop/main/check/all/")
    Observable<JSONObject> ChatGroupInfoAll(@Query("typeNo") String typeNo);

    //    函数描述：用户经纬度
    @POST("/user/ChatGetUserInfo/")
    Observable<JSONObject> ChatGetUserInfo(@Query("userid") String userid, @Query("token") String token, @Query("latitude") String latitude, @Query("longitude") String longitude);

    /**
     * Sends type where ChatUserRechargeGroupBuying1 sends password, and the other keys match.
     * Choosing the wrong method therefore changes which key the server receives.
     */
    @POST("/user/ChatUserRechargeGroupBuying/")
    Observable<JSONObject> ChatUserRechargeGroupBuying(@Query("userid") String userid, @Query("token") String token, @Query("shopid") String shopid, @Query("money") String money, @Query("money1") String money1, @Query("type") String type);


    //    函数描述：商家留言列表
    @POST("/ChatGetUserMessAll/")
    Observable<JSONObject> ChatGetUserMessAll(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number);

    //        函数描述：商家留言消息
    @POST("/ShopCommentList/")
    Observable<JSONObject> ShopCommentList(@Query("id") String id, @Query("type") String type, @Query("count") String count, @Query("number") String number);

    //        函数描述：商家留言
    @POST("/SpUserMessAll/")
    Observable<JSONObject> SpUserMessAll(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number);

    //  函数描述：我的商家留言的消息
    @POST("/user/GetShopMessLogAll/")
    Observable<JSONObject> GetShopMessLogAll(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number, @Query("type") String type, @Query("shopid") String shopid);

    //    函数描述：查询商品信息
    @POST("/GetCommodityHomeDataAll/")
    Observable<JSONObject> GetCommodityHomeDataAll();

    //    函数描述：商品分类一级分类
    @POST("/GetCommodityClass1All/")
    Observable<JSONObject> GetCommodityClass1All();

    //    函数描述：商品二级级分类
    @POST("/GetCommodityClass2All/")
    Observable<JSONObject> GetCommodityClass2All(@Query("classid") String classid);

    //    函数描述：商品类型分类
    @POST("/GetCommodityClassTypeAll/")
    Observable<JSONObject> GetCommodityClassTypeAll();


    //    函数描述：品类1级分类所有商品
    @POST("/GetCommodity2All/")
    Observable<JSONObject> GetCommodity2All(@Query("classid1") String classid1, @Query("classid") String classid, @Query("count") String count, @Query("number") String number);

    //    函数描述：三级分类推荐所有商品
    @POST("/GetComm2All/")
    Observable<JSONObject> GetComm2All(@Query("classid") String classid);

    //    搜索商品
    @POST("/SearchShopList/")
    Observable<JSONObject> SearchShopList(@Query("name") String name, @Query("count") String count, @Query("number") String number);

    /**
     * Takes no arguments, so Retrofit sends a POST with no query string and an empty request body.
     */
    @POST("/GetClassShopList/")
    Observable<JSONObject> GetClassShopList();

    //    用户签到
    @POST("/user/GetUserSignList/")
    Observable<JSONObject> GetUserSignList(@Query("userid") String userid, @Query("token") String token);

    /**
     * Another argument-free call. As with GetClassShopList, every subscription issues the same
     * bare request.
     */
    @POST("/ChatShopClassAll/")
    Observable<JSONObject> ChatShopClassAll();

    //    函数描述：查询商家信息
    @POST("/ShopInfo/")
    Observable<JSONObject> ShopInfo(@Query("id") String id, @Query("userid") String userid);

    /**
     * Sends a lone classid, the same one-parameter shape as GetCommodityClass2All and GetComm2All
     * on other paths.
     */
    @POST("/GetClassShop3List/")
    Observable<JSONObject> GetClassShop3List(@Query("classid") String classid);

    /**
     * Puts type before the count and number paging pair. GetSpUserOrderAll puts type last, so each
     * call site must follow its own signature's order.
     */
    @POST("/user/GetFoodOrderList/")
    Observable<JSONObject> GetFoodOrderList(@Query("userid") String userid, @Query("token") String token, @Query("type") String type, @Query("count") String count, @Query("number") String number);

    /**
     * Same paging shape as ChatGetGroupMessLogAll, keyed by userid1 instead of groupid. count,
     * number and type are forwarded exactly as given.
     */
    @POST("/ChatGetUserMessLogAll/")
    Observable<JSONObject> ChatGetUserMessLogAll(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number, @Query("type") String type, @Query("userid1") String userid1);

    //    函数描述：发送消息
    @Multipart
    @POST("/ChatUserSendNews/")
    Observable<JSONObject> ChatUserSendNews(@Query("userid") String userid, @Query("token") String token, @Query("id") String id,
                                            @Query("type1") String type1, @Query("type2") String type2, @Query("content") String content, @Part MultipartBody.Part file
            , @Query("money") String money, @Query("count") String count
            , @Query("yuyin_time") String yuyin_time
            , @Query("password") String password
            , @Query("longitude") String longitude
            , @Query("latitude") String latitude
            , @Query("address") String address

    );

    //    函数描述：商家发布操作
    @Multipart
    @POST("/user/ChatShopSendNews/")
    Observable<JSONObject> ChatShopSendNews(@Query("userid") String userid, @Query("token") String token, @Query("shopid") String shopid,
                                            @Query("type") String type, @Query("content") String content, @Part MultipartBody.Part file
            , @Query("money") String money
            , @Query("count") String count
            , @Query("yuyin_time") String yuyin_time
            , @Query("password") String password
            , @Query("longitude") String longitude
            , @Query("latitude") String latitude
            , @Query("address") String address

    );

    //    函数描述：查询排名次
    @POST("/RecommendShopList/")
    Observable<JSONObject> RecommendShopList(@Query("latitude") String latitude, @Query("longitude") String longitude, @Query("type") String type, @Query("city") String city);


    /**
     * Sends type, city and two class ids. The neighbouring RecommendShopList sends latitude and
     * longitude, while this variant carries no position.
     */
    @POST("/RecommendShopClass2List/")
    Observable<JSONObject> RecommendShopClass2List(@Query("type") String type, @Query("city") String city, @Query("classid2") String classid2, @Query("classid3") String classid3);

    //    函数描述：查询
    @POST("/RecommendShop2List/")
    Observable<JSONObject> RecommendShop2List(@Query("type") String type, @Query("classid") String classid);


    //    函数描述：查询
    @POST("/RecommendClassShopList/")
    Observable<JSONObject> RecommendClassShopList(@Query("longitude") String longitude, @Query("latitude") String latitude, @Query("class1") String class1, @Query("class2") String class2, @Query("city") String city, @Query("count") String count, @Query("number") String number);

///////////////////////////京东地址//////////////////////////////////////////////////////////////////////

    @POST("/user/GetJDUserInfo/")
    Observable<JSONObject> GetJDUserInfo(@Query("userid") String userid, @Query("token") String token);

    /**
     * Reads with the session pair only and sends no paging keys.
     */
    @POST("/user/GetJDCommodityClass/")
    Observable<JSONObject> GetJDCommodityClass(@Query("userid") String userid, @Query("token") String token);

    /**
     * Has fourteen query parameters, and any left null is omitted from the URL. A caller passing
     * null for every filter sends only userid, token and whatever paging values it supplies. All
     * are Strings, so positional mistakes among pricefrom, priceto and the two commission bounds
     * still compile.
     */
    @POST("/user/GetJDCommodityAll/")
    Observable<JSONObject> GetJDCommodityAll(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number, @Query("keyword") String keyword, @Query("skuIds") String skuIds, @Query("isHot") String isHot, @Query("isCoupon") String isCoupon, @Query("pricefrom") String pricefrom, @Query("priceto") String priceto, @Query("commissionShareStart") String commissionShareStart, @Query("commissionShareEnd") String commissionShareEnd, @Query("owner") String owner, @Query("class1") String class1);

    /**
     * Places count and number between orderState and shareName, so argument order matters at each
     * call site.
     */
    @POST("/user/GetJDUserOrderList/")
    Observable<JSONObject> GetJDUserOrderList(@Query("userid") String userid, @Query("token") String token, @Query("orderState") String orderState, @Query("count") String count, @Query("number") String number, @Query("shareName") String shareName);

    /**
     * Pages CollectionContentAll with count and number. CollectionContent and
     * DeleteCollectionContent share this path stem.
     */
    @POST("/user/CollectionContentAll/")
    Observable<JSONObject> CollectionContentAll(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number);


    /**
     * Pages with count and number only. Fetching another page means calling again with new values,
     * since the interface holds no cursor.
     */
    @POST("/user/GetVideoMusic/")
    Observable<JSONObject> GetVideoMusic(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number);


    /**
     * Sends type, name, content and image as text. content of any length rides in the query
     * string, so it is percent-encoded and subject to URL length limits.
     */
    @POST("/user/CollectionContent/")
    Observable<JSONObject> CollectionContent(@Query("userid") String userid, @Query("token") String token, @Query("type") String type, @Query("name") String name, @Query("content") String content, @Query("image") String image);


    /**
     * Multipart call with two file parts plus seven query parameters. The Java names longitude1
     * and latitude1 go out under the keys longitude and latitude. Retrofit skips a null part, so
     * passing null for file2 sends only file1.
     */
    @Multipart
    @POST("/user/ReleaseVideo/")
    Observable<JSONObject> ReleaseVideo(@Query("userid") String userid, @Query("token") String token, @Query("content") String content, @Query("longitude") String longitude1, @Query("latitude") String latitude1, @Query("switch1") String switch1, @Query("city") String city, @Part MultipartBody.Part file1, @Part MultipartBody.Part file2);


    /**
     * Mixes one file part with query text. The multipart body holds only the file, while shopid,
     * username and content stay in the URL.
     */
    @Multipart
    @POST("/user/UserFoodFeedback/")
    Observable<JSONObject> UserFoodFeedback(@Query("userid") String userid, @Query("token") String token, @Part MultipartBody.Part file, @Query("shopid") String shopid, @Query("username") String username, @Query("content") String content);

    /**
     * Reads with the session pair only. Whatever the server returns arrives as a JSONObject for
     * the caller to unpack.
     */
    @POST("/user/GetUserShareImage/")
    Observable<JSONObject> GetUserShareImage(@Query("userid") String userid, @Query("token") String token);


    /**
     * Another session-only read, sending exactly two query parameters and an empty body.
     */
    @POST("/user/ChatyUserShareAll/")
    Observable<JSONObject> ChatyUserShareAll(@Query("userid") String userid, @Query("token") String token);


    /**
     * Same two-parameter shape as the calls above. No count or number is sent.
     */
    @POST("/user/GetShareProductList/")
    Observable<JSONObject> GetShareProductList(@Query("userid") String userid, @Query("token") String token);

    /**
     * Pages with count and number and puts the type filter last. ShopDeleteCommodity and
     * ShopShelfCommodity below take a single commodityid instead.
     */
    @POST("/user/GetShopCommodityList/")
    Observable<JSONObject> GetShopCommodityList(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number, @Query("type") String type);

    //    函数描述：商家商品下架
    @POST("/user/ShopDeleteCommodity/")
    Observable<JSONObject> ShopDeleteCommodity(@Query("userid") String userid, @Query("token") String token, @Query("commodityid") String commodityid);

    //    函数描述：商家商品上架
    @POST("/user/ShopShelfCommodity/")
    Observable<JSONObject> ShopShelfCommodity(@Query("userid") String userid, @Query("token") String token, @Query("commodityid") String commodityid);

    /**
     * Reads one item by commodityid. ShopDeleteCommodity, ShopShelfCommodity and
     * ShareCommodityInfo use the same three-parameter signature, so only the method chosen decides
     * which path is posted.
     */
    @POST("/user/ShopCommodityInfo/")
    Observable<JSONObject> ShopCommodityInfo(@Query("userid") String userid, @Query("token") String token, @Query("commodityid") String commodityid);

    //    函数描述：计算现金劵
    @POST("/user/ShopCalculationCoupon/")
    Observable<JSONObject> ShopCalculationCoupon(@Query("userid") String userid, @Query("token") String token, @Query("money") String money, @Query("id") String id);

    /**
     * Sends typeid, money and password in the query string. money is a String, so decimal
     * formatting and any rounding are up to the caller; for example, 10.5 is sent exactly as
     * "10.5" or "10.50", whichever the caller wrote.
     */
    @POST("/user/ShopReflectWithdrawal/")
    Observable<JSONObject> ShopReflectWithdrawal(@Query("userid") String userid, @Query("token") String token, @Query("typeid") String typeid, @Query("money") String money, @Query("password") String password);

    //    订单发货
    @POST("/user/ShopOrderDeliverGoods/")
    Observable<JSONObject> ShopOrderDeliverGoods(@Query("userid") String userid, @Query("token") String token, @Query("orderid") String orderid, @Query("odd_numbers") String odd_numbers);

    //    新增订单
    @POST("/user/ShoppingNewInfo/")
    Observable<JSONObject> ShoppingNewInfo(@Query("userid") String userid, @Query("token") String token);

    //    获取商家信息
    @POST("/user/GetShopDetails/")
    Observable<JSONObject> GetShopDetails(@Query("userid") String userid, @Query("token") String token);

    //    获取商家信息
    @POST("/user/GetShopCommodityInfo/")
    Observable<JSONObject> GetShopCommodityInfo(@Query("userid") String userid, @Query("token") String token);

    //    获取商家订单
    @POST("/user/GetShopOrderAll/")
    Observable<JSONObject> GetShopOrderAll(@Query("userid") String userid, @Query("token") String token, @Query("type") String type, @Query("count") String count, @Query("number") String number);

    //    获取商家售后
    @POST("/user/GetShopSystemOrderAll/")
    Observable<JSONObject> GetShopSystemOrderAll(@Query("userid") String userid, @Query("token") String token, @Query("type") String type, @Query("count") String count, @Query("number") String number);

    //      申请售后
    @POST("/user/GetOrderCommodityList/")
    Observable<JSONObject> GetOrderCommodityList(@Query("userid") String userid, @Query("token") String token, @Query("type") String type, @Query("commodityid") String commodityid, @Query("count") String count, @Query("number") String number);

    //      获取商家详情列表
    @POST("/user/GetOrderCommodityInfo/")
    Observable<JSONObject> GetOrderCommodityInfo(@Query("userid") String userid, @Query("token") String token, @Query("businessid") String businessid, @Query("commodityid") String commodityid);

    //      撤销退货
    @POST("/user/RevokeCommodityRefund/")
    Observable<JSONObject> RevokeCommodityRefund(@Query("userid") String userid, @Query("token") String token, @Query("orderid") String orderid);

    //      退货
    @Multipart
    @POST("/user/UserRefundCommodity/")
    Observable<JSONObject> UserRefundCommodity(@Query("userid") String userid, @Query("token") String token, @Query("type1") String type1, @Query("type") String type, @Query("comment") String comment, @Query("orderid") String orderid,  @Part MultipartBody.Part file);

    //      获取订单
    @POST("/user/GetShopOrderRefundInfo/")
    Observable<JSONObject> GetShopOrderRefundInfo(@Query("userid") String userid, @Query("token") String token, @Query("orderid") String orderid);

    //     确认收货
    @POST("/user/ConfirmShareOrder/")
    Observable<JSONObject> ConfirmShareOrder(@Query("userid") String userid, @Query("token") String token, @Query("orderid") String orderid,@Query("password") String password);


    //     获取订单
    @POST("/user/GetFoodOrderInfo/")
    Observable<JSONObject> GetFoodOrderInfo(@Query("userid") String userid, @Query("token") String token, @Query("businessid") String businessid, @Query("orderlist") String orderlist);

    //     收藏商品
    @POST("/user/UserCollectionCommodity/")
    Observable<JSONObject> UserCollectionCommodity(@Query("userid") String userid, @Query("token") String token, @Query("commodityid") String commodityid);

    //     编辑商品
    @POST("/user/ShopAddCommodity/")
    Observable<JSONObject> ShopAddCommodity(@Query("userid") String userid, @Query("token") String token, @Query("sort") String sort, @Query("imagelist") String imagelist, @Query("biaoti") String biaoti, @Query("biaoti1") String biaoti1, @Query("money") String money, @Query("money1") String money1, @Query("bili") String bili, @Query("kucun") String kucun
            , @Query("classid2") String classid2, @Query("filepath") String filepath, @Query("commodityid") String commodityid, @Query("tuangou") String tuangou
            , @Query("start1") String start1, @Query("imageicon") String imageicon);

    /**
     * Same signature as ShopCommodityInfo, posting to a different path, with commodityid forwarded
     * unchanged.
     */
    @POST("/user/ShareCommodityInfo/")
    Observable<JSONObject> ShareCommodityInfo(@Query("userid") String userid, @Query("token") String token, @Query("commodityid") String commodityid);

    //     短信登录
    @POST("/AqueryUserCode/")
    Observable<JSONObject> AqueryUserCode(@Query("username") String username, @Query("code") String code);



    //     获取分佣中心
    @POST("/user/GetShopTransferLogList/")
    Observable<JSONObject> GetShopTransferLogList(@Query("userid") String userid, @Query("token") String token, @Query("type") String type, @Query("count") String count, @Query("number") String number);

    //     获取分佣中心
    @POST("/user/GetShopReflectWithdrawalList/")
    Observable<JSONObject> GetShopReflectWithdrawalList(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number);


    //     获取分佣中心提现信息
    @POST("/user/GetShopWithdrawalsinfo/")
    Observable<JSONObject> GetShopWithdrawalsinfo(@Query("userid") String userid, @Query("token") String token);

    //     设置分佣中心提现
    @POST("/user/SetShopWithdrawal/")
    Observable<JSONObject> SetShopWithdrawal(@Query("userid") String userid, @Query("token") String token, @Query("type") String type, @Query("username") String username
            , @Query("name") String name, @Query("bankAddress") String bankAddress, @Query("bankName") String bankName);

    //     下单
    @POST("/user/SubmitFoodOrder/")
    Observable<JSONObject> SubmitFoodOrder(@Query("userid") String userid, @Query("token") String token, @Query("businessid") String businessid
            , @Query("remarks") String remarks, @Query("orderlist") String orderlist
            , @Query("addressid") String addressid);

    /**
     * Puts type after the paging pair, the same order as GetShopCommodityList and
     * GetSpUserOrderAll but the opposite of GetShopOrderAll.
     */
    @POST("/user/GetShopSystemCommodityList/")
    Observable<JSONObject> GetShopSystemCommodityList(@Query("userid") String userid, @Query("token") String token
            , @Query("count") String count, @Query("number") String number, @Query("type") String type);

    /**
     * Puts type before count and number, like GetShopOrderAll and GetShopTransferLogList, so these
     * calls follow one argument order.
     */
    @POST("/user/GetShopTeamList/")
    Observable<JSONObject> GetShopTeamList(@Query("userid") String userid, @Query("token") String token, @Query("type") String type, @Query("count") String count, @Query("number") String number);

    //    函数描述：获取收藏所有的类
    @POST("/user/GetCollectionSpCommodityAll/")
    Observable<JSONObject> GetCollectionSpCommodityAll(@Query("userid") String userid, @Query("token") String token
            , @Query("count") String count, @Query("number") String number);


    //    函数描述：点赞
    @POST("/user/VideoCollection/")
    Observable<JSONObject> VideoCollection(@Query("userid") String userid, @Query("token") String token, @Query("videoid") String videoid);

    /**
     * Sends a second user id under youuserid, whereas VideoCollection above carries a videoid, so
     * the two calls differ in the kind of id they send.
     */
    @POST("/user/VideoFollow/")
    Observable<JSONObject> VideoFollow(@Query("userid") String userid, @Query("token") String token, @Query("youuserid") String youuserid);

    //    函数描述："获取视频评论列表"
    @POST("/user/VideoRecordComment/")
    Observable<JSONObject> VideoRecordComment(@Query("userid") String userid, @Query("token") String token, @Query("videoid") String videoid, @Query("count") String count, @Query("number") String number);


    //    函数描述："获取视频评论列表的评论"
    @POST("/user/VideoRecordCommentItem/")
    Observable<JSONObject> VideoRecordCommentItem(@Query("userid") String userid, @Query("token") String token, @Query("commentid") String commentid, @Query("count") String count, @Query("number") String number);


    /**
     * Keyed by commentid rather than videoid, and otherwise mirrors VideoCollection's
     * three-parameter shape.
     */
    @POST("/user/VideoCollectionComment/")
    Observable<JSONObject> VideoCollectionComment(@Query("userid") String userid, @Query("token") String token, @Query("commentid") String commentid);


    /**
     * Pages with count and number only. VideoRecordComment adds a videoid to the same paging pair.
     */
    @POST("/user/VideoRecordList/")
    Observable<JSONObject> VideoRecordList(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number);

    //    函数描述：评论视频
    @POST("/user/VideoReplyComment/")
    Observable<JSONObject> VideoReplyComment(@Query("userid") String userid, @Query("token") String token, @Query("videoid") String videoid, @Query("comment") String comment);


    //    函数描述：评论视频的评论
    @POST("/user/VideoReplyCommentItem/")
    Observable<JSONObject> VideoReplyCommentItem(@Query("userid") String userid, @Query("token") String token, @Query("commentid") String commentid, @Query("youid") String youid, @Query("comment") String comment);


    /**
     * Puts the type filter ahead of the paging pair. A null type drops the key, which the server
     * may read differently from an explicit value.
     */
    @POST("/user/GetUserCommodityCoupon/")
    Observable<JSONObject> GetUserCommodityCoupon(@Query("userid") String userid, @Query("token") String token,@Query("type") String type, @Query("count") String count, @Query("number") String number);


    /**
     * Removes by id. DeleteCollectionContent and DleteCollectionShop take the same userid, token
     * and id triple on other paths.
     */
    @POST("/user/DleteCollection/")
    Observable<JSONObject> DleteCollection(@Query("userid") String userid, @Query("token") String token, @Query("id") String id);


    /**
     * Pages with count and number, whereas GroupBuyingInfo further down takes the session pair
     * alone.
     */
    @POST("/user/GroupBuyingList/")
    Observable<JSONObject> GroupBuyingList(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number);


    /**
     * Sends commentlist as one string parameter, so the caller must serialise a list of comments
     * to text before the call; Retrofit then percent-encodes it.
     */
    @POST("/user/UserSpCommentCommodity/")
    Observable<JSONObject> UserSpCommentCommodity(
            @Query("userid") String userid,
            @Query("token") String token,
            @Query("commentlist") String commentlist,
            @Query("orderid") String orderid
    );

    /**
     * Sends latitude and longitude as strings with a type selector. The interface does no range
     * checking, so malformed or out-of-range coordinates reach the server as given.
     */
    @POST("/ChatGetUserRandomAll/")
    Observable<JSONObject> ChatGetUserRandomAll(
            @Query("userid") String userid,
            @Query("token") String token,
            @Query("type") String type,
            @Query("latitude") String latitude,
            @Query("longitude") String longitude
    );

    /**
     * Identifies the order by uuid, the key used by the food order calls such as
     * PaymentFoodOrderInfo, DeleteFoodOrder and CancelFoodOrder; other order calls use orderid.
     */
    @POST("/user/RefundFoodOrderInfo/")
    Observable<JSONObject> RefundFoodOrderInfo(
            @Query("userid") String userid,
            @Query("token") String token,
            @Query("uuid") String uuid
    );

    /**
     * Reads with the session pair only, forming the same two-key query as the other session-only
     * reads.
     */
    @POST("/user/GetHistoricalSpCommodityAll/")
    Observable<JSONObject> GetHistoricalSpCommodityAll(
            @Query("userid") String userid,
            @Query("token") String token
    );

    /**
     * Sends bankcardid, money and password in the query string. All three are Strings, forwarded
     * exactly as passed, with no client-side validation.
     */
    @POST("/user/UserApplyCashWithdrawal/")
    Observable<JSONObject> UserApplyCashWithdrawal(
            @Query("userid") String userid,
            @Query("token") String token,
            @Query("bankcardid") String bankcardid,
            @Query("money") String money,
            @Query("password") String password
    );

    /**
     * Takes one id and no session pair, so the request carries nothing that identifies the user.
     */
    @POST("/DlPlugInInfo/")
    Observable<JSONObject> DlPlugInInfo(
            @Query("id") String id
    );

    /**
     * Posts an id with the session pair. Calling twice with the same id sends two identical
     * requests, and the server decides the outcome of the second.
     */
    @POST("/user/UserReceiveCoupon/")
    Observable<JSONObject> UserReceiveCoupon(
            @Query("userid") String userid,
            @Query("token") String token,
            @Query("id") String id
    );

    /**
     * Same userid, token and uuid triple as RefundFoodOrderInfo and DeleteFoodOrder, so only the
     * path tells the server which operation to apply.
     */
    @POST("/user/PaymentFoodOrderInfo/")
    Observable<JSONObject> PaymentFoodOrderInfo(
            @Query("userid") String userid,
            @Query("token") String token,
            @Query("uuid") String uuid
    );

    /**
     * Sends star1 and commodity_score as separate strings alongside the comment text. image is a
     * query string rather than a multipart part, so no file data travels with this request.
     */
    @POST("/user/FoodCommentSubmit/")
    Observable<JSONObject> FoodCommentSubmit(
            @Query("userid") String userid,
            @Query("token") String token,
            @Query("uuid") String uuid,
            @Query("star1") String star1,
            @Query("comment") String comment,
            @Query("image") String image,
            @Query("commodity_score") String commodity_score
    );

    /**
     * Deletes by id, needing none of the type, name, content or image keys that CollectionContent
     * sends.
     */
    @POST("/user/DeleteCollectionContent/")
    Observable<JSONObject> DeleteCollectionContent(
            @Query("userid") String userid,
            @Query("token") String token,
            @Query("id") String id
    );

    /**
     * Session-only read, while GroupBuyingList above pages with count and number on a similarly
     * named path.
     */
    @POST("/user/GroupBuyingInfo/")
    Observable<JSONObject> GroupBuyingInfo(
            @Query("userid") String userid,
            @Query("token") String token
    );

    /**
     * Puts the type and businessid filters before the paging pair. Six query parameters are
     * declared, and any null one is dropped from the URL.
     */
    @POST("/user/FoodOrderCommentList/")
    Observable<JSONObject> FoodOrderCommentList(
            @Query("userid") String userid,
            @Query("token") String token,
            @Query("type") String type,
            @Query("businessid") String businessid,
            @Query("count") String count,
            @Query("number") String number
    );

    /**
     * Keys the order by uuid like the other food order calls and sends no password, unlike
     * ConfirmationSPOrder, which carries one.
     */
    @POST("/user/DeleteFoodOrder/")
    Observable<JSONObject> DeleteFoodOrder(
            @Query("userid") String userid,
            @Query("token") String token,
            @Query("uuid") String uuid
    );

    /**
     * Looks up by orderid with the session pair, whereas the food order lookups key by uuid.
     */
    @POST("/user/GetUserOrderInfo/")
    Observable<JSONObject> GetUserOrderInfo(@Query("userid") String userid
            , @Query("token") String token, @Query("orderid") String orderid);


    /**
     * Posts to a root path rather than one under user, yet still sends userid and token. The path
     * prefix is independent of which parameters a method carries.
     */
    @POST("/GetUserRechargeOrderList/")
    Observable<JSONObject> GetUserRechargeOrderList(@Query("userid") String userid, @Query("token") String token
            , @Query("count") String count, @Query("number") String number);

    /**
     * Sends ten query parameters, including latitude, longitude and house_number. A null id drops
     * that key from the URL, which is the only way a caller can leave it out.
     */
    @POST("/user/AddFoodAddress/")
    Observable<JSONObject> AddFoodAddress(@Query("userid") String userid, @Query("token") String token, @Query("id") String id, @Query("name") String name, @Query("phone") String phone, @Query("sex") String sex, @Query("address") String address, @Query("house_number") String house_number, @Query("latitude") String latitude, @Query("longitude") String longitude);

    /**
     * Keyed by uuid, sharing this signature with RefundCancelFoodOrder and RefundFoodOrder further
     * down.
     */
    @POST("/user/CancelFoodOrder/")
    Observable<JSONObject> CancelFoodOrder(@Query("userid") String userid, @Query("token") String token, @Query("uuid") String uuid);

    /**
     * Pages with count and number, while ChatUserDynamicAll below adds userid1 after the same
     * paging pair.
     */
    @POST("/user/ChatDynamicAll/")
    Observable<JSONObject> ChatDynamicAll(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number);

    /**
     * Root path carrying the session pair and a type. Like every method here, each request yields
     * a single JSONObject.
     */
    @POST("/ChatGetUserLocationSatate/")
    Observable<JSONObject> ChatGetUserLocationSatate(@Query("userid") String userid, @Query("token") String token, @Query("type") String type);

    /**
     * Sends userid_list as one string, so the caller must join several ids into text first.
     * mp4_url, content and id ride alongside it in the same query string.
     */
    @POST("/user/ChatShareUser/")
    Observable<JSONObject> ChatShareUser(@Query("userid") String userid, @Query("token") String token, @Query("userid_list") String userid_list, @Query("type") String type, @Query("mp4_url") String mp4_url, @Query("content") String content, @Query("id") String id);

    /**
     * Adds userid1 after the paging pair, so count and number sit in the middle of the argument
     * list.
     */
    @POST("/user/ChatUserDynamicAll/")
    Observable<JSONObject> ChatUserDynamicAll(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number, @Query("userid1") String userid1);

    /**
     * Root path with no session pair that pages by commodityid with count and number.
     */
    @POST("/CommodityCommentList/")
    Observable<JSONObject> CommodityCommentList(@Query("commodityid") String commodityid, @Query("count") String count, @Query("number") String number);

    /**
     * Sends a password with the orderid. The Observable emits the server's JSONObject as is, and
     * the interface makes no check on its contents.
     */
    @POST("/user/ConfirmationSPOrder/")
    Observable<JSONObject> ConfirmationSPOrder(@Query("userid") String userid, @Query("token") String token, @Query("orderid") String orderid, @Query("password") String password);

    /**
     * Deletes by id with the session pair, the same shape as DleteFootprintCommodity and
     * DeleteOrderRecord.
     */
    @POST("/user/DleteDynamic/")
    Observable<JSONObject> DleteDynamic(@Query("userid") String userid, @Query("token") String token, @Query("id") String id);

    /**
     * Reads by uuid, the food order key, with the session pair.
     */
    @POST("/user/FoodOrdeUserrMapRiderInfo/")
    Observable<JSONObject> FoodOrdeUserrMapRiderInfo(@Query("userid") String userid, @Query("token") String token, @Query("uuid") String uuid);

    /**
     * Takes a businessid. GetFoodAddressList below posts the same three keys to a different path.
     */
    @POST("/user/GetFoodAddressInfo/")
    Observable<JSONObject> GetFoodAddressInfo(@Query("userid") String userid, @Query("token") String token, @Query("businessid") String businessid);

    /**
     * Same three parameters as GetFoodAddressInfo, differing only in the path.
     */
    @POST("/user/GetFoodAddressList/")
    Observable<JSONObject> GetFoodAddressList(@Query("userid") String userid, @Query("token") String token, @Query("businessid") String businessid);

    /**
     * Puts businessid first and userid second and sends no token, so the request has no session
     * pair.
     */
    @POST("/GetFoodMenuList/")
    Observable<JSONObject> GetFoodMenuList(@Query("businessid") String businessid, @Query("userid") String userid);

    /**
     * Same uuid and orderid pair as GetLogisticsInformation, posted to a different root path and
     * without a session pair.
     */
    @POST("/GetOrderLogisticsInfo/")
    Observable<JSONObject> GetOrderLogisticsInfo(@Query("uuid") String uuid, @Query("orderid") String orderid);

    /**
     * Root path with count and number before type, sending no user identity.
     */
    @POST("/GetRecommendSpCommodityAll/")
    Observable<JSONObject> GetRecommendSpCommodityAll(@Query("count") String count, @Query("number") String number, @Query("type") String type);

    /**
     * Puts type before the paging pair, the same order as GetShopTeamList.
     */
    @POST("/user/GetShareCommodityList/")
    Observable<JSONObject> GetShareCommodityList(@Query("userid") String userid, @Query("token") String token, @Query("type") String type, @Query("count") String count, @Query("number") String number);

    /**
     * Sends start_time as a plain string, so the date format is whatever the caller passes, since
     * nothing here converts it.
     */
    @POST("/user/GetShareOrderList/")
    Observable<JSONObject> GetShareOrderList(@Query("userid") String userid, @Query("token") String token, @Query("start_time") String start_time, @Query("type") String type, @Query("count") String count, @Query("number") String number);

    /**
     * Same shopid read shape as GetSpShopInfo, on a different path.
     */
    @POST("/user/GetSpShopNewCommodity/")
    Observable<JSONObject> GetSpShopNewCommodity(@Query("userid") String userid, @Query("token") String token, @Query("shopid") String shopid);

    /**
     * Pages with count and number only. It relates to UserApplyCashWithdrawal by path name alone.
     */
    @POST("/user/GetUserApplyCashWithdrawalList/")
    Observable<JSONObject> GetUserApplyCashWithdrawalList(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number);

    /**
     * Sends name, phone and address as separate query parameters alongside commodityid and type.
     * Non-ASCII text in them is percent-encoded in UTF-8.
     */
    @POST("/user/PaymentShareOrder/")
    Observable<JSONObject> PaymentShareOrder(@Query("userid") String userid, @Query("token") String token, @Query("commodityid") String commodityid, @Query("name") String name, @Query("phone") String phone, @Query("address") String address, @Query("type") String type);

    /**
     * Same uuid triple as CancelFoodOrder and RefundFoodOrder, so only the path distinguishes the
     * operation.
     */
    @POST("/user/RefundCancelFoodOrder/")
    Observable<JSONObject> RefundCancelFoodOrder(@Query("userid") String userid, @Query("token") String token, @Query("uuid") String uuid);

    /**
     * Same shape as RefundCancelFoodOrder. RefundTypeFoodOrder below adds content and type to it.
     */
    @POST("/user/RefundFoodOrder/")
    Observable<JSONObject> RefundFoodOrder(@Query("userid") String userid, @Query("token") String token, @Query("uuid") String uuid);

    /**
     * Adds content and type to the uuid triple. content travels in the query string, so it is
     * percent-encoded and limited by URL length.
     */
    @POST("/user/RefundTypeFoodOrder/")
    Observable<JSONObject> RefundTypeFoodOrder(@Query("userid") String userid, @Query("token") String token, @Query("uuid") String uuid, @Query("content") String content, @Query("type") String type);

    /**
     * Pages with count and number only. Like every method here it returns an Observable that must
     * be subscribed. A non-2xx status or a network failure arrives through onError as an error
     * event rather than as a thrown exception at the call.
     */
    @POST("/user/TransactionDetailsList/")
    Observable<JSONObject> TransactionDetailsList(@Query("userid") String userid, @Query("token") String token, @Query("count") String count, @Query("number") String number);
}
