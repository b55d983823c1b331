/*
 * Retrofit description of the backend's endpoints, grouped by screen. Methods returning ApiCall
 * report through a BaseCallback on the main thread. The Observable ones, used for the sign-up
 * lookups, fetch once on an IO thread and emit on the main thread. Both forms come from
 * ApiCallAdapterFactory. Several paths have more than one method, one per return form or answer
 * model. Every request passes ApiClient's interceptor, which sets the stored auth headers after
 * Retrofit has built the request. So those values override same-named headers given here, unless
 * the call is tagged to skip them.
 */
package api;

import call.ApiCall;

import com.torvono.producer.retrofit.model.request.AddCollectionPointRequest;
import com.torvono.producer.retrofit.model.request.CancelRequest;
import com.torvono.producer.retrofit.model.request.ChangeLocationRequest;
import com.torvono.producer.retrofit.model.request.ChangePasswordRequest;
import com.torvono.producer.retrofit.model.request.DeactiveAccountRequest;
import com.torvono.producer.retrofit.model.request.DeleteNotificationRequest;
import com.torvono.producer.retrofit.model.request.DeletePointRequest;
import com.torvono.producer.retrofit.model.request.FeedbackRequest;
import com.torvono.producer.retrofit.model.request.ForgotPasswordRequest;
import com.torvono.producer.retrofit.model.request.LoginRequest;
import com.torvono.producer.retrofit.model.request.RedeemRequest;
import com.torvono.producer.retrofit.model.request.RegisterRequest;
import com.torvono.producer.retrofit.model.request.RequestCollectionRequest;
import com.torvono.producer.retrofit.model.request.UpdateFCMTokenRequest;
import com.torvono.producer.retrofit.model.request.UpdateOrderRequest;
import com.torvono.producer.retrofit.model.request.UpdatePointRequest;
import com.torvono.producer.retrofit.model.request.UpdateProfileRequest;
import com.torvono.producer.retrofit.model.response.AddCollectionPointResponse;
import com.torvono.producer.retrofit.model.response.CitiesResponse;
import com.torvono.producer.retrofit.model.response.CollectionPointsResponse;
import com.torvono.producer.retrofit.model.response.GiftHistoryResponse;
import com.torvono.producer.retrofit.model.response.HouseHoldResponse;
import com.torvono.producer.retrofit.model.response.LoginResponse;
import com.torvono.producer.retrofit.model.response.MyOrdersResponse;
import com.torvono.producer.retrofit.model.response.NationalitiesResponse;
import com.torvono.producer.retrofit.model.response.NewsResponse;
import com.torvono.producer.retrofit.model.response.NotificationResponse;
import com.torvono.producer.retrofit.model.response.PointHistoryResponse;
import com.torvono.producer.retrofit.model.response.RedeemResponse;
import com.torvono.producer.retrofit.model.response.ReferResponse;
import com.torvono.producer.retrofit.model.response.RegisterResponse;
import com.torvono.producer.retrofit.model.response.RequestDetailResponse;
import com.torvono.producer.retrofit.model.response.RewardResponse;
import com.torvono.producer.retrofit.model.response.SocialMediaResponse;
import com.torvono.producer.retrofit.model.response.UpdateProfileResponse;
import com.torvono.producer.retrofit.model.response.UserPointResponse;
import com.torvono.producer.retrofit.model.response.ValidateOrderTimeResponse;
import com.torvono.producer.retrofit.model.response.VeolaiInfoResponse;
import com.torvono.producer.retrofit.model.response.WeekValidationResponse;
import com.torvono.producer.retrofit.model.response.WorkIndustriesResponse;
import com.torvono.producer.retrofit.model.response.ZoneResponse;

import io.reactivex.Observable;

import java.util.Map;

import model.TokenResponse;

import responses.MessageResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Tag;

import session.SessionStore;

/**
 * The backend API. Paths are relative to NativeCall.baseUrl(); the JWT header is added by
 * ApiClient's interceptor. The default methods fill in the current user where callers leave it out.
 */
public interface ApiService {

    // Start path

    @GET("token")
    ApiCall<TokenResponse> getToken(@Tag String tag);

    /**
     * The headers in the map go out as given, except any whose name SessionStore.authHeaders()
     * also returns; the interceptor replaces those.
     */
    @GET("user/session")
    ApiCall<LoginResponse> getSession(@HeaderMap Map<String, String> headers);

