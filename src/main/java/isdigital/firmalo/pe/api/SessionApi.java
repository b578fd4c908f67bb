/*
 * Declares session endpoints for login, looking up a signer by document type and number, and
 * validating a code.
 */
package isdigital.firmalo.pe.api;

import isdigital.firmalo.pe.model.pojo.ResponseFindUser;
import isdigital.firmalo.pe.model.pojo.ResponseLogin;
import isdigital.firmalo.pe.model.pojo.ResponseValidCode;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface SessionApi {

    /**
     * Login and ValidCode carry no Authorization header, so neither needs an existing token.
     */
    @FormUrlEncoded
    @POST("api/login/Login")
    Call<ResponseLogin> Login(@Field("dto.username") String email,
                              @Field("dto.password") String password);

    /**
     * The Bearertoken string is sent verbatim as the Authorization value, so it must already
     * include any scheme prefix.
     */
    @FormUrlEncoded
    @POST("api/login/BuscarFirmante")
    Call<ResponseFindUser> FindUserbyID(@Header("Authorization") String Bearertoken,
                                        @Field("dto.TipoDocumentoId") String TipoDocumentoId,
                                        @Field("dto.NumeroDocumento") String NumeroDocumento);

    @FormUrlEncoded
    @POST("api/Usuario/ValidCode")
    Call<ResponseValidCode> ValidCode(@Field("dto.code") String code);

}
