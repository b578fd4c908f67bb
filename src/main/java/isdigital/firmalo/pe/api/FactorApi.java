/*
 * Combines two request styles: the question endpoints post a caller-built RequestBody as the raw
 * body, while the OTP and location endpoints post form fields. Every method sends the
 * caller-supplied Authorization header verbatim and returns an unexecuted Call.
 */
package isdigital.firmalo.pe.api;

import isdigital.firmalo.pe.model.pojo.ResponseGenerateOTPCode;
import isdigital.firmalo.pe.model.response.ResponsePreguntas;
import isdigital.firmalo.pe.model.response.ResponseRespuestas;
import isdigital.firmalo.pe.model.response.ResponseUbication;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface FactorApi {
    @POST("api/IDValidator/QuestionList")
    Call<ResponsePreguntas> getIdValidatorQuestions(@Header("Authorization") String Authorization,
                                                    @Body RequestBody body);
    /**
     * Answers are posted in a caller-built RequestBody, the same way as the question list.
     */
    @POST("api/IDValidator/QuestionValid")
    Call<ResponseRespuestas> getIdValidatorAnswers(@Header("Authorization") String Authorization,
                                                   @Body RequestBody body);
    /**
     * Generation and validation share ResponseGenerateOTPCode as their response type.
     */
    @FormUrlEncoded
    @POST("api/SecondFactor/GenerarOTP")
    Call<ResponseGenerateOTPCode> getGenerateOTP(@Header("Authorization") String Authorization,
                                                 @Field("dto.grupoid") int group_id,
                                                 @Field("dto.usuarioid") int user_id);
    /**
     * A null codigo or token is left out of the body instead of being sent as an empty field.
     */
    @FormUrlEncoded
    @POST("api/SecondFactor/ValidarOTP")
    Call<ResponseGenerateOTPCode> getValidateOTP(@Header("Authorization") String Authorization,
                                                 @Field("dto.grupoid") int group_id,
                                                 @Field("dto.usuarioid") int user_id,
                                                 @Field("dto.codigo") String codigo,
                                                 @Field("dto.token") String token);
    /**
     * Latitude and longitude travel as Strings, so their format and precision are decided by the
     * caller, for example "-12.0464" from String.valueOf.
     */
    @FormUrlEncoded
    @POST("api/SecondFactor/RegistratUbicacion")
    Call<ResponseUbication> getRegistratUbicacion(@Header("Authorization") String Authorization,
                                                 @Field("dto.grupoid") int group_id,
                                                 @Field("dto.usuarioid") int user_id,
                                                 @Field("dto.latitude") String latitud,
                                                 @Field("dto.longitude") String longitud);
}