    /**
     * For example, UserID 42 gives collection_points?UserID=42, relative to the base URL.
     */
    @GET("collection_points")
    ApiCall<CollectionPointsResponse> getCollectionPoints(@Query("UserID") int userId);

    /**
     * Reads the signed-in user's id at call time, so a request built after a sign-in uses the new
     * id.
     */
    default ApiCall<CollectionPointsResponse> getCollectionPoints() {
        return getCollectionPoints(SessionStore.getUserId());
    }

    /**
     * Both ids go as query parameters, for example requests/detail?UserID=42&request_id=7.
     */
    @GET("requests/detail")
    ApiCall<RequestDetailResponse> getRequestDetail(@Query("UserID") int userId, @Query("request_id") int requestId);

    /**
     * Same request as above, with the user id taken from SessionStore when this is called.
     */
    default ApiCall<RequestDetailResponse> getRequestDetail(int requestId) {
        return getRequestDetail(SessionStore.getUserId(), requestId);
    }

    /**
     * getRegions and zonesRequest use the same zones path. All three parse into ZoneResponse and
     * differ only in name and return form.
     */
    @GET("zones")
    ApiCall<ZoneResponse> getZones();

    // Account

    @POST("login")
    ApiCall<LoginResponse> login(@Body LoginRequest request);

    /**
     * Register and forgot-password are not tagged, so the interceptor still adds whatever
     * SessionStore.authHeaders() returns at that moment.
     */
    @POST("register")
    ApiCall<RegisterResponse> register(@Body RegisterRequest request);

    @POST("forgot_password")
    ApiCall<MessageResponse> forgotPassword(@Body ForgotPasswordRequest request);

    // Lookups: Rx form (sign-up) and callback form (edit profile)

    @GET("lookups/countries")
    Observable<NationalitiesResponse> getCountries();

    /**
     * Callback twin of getCountries: same path and model, answered through a BaseCallback instead
     * of an Observable.
     */
    @GET("lookups/countries")
    ApiCall<NationalitiesResponse> countriesRequest();

    /**
     * Subscribing twice sends two requests, because each subscription clones the call.
     */
    @GET("lookups/cities")
    Observable<CitiesResponse> getCities();

    @GET("lookups/cities")
    ApiCall<CitiesResponse> citiesRequest();

    @GET("lookups/household_sizes")
    Observable<HouseHoldResponse> getFamilies();

    @GET("lookups/household_sizes")
    ApiCall<HouseHoldResponse> householdSizesRequest();

    @GET("zones")
    Observable<ZoneResponse> getRegions();

    @GET("zones")
    ApiCall<ZoneResponse> zonesRequest();

    @GET("lookups/work_industries")
    Observable<WorkIndustriesResponse> getCategories();

    @GET("lookups/work_industries")
    ApiCall<WorkIndustriesResponse> workIndustriesRequest();

    /**
     * Same info path as getTorvonoInfo below; the only difference is the return form.
     */
    @GET("info")
    Observable<VeolaiInfoResponse> getInfoCategories();

    @GET("info")
    ApiCall<VeolaiInfoResponse> getTorvonoInfo();

    // Profile and home

    @GET("user/points")
    ApiCall<UserPointResponse> getPoints(@Query("UserID") int userId);

    /**
     * Fills UserID from SessionStore at call time.
     */
    default ApiCall<UserPointResponse> getPoints() {
        return getPoints(SessionStore.getUserId());
    }

    /**
     * The referral code is sent as a query parameter, which Retrofit URL-encodes.
     */
    @GET("user/share")
    ApiCall<ReferResponse> getShareInfo(@Query("referral_code") String key);

    @POST("user/update_profile")
    ApiCall<UpdateProfileResponse> updateProfile(@Body UpdateProfileRequest request);

    @POST("user/change_password")
    ApiCall<MessageResponse> changePassword(@Body ChangePasswordRequest request);

    @POST("user/deactivate")
    ApiCall<MessageResponse> deactivateAccount(@Body DeactiveAccountRequest request);

    /**
     * Answers with TokenResponse, the same model getToken uses.
     */
    @POST("user/firebase_token")
    ApiCall<TokenResponse> updateRegistrationToken(@Body UpdateFCMTokenRequest request);

    /**
     * Sends an UpdateFCMTokenRequest built with its no-argument constructor, so its fields are
     * whatever that constructor sets.
     */
    default ApiCall<TokenResponse> updateRegistrationToken() {
        return updateRegistrationToken(new UpdateFCMTokenRequest());
    }

