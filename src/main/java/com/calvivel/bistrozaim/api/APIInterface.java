package com.calvivel.bistrozaim.api;

import com.calvivel.bistrozaim.api.request.AddCardRequest;
import com.calvivel.bistrozaim.api.request.AddFirebaseTokenForEveryUser;
import com.calvivel.bistrozaim.api.request.AddressDataRequest;
import com.calvivel.bistrozaim.api.request.AnotherWayForPaymentFromCard;
import com.calvivel.bistrozaim.api.request.AutoProlongRequest;
import com.calvivel.bistrozaim.api.request.CalculatorRequest;
import com.calvivel.bistrozaim.api.request.ChangeCardRequest;
import com.calvivel.bistrozaim.api.request.ChangeLoginRequest;
import com.calvivel.bistrozaim.api.request.ChangePasswordRequest;
import com.calvivel.bistrozaim.api.request.CityRequest;
import com.calvivel.bistrozaim.api.request.ContactPersonRequest;
import com.calvivel.bistrozaim.api.request.CounterOfferRequest;
import com.calvivel.bistrozaim.api.request.CreateOrderReq;
import com.calvivel.bistrozaim.api.request.DisablePhotoLogin;
import com.calvivel.bistrozaim.api.request.EnablePhotoLogin;
import com.calvivel.bistrozaim.api.request.ExternalSystemServerRequest;
import com.calvivel.bistrozaim.api.request.FacebookAddForExistingUser;
import com.calvivel.bistrozaim.api.request.GetLoansHistory;
import com.calvivel.bistrozaim.api.request.GetUserCardsRequest;
import com.calvivel.bistrozaim.api.request.GetWidgetRequest;
import com.calvivel.bistrozaim.api.request.InnRequest;
import com.calvivel.bistrozaim.api.request.InsertRejectedTrafficRequest;
import com.calvivel.bistrozaim.api.request.InviteFriendRequest;
import com.calvivel.bistrozaim.api.request.MobapUserDataRequest;
import com.calvivel.bistrozaim.api.request.MobileProfileData;
import com.calvivel.bistrozaim.api.request.NewLoginRequest;
import com.calvivel.bistrozaim.api.request.NoSmsRequest;
import com.calvivel.bistrozaim.api.request.OrderContractRequest;
import com.calvivel.bistrozaim.api.request.OutletRequest;
import com.calvivel.bistrozaim.api.request.PassportUpdateRequest;
import com.calvivel.bistrozaim.api.request.RegionRequest;
import com.calvivel.bistrozaim.api.request.RemoveCardRequest;
import com.calvivel.bistrozaim.api.request.RemovePersonRequest;
import com.calvivel.bistrozaim.api.request.RepayLoanRequest;
import com.calvivel.bistrozaim.api.request.ResetPasswordRequest;
import com.calvivel.bistrozaim.api.request.RestorePasswordRequest;
import com.calvivel.bistrozaim.api.request.ResultLoanPassportRequest;
import com.calvivel.bistrozaim.api.request.ResultPassportRequest;
import com.calvivel.bistrozaim.api.request.SendSmsAgain;
import com.calvivel.bistrozaim.api.request.SendSmsRequest;
import com.calvivel.bistrozaim.api.request.SocialRequest;
import com.calvivel.bistrozaim.api.request.StreetRequest;
import com.calvivel.bistrozaim.api.request.UpdateClientMainInfoRequest;
import com.calvivel.bistrozaim.api.request.UpdateTokenModel;
import com.calvivel.bistrozaim.api.request.UploadPhotoFileRequest;
import com.calvivel.bistrozaim.api.request.UserDataRequest;
import com.calvivel.bistrozaim.api.request.WorkAndStudyRequest;
import com.calvivel.bistrozaim.api.response.CardVerificationResponse;
import com.calvivel.bistrozaim.api.response.CardsResponse;
import com.calvivel.bistrozaim.api.response.CityResponse;
import com.calvivel.bistrozaim.api.response.CommonResponse;
import com.calvivel.bistrozaim.api.response.CreateOrderResponse;
import com.calvivel.bistrozaim.api.response.LoanHistoryResponse;
import com.calvivel.bistrozaim.api.response.LoginResp;
import com.calvivel.bistrozaim.api.response.OrderContractResponse;
import com.calvivel.bistrozaim.api.response.OutletResponse;
import com.calvivel.bistrozaim.api.response.PublicCalculatorResponse;
import com.calvivel.bistrozaim.api.response.RegionsResponse;
import com.calvivel.bistrozaim.api.response.RegisterResponse;
import com.calvivel.bistrozaim.api.response.RemoveCardResp;
import com.calvivel.bistrozaim.api.response.RepayLoanResponce;
import com.calvivel.bistrozaim.api.response.SeparateUserDataResponse;
import com.calvivel.bistrozaim.api.response.StreetResponse;
import com.calvivel.bistrozaim.api.response.UserDataResponse;

