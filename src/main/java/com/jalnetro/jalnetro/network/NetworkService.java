/*
 * Builds one Retrofit client for the server address and hands out its requests as RxJava
 * Observables or, for zip codes, a Retrofit Call. An OkHttp interceptor reads the profile token
 * anew for every request and adds it as the Authorization header when it is not empty, so a login
 * or logout takes effect on the next request without rebuilding the client. The shared instance is
 * rebuilt whenever the server address setting changes.
 */
package com.jalnetro.jalnetro.network;

import android.content.Context;

import com.jalnetro.jalnetro.beans.MenuCategoryBean;
import com.jalnetro.jalnetro.beans.requests.UserBean;
import com.jalnetro.jalnetro.beans.response.FamilyBean;
import com.jalnetro.jalnetro.beans.response.ReorederBean;
import com.jalnetro.jalnetro.models.SpecialOffer;
import com.jalnetro.jalnetro.other.IWaiterRequest;
import com.jalnetro.jalnetro.other.ProfileUtils;
import com.jalnetro.jalnetro.response.UpdateUserInfoResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;

/**
 * The app's way to the server: NetworkAPI on Retrofit, at IWaiterRequest.SERVER_START_POINT. Each
 * request carries the stored profile token, by which the server knows the user.
 */
public class NetworkService {

    /**
     * The token goes into this header exactly as stored, with no scheme prefix added.
     */
    private static final String TOKEN_HEADER = "Authorization";
    private static NetworkService sInstance;

    /**
     * The address this instance was built for, kept so that getInstance can tell when the setting
     * has moved.
     */
    private final String mBaseUrl;
    private final NetworkAPI mApi;

    private NetworkService(final Context context) {
        mBaseUrl = IWaiterRequest.SERVER_START_POINT;
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Read per request rather than once, so the header always follows the
                        // current profile.
                        String token = ProfileUtils.getProfileIWaiterToken(context);
                        Request request = chain.request();
                        // An empty token leaves the request unchanged, so requests made before
                        // login go out with no header.
                        if (!token.isEmpty()) {
                            request = request.newBuilder().header(TOKEN_HEADER, token).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        mApi = new Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(NetworkAPI.class);
    }

    /**
     * The service for the current server address; a changed address gets a new service.
     */
    public static synchronized NetworkService getInstance(Context context) {
        // Example: if SERVER_START_POINT changes after the first call, the next call finds the
        // stored mBaseUrl different and builds a new client. Callers that still hold the old
        // instance keep using the old address.
        if (sInstance == null || !sInstance.mBaseUrl.equals(IWaiterRequest.SERVER_START_POINT)) {
            // The application context is passed so that the cached instance, and the interceptor
            // that captures the context, do not keep an activity alive.
            sInstance = new NetworkService(context.getApplicationContext());
        }
        return sInstance;
    }

    public Observable<FamilyBean> getRestaurantsById(String familyId) {
        return mApi.getRestaurantsById(familyId);
    }

    public Observable<ArrayList<MenuCategoryBean>> getRestaurantMenu(long restaurantId) {
        return mApi.getRestaurantMenu(restaurantId, true);
    }

    public Observable<ArrayList<SpecialOffer>> getSpecialOffers(int restaurantId) {
        return mApi.getSpecialOffers(restaurantId);
    }

    public Observable<ArrayList<ReorederBean>> getReorder(String familyId) {
        // Long.parseLong throws NumberFormatException on a null or non-numeric familyId at call
        // time, before any request is made.
        return mApi.getReorder(Long.parseLong(familyId));
    }

    public Observable<UpdateUserInfoResponse> updateUserInfo(UserBean userBean) {
        return mApi.updateUserInfo(userBean);
    }

    public Call<ArrayList<String>> getZipCodes(String zipCode, String countryId) {
        Map<String, String> options = new HashMap<>();
        options.put("zipCode", zipCode);
        options.put("countryId", countryId);
        return mApi.getZipCodes(options);
    }
}
