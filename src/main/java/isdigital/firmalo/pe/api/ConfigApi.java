/*
 * Declares two form-encoded POST endpoints for app configuration and version lookup, each keyed by
 * an operating-system string.
 */
package isdigital.firmalo.pe.api;

import isdigital.firmalo.pe.model.response.ResponseInitialConfig;
import isdigital.firmalo.pe.model.response.ResponseVersionApp;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ConfigApi {

    @FormUrlEncoded
    @POST("api/ConfigApp/getAppConfig")
    Call<ResponseInitialConfig> getInitialConfig(@Header("Authorization") String Authorization,
                                                 @Field("dto.OperatingSystem") String OS);

    /**
     * Sends no Authorization header, so no token is needed to call it.
     */
    @FormUrlEncoded
    @POST("api/Version/getAppVersion")
    Call<ResponseVersionApp> getVersionApp(@Field("dto.OperatingSystem") String OS);
}
