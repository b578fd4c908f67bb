/*
 * Declares account endpoints for requesting a password reset, looking up a user by Guid, resetting
 * a password, activating an account and updating a temporary password. None of them sends an
 * Authorization header, and each returns a Call of ResponseLogin.
 */
package isdigital.firmalo.pe.api;

import isdigital.firmalo.pe.model.pojo.ResponseLogin;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserAccountApi {

    @FormUrlEncoded
    @POST("api/Login/SolicitarReseteoPassword")
    Call<ResponseLogin> needResetPassword(@Field("dto.username") String email);

    @FormUrlEncoded
    @POST("api/Login/ConsultaUsuarioGuid")
    Call<ResponseLogin> SearchGuid(@Field("dto.Guid") String user_id);

    /**
     * resetPassword and activeAccount send identical fields to different paths, so calling the
     * wrong one sends the same data to a different server action.
     */
    @FormUrlEncoded
    @POST("api/Login/ReseteoPassword")
    Call<ResponseLogin> resetPassword(@Field("dto.Guid") String hash,
                                      @Field("dto.Password") String password);

    @FormUrlEncoded
    @POST("api/Login/ActivarCuenta")
    Call<ResponseLogin> activeAccount(@Field("dto.Guid") String hash,
                                      @Field("dto.Password") String password);

    /**
     * The new password is the second argument and the old one the third; all three are Strings, so
     * a swapped order compiles silently.
     */
    @FormUrlEncoded
    @POST("api/Login/ActualizarPassword")
    Call<ResponseLogin> ActualizarPasswordTemporal(@Field("dto.username") String username,
                                                   @Field("dto.password") String password,
                                                   @Field("dto.oldPassword") String oldPassword);
}