    @GET("contact_info")
    ApiCall<SocialMediaResponse> contactRequest();

    @POST("feedback")
    ApiCall<MessageResponse> sendFeedback(@Body FeedbackRequest request);

    /**
     * Paged by page_size and page, for example page_size=10&page=2. The Authorization argument is
     * replaced by the interceptor's value when SessionStore.authHeaders() carries that name.
     */
    @GET("news")
    ApiCall<NewsResponse> getNews(@Header("Authorization") String token, @Query("page_size") int pageSize,
                                  @Query("page") int page);

    /**
     * Uses the same paging parameters as getNews. A request still pending when the list is pulled
     * to refresh is cancelled through its ApiCall.
     */
    @GET("notifications")
    ApiCall<NotificationResponse> getNotifications(@Header("Authorization") String token,
                                                   @Query("page_size") int pageSize, @Query("page") int page);

    /**
     * Deleting a notification answers only with a message.
     */
    @POST("notifications/delete")
    ApiCall<MessageResponse> deleteNotification(@Body DeleteNotificationRequest request);

    // Orders

    @GET("requests")
    ApiCall<MyOrdersResponse> getMyOrders(@Header("Authorization") String token, @Query("page_size") int pageSize,
                                          @Query("page") int page, @Query("filter") String filter);

    /**
     * Cancelling and updating a request both answer with the request's detail model.
     */
    @POST("requests/cancel")
    ApiCall<RequestDetailResponse> cancelRequest(@Body CancelRequest request);

    @POST("requests/update")
    ApiCall<RequestDetailResponse> updateRequest(@Body UpdateOrderRequest request);

    // Collection points

    @POST("collection_points/add")
    ApiCall<AddCollectionPointResponse> addCollectionPoint(@Body AddCollectionPointRequest request);

    /**
     * Updating a point answers with the same model as adding one.
     */
    @POST("collection_points/update")
    ApiCall<AddCollectionPointResponse> updatePoint(@Body UpdatePointRequest request);

    @POST("collection_points/delete")
    ApiCall<MessageResponse> deletePoint(@Body DeletePointRequest request);

    @POST("collection_points/select")
    ApiCall<MessageResponse> changeLocation(@Body ChangeLocationRequest request);

    // Request a collection

    @GET("requests/validate_order")
    ApiCall<ValidateOrderTimeResponse> validateOrder(@Query("collection_point_id") int collectionPointId);

    /**
     * Retrofit does not care about the order of query and header parameters. Here the point id is
     * the query parameter and the token is the Authorization header.
     */
    @GET("requests/validate_week")
    ApiCall<WeekValidationResponse> validateWeek(@Query("collection_point_id") int collectionPointId,
                                                 @Header("Authorization") String token);

    /**
     * A POST with no body: the point id travels in the query string and Retrofit sends an empty
     * body.
     */
    @POST("requests/cancel_booking")
    ApiCall<MessageResponse> cancelBooking(@Query("collection_point_id") int collectionPointId,
                                           @Header("Authorization") String token);

    /**
     * The new collection request's details travel in the JSON body that Gson builds.
     */
    @POST("requests/create")
    ApiCall<MessageResponse> createRequest(@Body RequestCollectionRequest request);

    // Rewards and history

    @GET("rewards")
    ApiCall<RewardResponse> rewards(@Query("page_size") int pageSize, @Query("page") int page);

    /**
     * Redeem posts a RedeemRequest body. The rewards list above sends no user id or explicit token
     * of its own.
     */
    @POST("rewards/redeem")
    ApiCall<RedeemResponse> redeem(@Body RedeemRequest request);

    /**
     * Same path as getGiftHistory. The path alone does not decide how Gson parses the body, so the
     * caller picks the method whose answer model fits the history_type it passes.
     */
    @GET("user/history")
    ApiCall<PointHistoryResponse> getPointHistory(@Query("UserID") int userId, @Query("history_type") String type,
                                                  @Query("page_size") int pageSize, @Query("page") int page);

    /**
     * Gift form of the history call, with the same query parameters as getPointHistory.
     */
    @GET("user/history")
    ApiCall<GiftHistoryResponse> getGiftHistory(@Query("UserID") int userId, @Query("history_type") String type,
                                                @Query("page_size") int pageSize, @Query("page") int page);
}
