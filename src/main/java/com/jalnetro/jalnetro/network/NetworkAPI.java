/*
 * Declares the app's HTTP endpoints as a Retrofit service interface: each method maps to one path
 * relative to the base URL Retrofit is built with, and Retrofit generates the implementation. Most
 * methods return RxJava Observables, which send the request when subscribed and emit the converted
 * response body. getZipCodes, getAddresses and updateBundle return Call objects, which must be
 * executed or enqueued instead. Request data travels three ways: @Body objects are serialized by
 * the configured converter, @Query and @QueryMap entries become URL query parameters, and @Path
 * values replace the {id} placeholder. Two paths are declared twice, so callers can choose Call or
 * Observable style.
 */
package com.jalnetro.jalnetro.network;

import com.jalnetro.jalnetro.beans.MenuCategoryBean;
import com.jalnetro.jalnetro.beans.NewOrderBean;
import com.jalnetro.jalnetro.beans.UserInfoBean;
import com.jalnetro.jalnetro.beans.requests.DeleteAccountRequestBean;
import com.jalnetro.jalnetro.beans.requests.ExternalLoginRequestBean;
import com.jalnetro.jalnetro.beans.requests.GuestUserBean;
import com.jalnetro.jalnetro.beans.requests.LoginUserBean;
import com.jalnetro.jalnetro.beans.requests.LoginV2RequestBean;
import com.jalnetro.jalnetro.beans.requests.RequestPasswordResetBean;
import com.jalnetro.jalnetro.beans.requests.UserBean;
import com.jalnetro.jalnetro.beans.requests.VerifyPasswordResetRequestBean;
import com.jalnetro.jalnetro.beans.response.AlreadyRegisteredBean;
import com.jalnetro.jalnetro.beans.response.CheckZipCodeBean;
import com.jalnetro.jalnetro.beans.response.CreateOrderBean;
import com.jalnetro.jalnetro.beans.response.CreditCardBean;
import com.jalnetro.jalnetro.beans.response.DeliveryPriceBean;
import com.jalnetro.jalnetro.beans.response.DeliveryZoneRadiusBean;
import com.jalnetro.jalnetro.beans.response.FamilyBean;
import com.jalnetro.jalnetro.beans.response.GeocodeBean;
import com.jalnetro.jalnetro.beans.response.NeedUpdateBean;
import com.jalnetro.jalnetro.beans.response.RemoveCreditCardBean;
import com.jalnetro.jalnetro.beans.response.ReorederBean;
import com.jalnetro.jalnetro.beans.response.RequestAccountDeletionPassResponseBean;
import com.jalnetro.jalnetro.beans.response.UserAddressesBean;
import com.jalnetro.jalnetro.beans.response.VerifyPasswordResetResponseBean;
import com.jalnetro.jalnetro.models.BraintreeClientToken;
import com.jalnetro.jalnetro.models.NewOrderInfo;
import com.jalnetro.jalnetro.models.Order;
import com.jalnetro.jalnetro.models.PaymentMethod;
import com.jalnetro.jalnetro.models.PromoCodeResponse;
import com.jalnetro.jalnetro.models.SpecialOffer;
import com.jalnetro.jalnetro.response.UpdateUserInfoResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface NetworkAPI
{
    /**
     * Login and account creation calls all emit a UserInfoBean; createUser and loginV2 share
     * LoginV2RequestBean, and externalCreateUser and externalLogin share ExternalLoginRequestBean.
     */
    @POST ("User/Login")
    Observable<UserInfoBean> loginUser(@Body LoginUserBean body);

    @POST ("User/CreateUser")
    Observable<UserInfoBean> createUser(@Body LoginV2RequestBean body);

    @POST ("User/ExternalCreateUser")
    Observable<UserInfoBean> externalCreateUser(@Body ExternalLoginRequestBean body);

    /**
     * Same endpoint as getZipCodesByCountry; each map entry becomes a query parameter, and an
     * empty map sends none.
     */
    @GET ("Restaurant/GetZipCodes")
    Call<ArrayList<String>> getZipCodes(@QueryMap Map<String,String> options);

    /**
     * Call-based twin of getAddressesObservable; both send familyId and term as query parameters,
     * and Retrofit leaves a parameter out of the URL when its value is null.
     */
    @GET ("Family/AddressAutocomplete")
    Call<ArrayList<UserAddressesBean>> getAddresses(@Query("familyId") String familyId, @Query("term") String term);

    @GET ("Family/AddressAutocomplete")
    Observable<ArrayList<UserAddressesBean>> getAddressesObservable(@Query("familyId") String familyId, @Query("term") String term);

    @GET ("Restaurant/GetZipCodes")
    Observable<ArrayList<String>> getZipCodesByCountry(@QueryMap Map<String,String> options);

    @GET ("Restaurant/GetDeliveryZipCodes")
    Observable<ArrayList<DeliveryPriceBean>> getZipCodesByRestId(@QueryMap Map<String,String> options);

    /**
     * A POST that sends no body; familyId and email travel in the query string.
     */
    @POST ("User/IsEmailRegistered")
    Observable<AlreadyRegisteredBean> isEmailExist(@Query("familyId") String familyId, @Query("email") String email);

    /**
     * These card calls, like requestAccountDeletionPassword and getUserInfo, take no arguments, so
     * nothing in their parameters identifies the user they act on.
     */
    @GET ("User/GetCreditCard")
    Observable<CreditCardBean> getCreditCard();

    @POST ("User/DeleteCreditCard")
    Observable<RemoveCreditCardBean> removeCreditCard();

    /**
     * Card data is sent as a flat string map in the body, unlike the typed bean bodies used
     * elsewhere.
     */
    @POST ("User/UpdateCreditCard_Vzero")
    Observable<CreditCardBean> updateCreditCard(@Body Map<String,String> options);

    @POST ("Order/CreateOrderAndPayBill_Vzero")
    Observable<CreateOrderBean> createOrderAndPayBill(@Body NewOrderBean options);

    @GET("Restaurant/CheckZipCode")
    Observable<CheckZipCodeBean> getCheckZipCode(@Query("zipCode") String zipCode, @Query("restaurantId") long restaurantId);

    @GET("Family/GetReorderRestaurantIds")
    Observable<ArrayList<ReorederBean>> getReorder(@Query("familyId") long familyId);

    @POST ("User/CreateGuestUser")
    Observable<UserInfoBean> createGuestUser(@Body GuestUserBean options);

    /**
     * familyId is inserted into the path and URL-encoded by Retrofit; for example, "12" gives
     * Restaurant/GetFamilyById/12.
     */
    @GET ("Restaurant/GetFamilyById/{id}")
    Observable<FamilyBean> getRestaurantsById(@Path("id") String familyId);

    @GET ("User/CheckVersion")
    Observable<NeedUpdateBean> checkUpdate(@QueryMap Map<String, String> options);

    @POST ("User/RequestAccountDeletionPassword")
    Observable<RequestAccountDeletionPassResponseBean> requestAccountDeletionPassword();

    @POST ("User/DeleteAccount")
    Observable<RequestAccountDeletionPassResponseBean> deleteAccount(@Body DeleteAccountRequestBean options);

    @GET ("Family/Geocode")
    Observable<GeocodeBean> getGeocodeDataByPlaceId(@Query("placeId") String placeId);

    /**
     * Emits the raw ResponseBody, so no converter parses the reply; the subscriber has to read and
     * close it.
     */
    @POST ("User/RequestPasswordReset")
    Observable<ResponseBody> requestResetPassword(@Body RequestPasswordResetBean options);

    @POST ("User/VerifyPasswordReset")
    Observable<VerifyPasswordResetResponseBean> verifyResetPassword(@Body VerifyPasswordResetRequestBean options);

    /**
     * Declared with HashMap rather than Map, so callers must pass a HashMap instance.
     */
    @GET("Restaurant/GetDeliveryPrice")
    Observable<DeliveryZoneRadiusBean> getZoneBaseDelivery(@QueryMap HashMap<String, String> options);

    /**
     * Returns a Call rather than an Observable, so the caller chooses between execute, which
     * blocks, and enqueue, which uses a callback.
     */
    @POST("User/UpdateBundleId")
    Call<String> updateBundle(@Body Map<String, String> options);

    @POST ("User/UpdateUserInfo")
    Observable<UpdateUserInfoResponse> updateUserInfo(@Body UserBean userInfo);

    @POST ("User/LoginV2")
    Observable<UserInfoBean> loginV2(@Body LoginV2RequestBean body);

    @POST ("User/ExternalLogin")
    Observable<UserInfoBean> externalLogin(@Body ExternalLoginRequestBean body);

    /**
     * includeDiscount is sent as "true" or "false"; for example, id 5 gives
     * Restaurant/GetMenu/5?includeDiscount=true.
     */
    @GET ("Restaurant/GetMenu/{id}")
    Observable<ArrayList<MenuCategoryBean>> getRestaurantMenu(@Path("id") long restaurantId, @Query("includeDiscount") boolean includeDiscount);

    @GET ("User/GetUserInfo")
    Observable<UserInfoBean> getUserInfo();

    /**
     * Here the {id} path segment carries a user id; the other {id} paths take a restaurant or
     * family id.
     */
    @GET("Order/GetOrdersHistory/{id}")
    Observable<ArrayList<Order>> getUserOrders(@Path("id") long userId);

    /**
     * restaurantId is an int here, but a long in getRestaurantMenu, getFavoritesItems and
     * checkPromoCode.
     */
    @GET("Restaurant/GetSpecialOffersByRestaurantId/{id}")
    Observable<ArrayList<SpecialOffer>> getSpecialOffers(@Path("id") int restaurantId);

    @GET("User/GetFavoriteMenuItems")
    Observable<ArrayList<MenuCategoryBean>> getFavoritesItems(@Query("restaurantId") long restaurantId);

    @GET ("User/GetBraintreeClientToken/{id}")
    Observable<BraintreeClientToken> getBraintreeClientToken(@Path("id") int restaurantId);

    @POST("Order/CalculatePaymentFees")
    Observable<ArrayList<PaymentMethod>> calculatePaymentFees(@Body NewOrderInfo body);

    /**
     * Like isEmailExist, a POST that carries only query parameters and no body.
     */
    @POST ("PromoCode/Check")
    Observable<PromoCodeResponse> checkPromoCode(@Query("code") String promoCode, @Query("restaurantId") long restaurantId);

}
