/*
 * Declares Retrofit endpoints for listing a user's documents, grouping selected documents,
 * fetching one document's detail, listing pending items and signing by group. Each method returns
 * an unexecuted Call that posts form fields together with a caller-supplied Authorization header.
 */
package isdigital.firmalo.pe.api;

import isdigital.firmalo.pe.model.response.ResponseDocumentDetail;
import isdigital.firmalo.pe.model.response.ResponseDocuments;
import isdigital.firmalo.pe.model.response.ResponseDocumentsByDNI;
import isdigital.firmalo.pe.model.response.ResponseDocumentsSigned;
import isdigital.firmalo.pe.model.response.ResponseGenerateGroupId;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface DocumentsApi {

    /**
     * Takes only the group and user ids; the documents acted on are identified by the group id
     * alone.
     */
    @FormUrlEncoded
    @POST("api/Sign/FirmarDocumento")
    Call<ResponseDocumentsSigned> getDocumenstSign(@Header("Authorization") String Authorization,
                                                   @Field("dto.grupoid") int group_id,
                                                   @Field("dto.usuarioid") int user_id);

    /**
     * Paging values are sent as plain ints with no bounds checks here, so zero or negative page
     * numbers or sizes reach the server unchanged. A null filtro is dropped from the body rather
     * than sent empty.
     */
    @FormUrlEncoded
    @POST("api/ConsultaFirmante/ListarFormatoArchivo")
    Call<ResponseDocumentsByDNI> getDocumentsByDNI(@Header("Authorization") String Authorization,
                                                   @Field("dto.usuarioid") int idUser,
                                                   @Field("dto.filtro") String filtro,
                                                   @Field("dto.estado") int estado,
                                                   @Field("dto.tipofirmanteid") int tipoFirmante,
                                                   @Field("dto.pagesize") int pageSize,
                                                   @Field("dto.pagenumber") int pageNumber);

    /**
     * The ids arrive as one String, not a list, so several ids must be joined by the caller first;
     * Retrofit sends the whole string as a single field pair.
     */
    @FormUrlEncoded
    @POST("api/Grupo/GenerarGrupoFormatoArchivoCiclo")
    Call<ResponseGenerateGroupId> getGenerateGroupID(@Header("Authorization") String Authorization,
                                                     @Field("dto.usuarioid") int user_id,
                                                     @Field("dto.formatoarchivociclo") String idsDocuments);

    /**
     * Parameter names differ from field names: idDocument goes out as dto.FormatoArchivoId and
     * idSignature as dto.FormatoArchivoCicloId.
     */
    @FormUrlEncoded
    @POST("api/FormatoDescarga/VerFormatoArchivoDetalle")
    Call<ResponseDocumentDetail> getPDF(@Header("Authorization") String Authorization,
                                        @Field("dto.FormatoArchivoId") int idDocument,
                                        @Field("dto.FormatoArchivoCicloId") int idSignature,
                                        @Field("dto.usuarioid") int user_id);

    /**
     * Sends the same group and user fields as getDocumenstSign, to a different path.
     */
    @FormUrlEncoded
    @POST("api/Documento/GetPendientes")
    Call<ResponseDocuments> getPendientes(@Header("Authorization") String Authorization,
                                          @Field("dto.grupoid") int group_id,
                                          @Field("dto.usuarioid") int user_id);
}
