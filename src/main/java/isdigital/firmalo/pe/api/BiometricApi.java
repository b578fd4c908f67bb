/*
 * Declares the Retrofit endpoints for biometric checks: fingerprint validation and verification,
 * face enrollment and validation, face matching against an ID scan, and a facial token request.
 * Each method returns an unexecuted Call that posts a form-encoded body to a path resolved against
 * the base URL of the Retrofit instance that creates this interface. Every request carries a
 * caller-supplied Authorization header and the group, user and device identifiers, so callers need
 * all of these before any call. The String given for Authorization is sent verbatim as the header
 * value, so any scheme prefix must already be in it.
 */
package isdigital.firmalo.pe.api;

import isdigital.firmalo.pe.model.pojo.Response4FValidation;
import isdigital.firmalo.pe.model.response.ResponseBestfingerprint;
import isdigital.firmalo.pe.model.response.ResponseFacialDocument;
import isdigital.firmalo.pe.model.response.ResponseFacialEnrollment;
import isdigital.firmalo.pe.model.response.ResponseFacialToken;
import isdigital.firmalo.pe.model.response.ResponseFacialValidation;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Retrofit builds the implementation at runtime, and these methods hold no logic of their own, so
 * renaming a path or a field name changes what the server receives.
 */
public interface BiometricApi {

    /**
     * The template travels as a base64 string alongside its width, height and the selected finger
     * code. The int fields are always sent because primitives can't be null, while a null String
     * field is left out of the body by Retrofit instead of being sent empty. Nothing here checks
     * that width and height match the template.
     */
    @FormUrlEncoded
    @POST("api/Biometric/RequestValidation")
    Call<Response4FValidation> get4FValidation(@Header("Authorization") String Authorization,
                                               @Field("dto.dispositivoValidacionId") int dispositivoValidacionId,
                                               @Field("dto.grupoid") int group_id,
                                               @Field("dto.usuarioid") int user_id,
                                               @Field("dto.deviceIdentifier") String deviceID,
                                               @Field("dto.biometricTemplate") String base64,
                                               @Field("dto.widthTemplate") int width,
                                               @Field("dto.heightTemplate") int height,
                                               @Field("dto.fingerCodeSelect") int fingerCodeSelect);

    /**
     * Sends the same four identifiers as get4FValidation but no template, width, height or finger
     * code, so it needs no captured fingerprint.
     */
    @FormUrlEncoded
    @POST("api/Biometric/RequestVerify")
    Call<ResponseBestfingerprint> getBestfingerprint(@Header("Authorization") String Authorization,
                                                     @Field("dto.dispositivoValidacionId") int dispositivoValidacionId,
                                                     @Field("dto.grupoid") int group_id,
                                                     @Field("dto.usuarioid") int user_id,
                                                     @Field("dto.deviceIdentifier") String deviceID);

    /**
     * Form URL encoding escapes the base64 characters '+', '/' and '=' as three-character
     * sequences such as "%2B", so large scan and audit images grow further in the request body.
     */
    @FormUrlEncoded
    @POST("api/Biometric/RequestFacialEnrollment")
    Call<ResponseFacialEnrollment> getEnrollment(@Header("Authorization") String Authorization,
                                                 @Field("dto.grupoid") int group_id,
                                                 @Field("dto.usuarioid") int user_id,
                                                 @Field("dto.deviceIdentifier") String deviceID,
                                                 @Field("dto.encoded") String encode,
                                                 @Field("dto.FaceScan") String faceScan,
                                                 @Field("dto.AuditTrailImage") String auditTrailImage,
                                                 @Field("dto.LowQualityAuditTrailImage") String lowQualityAuditTrailImage,
                                                 @Field("dto.XUserAgent") String XUserAgent,
                                                 @Field("dto.token") String token);

    /**
     * Takes the same field set as getEnrollment, but auditTrailImage comes before faceScan here
     * while getEnrollment takes faceScan first; both are Strings, so passing them in the wrong
     * order compiles silently.
     */
    @FormUrlEncoded
    @POST("api/Biometric/RequestFacialValidation")
    Call<ResponseFacialValidation> getFacialValidation(@Header("Authorization") String Authorization,
                                                       @Field("dto.grupoid") int group_id,
                                                       @Field("dto.usuarioid") int user_id,
                                                       @Field("dto.deviceIdentifier") String deviceID,
                                                       @Field("dto.encoded") String encode,
                                                       @Field("dto.AuditTrailImage") String auditTrailImage,
                                                       @Field("dto.FaceScan") String faceScan,
                                                       @Field("dto.LowQualityAuditTrailImage") String lowQualityAuditTrailImage,
                                                       @Field("dto.XUserAgent") String XUserAgent,
                                                       @Field("dto.token") String token);

    /**
     * The encode argument is sent under dto.encoded, not dto.FaceScan. The front and back images
     * of the ID scan go as two separate fields.
     */
    @FormUrlEncoded
    @POST("api/Biometric/RequestFacialMatchIdScan")
    Call<ResponseFacialDocument> getFacialWithDocumentValidation(@Header("Authorization") String Authorization,
                                                                 @Field("dto.grupoid") int group_id,
                                                                 @Field("dto.usuarioid") int user_id,
                                                                 @Field("dto.deviceIdentifier") String deviceID,
                                                                 @Field("dto.encoded") String encode,
                                                                 @Field("dto.IdScan") String idScan,
                                                                 @Field("dto.IdScanFrontImage") String idScanFrontImage,
                                                                 @Field("dto.IdScanBackImage") String idScanBackImage,
                                                                 @Field("dto.XUserAgent") String XUserAgent,
                                                                 @Field("dto.token") String token);

    /**
     * Posts only the group, user and device identifiers with no image data.
     */
    @FormUrlEncoded
    @POST("api/Biometric/RequestFacialVerify")
    Call<ResponseFacialToken> getTokenFacial(@Header("Authorization") String Authorization,
                                             @Field("dto.grupoid") int group_id,
                                             @Field("dto.usuarioid") int user_id,
                                             @Field("dto.deviceIdentifier") String deviceID);
}