import io.reactivex.Single;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Paths are relative and have no leading slash, so Retrofit resolves them under the base URL's
 * "/api/" segment. For example, "account/login" becomes ".../api/account/login". Nearly every call
 * posts to the same "pipeline" path, so only the body class tells these calls apart. The
 * calculator calls are the exception: getPublicCalculatorValues posts to "calculator", while
 * getCalculatorValues sends the same CalculatorRequest type to "pipeline". Swapping them changes
 * the server endpoint. Retrofit itself only builds Call, so methods returning Single depend on a call
 * adapter factory registered in ApiClient.
 */
public interface APIInterface {
    /**
     * This returns Single rather than Call, so callers cannot enqueue or execute it like the
     * Call-returning methods.
     */
    @POST("pipeline")
    Single<LoanHistoryResponse> getLoansHistory(@Body GetLoansHistory body);

    /**
     * This shares CardVerificationResponse with anotherWayForPaymentFromCard, so a change to that
     * class affects both calls.
     */
    @POST("pipeline")
    Call<CardVerificationResponse> getCardWidgetText(@Body GetWidgetRequest body);
    /**
     * Get current user data request
     *
     * @param body the request body
     * @return the current user data response object
     */
    @POST("pipeline")
    Call<UserDataResponse> getUserData(@Body UserDataRequest body);

    /**
     * Get all available regions request
     *
     * @param body the request body
     * @return the regions response object
     */
    @POST("pipeline")
    Call<RegionsResponse> getRegions(@Body RegionRequest body);

    /**
     * Get cities request
     *
     * @param body the request body
     * @return the cities response object
     */
    @POST("pipeline")
    Call<CityResponse> getCities(@Body CityRequest body);

    /**
     * Get streets request
     *
     * @param body the request body
     * @return the streets response object
     */
    @POST("pipeline")
    Call<StreetResponse> getStreets(@Body StreetRequest body);

    /**
     * Send address request
     *
     * @param body the request body
     * @return the common server response object
     */
    @POST("pipeline")
    Call<CommonResponse> registerAddress(@Body AddressDataRequest body);

    /**
     * Social network request
     *
     * @param body the request body
     * @return the common server response object
     */
    @POST("pipeline")
    Call<CommonResponse> registerSocial(@Body SocialRequest body);

    @POST("pipeline")
    Single<CommonResponse> inviteFriend(@Body InviteFriendRequest body);

    @POST("pipeline")
    Single<CommonResponse> sendSmsAgain(@Body SendSmsAgain body);

    @POST("pipeline")
    Call<CommonResponse> autoProlong(@Body AutoProlongRequest body);
    /**
     * INN request
     *
     * @param body the request body
     * @return the common server response object
     */
    @POST("pipeline")
    Call<CommonResponse> sendInn(@Body InnRequest body);


    @POST("pipeline")
    Call<CommonResponse> sendPassport(@Body ResultPassportRequest body);

    @POST("pipeline")
    Call<CommonResponse> sendLoanPassport(@Body ResultLoanPassportRequest body);

    @POST("pipeline")
    Call<CommonResponse> sendFirebaseToken(@Body AddFirebaseTokenForEveryUser body);

    /**
     * Get current user cards data request
     *
     * @param body the request body
     * @return the cards response object
     */
    @POST("pipeline")
    Call<CardsResponse> getUserCards(@Body GetUserCardsRequest body);

    /**
     * Get user order and contract request
     *
     * @param body the request body
     * @return the order and contract response object
     */
    @POST("pipeline")
    Call<OrderContractResponse> getOrderAndContract(@Body OrderContractRequest body);

    /**
     * Get calculator values request
     *
     * @param body the request body
     * @return the public calculator values response object
     */
    @POST("calculator")
    Call<PublicCalculatorResponse> getPublicCalculatorValues(@Body CalculatorRequest body);

    /**
     * Get logged calculator values request
     *
     * @param body the request body
     * @return the logged calculator values response object
     */
    @POST("pipeline")
    Call<PublicCalculatorResponse> getCalculatorValues(@Body CalculatorRequest body);

    /**
     * Send order request
     *
     * @param body the request body
     * @return the apply response object
     */
    @POST("pipeline")
    Call<CreateOrderResponse> sendApply(@Body CreateOrderReq body);

    @POST("pipeline")
    Single<CommonResponse> registerWorkAndStudy(@Body WorkAndStudyRequest body);

    @POST("pipeline")
    Call<CommonResponse> sendContactPerson(@Body ContactPersonRequest body);

    /**
     * removeCard answers with RemoveCardResp, while addCard returns the full CardsResponse.
     */
    @POST("pipeline")
    Call<RemoveCardResp> removeCard(@Body RemoveCardRequest body);

    @POST("pipeline")
    Call<CardsResponse> addCard(@Body AddCardRequest body);

    @POST("pipeline")
    Call<CardVerificationResponse> anotherWayForPaymentFromCard(@Body AnotherWayForPaymentFromCard body);

    //get outlets
    @POST("pipeline")
    Call<OutletResponse> getOutlets(@Body OutletRequest body);

    @POST("pipeline")
    Call<CommonResponse> changeLogin(@Body ChangeLoginRequest body);

    @POST("pipeline")
    Call<CommonResponse> facebookRegistrationExistUser(@Body FacebookAddForExistingUser body);

    @POST("pipeline")
    Single<CommonResponse> noSms(@Body NoSmsRequest body);

    @POST("pipeline")
    Call<CommonResponse> removeContactPerson(@Body RemovePersonRequest body);

    @POST("pipeline")
    Single<CommonResponse> sendSmsConfirm(@Body SendSmsRequest body);

    @POST("pipeline")
    Single<SeparateUserDataResponse> getSeparateUserData(@Body MobapUserDataRequest body);

    @POST("pipeline")
    Single<CommonResponse> uploadLoginPhotoFile(@Body UploadPhotoFileRequest body);


    @POST("pipeline")
    Single<RepayLoanResponce> repayLoan(@Body RepayLoanRequest body);

    /**
     * The "account/..." calls answer with LoginResp, except forgotpassword and resetpassword,
     * which return CommonResponse.
     */
    @POST("account/login")
    Single<LoginResp> login(@Body NewLoginRequest body);

    /**
     * fbLogin and fbRegistration send the same ExternalSystemServerRequest type; only the path
     * differs.
     */
    @POST("account/externallogin")
    Single<LoginResp> fbLogin(@Body ExternalSystemServerRequest body);

    @POST("account/externalregistration")
    Single<LoginResp> fbRegistration(@Body ExternalSystemServerRequest body);

    @POST("account/registration")
    Single<LoginResp> registrationPersonal(@Body MobileProfileData body);

    /**
     * This is the only call that returns RegisterResponse.
     */
    @POST("pipeline")
    Single<RegisterResponse> registrationPassport(@Body PassportUpdateRequest body);

    @POST("pipeline")
    Single<CommonResponse> updateClientMainInfo(@Body UpdateClientMainInfoRequest body);

    /**
     * The file part has no name in its annotation because a MultipartBody.Part carries its own
     * name. Retrofit rejects a name given there. The plain RequestBody part must be named, here
     * "DocumentTypeCode".
     */
    @Multipart
    @POST("uploadphoto")
    Call<CommonResponse> uploadPhoto(@Part MultipartBody.Part file,
                                     @Part("DocumentTypeCode") RequestBody documentTypeCode);

    @POST("pipeline")
    Single<CommonResponse> sendCounterOffer(@Body CounterOfferRequest body);

    @POST("pipeline")
    Call<CommonResponse> changeCard(@Body ChangeCardRequest body);

    @POST("pipeline")
    Single<CommonResponse> insertRejectedTraffic(@Body InsertRejectedTrafficRequest body);

    @POST("pipeline")
    Single<CommonResponse> updateNotificationToken(@Body UpdateTokenModel body);

    @POST("pipeline")
    Single<CommonResponse> enablePhotoLogin(@Body EnablePhotoLogin body);


    /**
     * This has the same multipart shape as uploadPhoto, but the extra part is named
     * "AdditionalParams" and the reply is LoginResp.
     */
    @Multipart
    @POST("account/login-faceid")
    Single<LoginResp> photoIdRequest(@Part MultipartBody.Part file,
                                @Part("AdditionalParams") RequestBody additionalParams);

    @POST("pipeline")
    Single<CommonResponse> disablePhotoLogin(@Body DisablePhotoLogin body);

    @POST("account/forgotpassword")
    Single<CommonResponse> restorePassword(@Body RestorePasswordRequest body);

    @POST("account/resetpassword")
    Single<CommonResponse> resetPassword(@Body ResetPasswordRequest body);

    /**
     * The body is a ChangePasswordRequest posted to "pipeline", not to the "account/..." password
     * paths.
     */
    @POST("pipeline")
    Single<CommonResponse> changePassword(@Body ChangePasswordRequest body);



}
