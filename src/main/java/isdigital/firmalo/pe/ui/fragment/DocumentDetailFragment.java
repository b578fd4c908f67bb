/*
 * Shows the details of a pending document passed in the arguments and opens its PDF from a button.
 * A click first looks for a file named from the document id, base name and signed state in
 * Download/FirmaloPe. If the file exists it is shown at once; if not, obtenerPDF downloads it as
 * Base64, writes it through one of two paths chosen by API level, and then shows it.
 * getFilePdfName fills nombredoc and obtenerArchivoPDF fills filePdfPath, so the first must run
 * before a download and the second before mostrarPDF or the share item. A successful write
 * refreshes the options menu, so the share item appears once the file exists.
 */
package isdigital.firmalo.pe.ui.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.api.DocumentsApi;
import isdigital.firmalo.pe.configuration.RetrofitClient;
import isdigital.firmalo.pe.model.args.ListDocumentPending;
import isdigital.firmalo.pe.model.response.ResponseDocumentDetail;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.util.Constantes;
import isdigital.firmalo.pe.util.DialogUtils;
import isdigital.firmalo.pe.util.FirebaseUtil;
import isdigital.firmalo.pe.util.ToastUtils;
import isdigital.firmalo.pe.util.Tools;
import isdigital.firmalo.pe.util.XXPermisosUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class DocumentDetailFragment extends Fragment {


    private TextView txtNombreDocumento;
    private TextView txtEmpresa;
    private TextView txtRuc;
    private TextView txtCodigoDoc;
    private TextView txtNumExpediente;
    private TextView txtPlantilla;
    private TextView txtFechaInicio;
    private TextView txtFechaCaducidad;
    private TextView txtDescCorta;
    private TextView txtDescLarga;
    /**
     * File name without extension, assigned only as a side effect of getFilePdfName; the download
     * callback writes under whatever name it last held.
     */
    private String nombredoc;

    private TextView DocumentailDetailHeaderLabel;
    private TextView DocumentailDetailCompanyLabel;
    private TextView DocumentailDetailRUCLabel;
    private TextView DocumentailDetailCodeLabel;
    private TextView DocumentailDetailRecordLabel;
    private TextView DocumentailDetailTemplateLabel;
    private TextView DocumentailDetailDateStartLabel;
    private TextView DocumentailDetailDateEndLabel;
    private TextView DocumentailDetailShortDescLabel;
    private TextView DocumentailDetailLongDescLabel;
    private Button DocumentailDetailMainButton;

    private DocumentsApi documentsApi;

    /**
     * Parsed from the document's string ids in initialize; a non-numeric id throws
     * NumberFormatException there.
     */
    private int documentoID, documentoCicloID;
    private ListDocumentPending document;

    private boolean existeArchivo = false;
    private String[] fechas;
    /**
     * Last part of the file name, so signed and unsigned copies of one document live in separate
     * files; the constructor's empty value is replaced in initialize.
     */
    private String signed;
    /**
     * Overwritten by every obtenerArchivoPDF call; mostrarPDF and the share item use whichever
     * path was checked last.
     */
    private File filePdfPath;
    private final String pathFolderDocuments = Environment.getExternalStorageDirectory() + "/Download/";
    /**
     * Folder in which obtenerArchivoPDF looks for files and into which writeFileApiLower29 writes
     * them.
     */
    private final String pathFolderDocumentsFirmalo = Environment.getExternalStorageDirectory() + "/Download/FirmaloPe/";
    private File carpetaBase;

    public DocumentDetailFragment() {
        this.signed = "";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_document_detail, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).asignarToolbarEnDetalle();

        initialize(view);
        FirebaseUtil.log("Iniciando vista de Detalles del Documento");
    }

    /**
     * Keeps only the text before the first dot: id "15" with "contrato.final.pdf" splits into
     * ["contrato","final","pdf"], giving "15_contrato_signed". The same value is also stored in
     * nombredoc.
     */
    private String getFilePdfName() {
        String[] partes = this.document.nombreArchivo.split("\\.");
        return this.nombredoc = document.documentID + "_" + partes[0] + "_" + signed;
    }

    private void initialize(View v) {
        carpetaBase = requireContext().getExternalFilesDir("Documentos");

        if (!carpetaBase.exists()) {
            Timber.e("Creando carpeta DOcumentos");
            carpetaBase.mkdir();
        }

        // Estado 0 means unsigned; any other value selects the signed copy.
        if (Constantes.estado == 0){
            this.signed = "unsigned";
        }else{
            this.signed = "signed";
        }
        // Lets onCreateOptionsMenu run, which adds the share item only when the PDF is already on
        // disk.
        setHasOptionsMenu(true);

        // The arguments must hold a ListDocumentPending under "document"; without arguments this
        // line throws NullPointerException.
        document = (ListDocumentPending) getArguments().getSerializable("document");

        documentoID = Integer.parseInt(document.documentID);
        documentoCicloID = Integer.parseInt(document.documentCicloID);

        txtNombreDocumento = v.findViewById(R.id.txtNombreDocumento);
        txtEmpresa = v.findViewById(R.id.txtEmpresa);
        txtRuc = v.findViewById(R.id.txtRuc);
        txtCodigoDoc = v.findViewById(R.id.txtCodigoDoc);
        txtNumExpediente = v.findViewById(R.id.txtNumExpediente);
        txtPlantilla = v.findViewById(R.id.txtPlantilla);
        txtFechaInicio = v.findViewById(R.id.txtFechaInicio);
        txtFechaCaducidad = v.findViewById(R.id.txtFechaCaducidad);
        txtDescCorta = v.findViewById(R.id.txtDescCorta);
        txtDescLarga = v.findViewById(R.id.txtDescLarga);


        DocumentailDetailHeaderLabel = v.findViewById(R.id.DocumentailDetailHeaderLabel);
        DocumentailDetailCompanyLabel = v.findViewById(R.id.DocumentailDetailCompanyLabel);
        DocumentailDetailRUCLabel = v.findViewById(R.id.DocumentailDetailRUCLabel);
        DocumentailDetailCodeLabel = v.findViewById(R.id.DocumentailDetailCodeLabel);
        DocumentailDetailRecordLabel = v.findViewById(R.id.DocumentailDetailRecordLabel);
        DocumentailDetailTemplateLabel = v.findViewById(R.id.DocumentailDetailTemplateLabel);
        DocumentailDetailDateStartLabel = v.findViewById(R.id.DocumentailDetailDateStartLabel);
        DocumentailDetailDateEndLabel = v.findViewById(R.id.DocumentailDetailDateEndLabel);
        DocumentailDetailShortDescLabel = v.findViewById(R.id.DocumentailDetailShortDescLabel);
        DocumentailDetailLongDescLabel = v.findViewById(R.id.DocumentailDetailLongDescLabel);
        DocumentailDetailMainButton = v.findViewById(R.id.DocumentailDetailMainButton);

        // Label texts come from Preferencias rather than from the layout.
        DocumentailDetailHeaderLabel.setText(Preferencias.getDocumentailDetailHeaderLabel());
        DocumentailDetailCompanyLabel.setText(Preferencias.getDocumentailDetailCompanyLabel());
        DocumentailDetailRUCLabel.setText(Preferencias.getDocumentailDetailRUCLabel());
        DocumentailDetailCodeLabel.setText(Preferencias.getDocumentailDetailCodeLabel());
        DocumentailDetailRecordLabel.setText(Preferencias.getDocumentailDetailRecordLabel());
        DocumentailDetailTemplateLabel.setText(Preferencias.getDocumentailDetailTemplateLabel());
        DocumentailDetailDateStartLabel.setText(Preferencias.getDocumentailDetailDateStartLabel());
        DocumentailDetailDateEndLabel.setText(Preferencias.getDocumentailDetailDateEndLabel());
        DocumentailDetailShortDescLabel.setText(Preferencias.getDocumentailDetailShortDescLabel());
        DocumentailDetailLongDescLabel.setText(Preferencias.getDocumentailDetailLongDescLabel());
        DocumentailDetailMainButton.setText(Preferencias.getDocumentailDetailMainButton());
        

        txtNombreDocumento.setText(document.nombreArchivo);
        txtEmpresa.setText(document.documentCompany);
        txtRuc.setText(document.documentRuc);
        // The empty-string prefix turns the int into text; passing the int alone would make
        // setText look it up as a resource id.
        txtCodigoDoc.setText("" + documentoID);
        txtNumExpediente.setText(document.documentExpedient);
        txtPlantilla.setText(document.documentTemplate);
        txtFechaInicio.setText(document.documentDateStart);
        txtFechaCaducidad.setText(document.documentDateexpiration);
        txtDescCorta.setText(document.documentDescriptionShort);
        txtDescLarga.setText(document.documentDescriptionLong);

        // The button is disabled for the duration of a click so that a second tap cannot start
        // another request; a local hit or the request callbacks enable it again.
        DocumentailDetailMainButton.setOnClickListener((view1 -> {
            DocumentailDetailMainButton.setEnabled(false);
            // Above API 29 no storage permission is requested; API 29 and below go through the
            // permission prompt first.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                if (obtenerArchivoPDF(getFilePdfName() + ".pdf")){
                    showDialogDocuments();
                    DocumentailDetailMainButton.setEnabled(true);
                }else{
                    DialogUtils.genericProgressDialog(requireContext(), Preferencias.getDialogProgressGenericMessage(), false);
                    obtenerPDF(documentoID, documentoCicloID);
                }

            }else{
                // A denied prompt answers nothing here, so the button stays on until it is granted.
                DocumentailDetailMainButton.setEnabled(true);
                // When all is true, the same check-then-download flow runs as in the branch above;
                // otherwise only a toast is shown.
                XXPermisosUtils.permisoAlmacenamiento(requireContext(), (permissions, all) -> {
                    if (all){
                        DocumentailDetailMainButton.setEnabled(false);
                        if (obtenerArchivoPDF(getFilePdfName() + ".pdf")){
                            showDialogDocuments();
                            DocumentailDetailMainButton.setEnabled(true);
                        }else {
                            DialogUtils.genericProgressDialog(requireContext(), Preferencias.getDialogProgressGenericMessage(), false);
                            obtenerPDF(documentoID, documentoCicloID);
                        }
                    }else{
                        Toast.makeText(requireContext(), Preferencias.getDocumentailDetailPermissionRequired(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }));
    }

    /**
     * Example: "15_contrato_signed.pdf" becomes <storage
     * root>/Download/FirmaloPe/15_contrato_signed.pdf, which is stored in filePdfPath even when
     * the file is missing.
     */
    private boolean obtenerArchivoPDF(String namePdf){

        String pathFile = pathFolderDocumentsFirmalo + namePdf;
        this.filePdfPath = new File(pathFile);
        Timber.e("pathFile: " + pathFile);
        return this.filePdfPath.exists();

    }

    /**
     * Requests the document as Base64 using the session token and user id. Success writes the PDF
     * and opens it; any other outcome shows a retry toast. An answer after the screen is gone is
     * dropped.
     */
    private void obtenerPDF(int documentID, int ciclo){
        Timber.e("Consumiendo obtenerPDF");
        // A new API proxy is created on every call and kept in the field.
        this.documentsApi = RetrofitClient.getRetrofitInstanceInsolutions().create(DocumentsApi.class);
        Call<ResponseDocumentDetail> doc = this.documentsApi.getPDF(
                "Bearer " + PreferencesManager.getInstance().getTokenSession(),
                documentID,
                ciclo,
                PreferencesManager.getInstance().getUserId()
        );
        doc.enqueue(new Callback<ResponseDocumentDetail>() {
            @Override
            public void onResponse(Call<ResponseDocumentDetail> call, Response<ResponseDocumentDetail> response) {
                // The button and progress dialog are reset before the isAdded check, so this also
                // happens when the screen has already been left.
                DocumentailDetailMainButton.setEnabled(true);
                DialogUtils.cerrarProgressDialog();
                if (!isAdded()) return;
                // Only exactly 200 counts; other 2xx codes pass isSuccessful but still go to the
                // retry toast.
                if (response.isSuccessful() && response.code() == HttpsURLConnection.HTTP_OK){
                    // The body's mo type must be "success"; dto's archivo is Base64 text that
                    // decodes to the raw PDF bytes.
                    if (response.body().getMo().getType().equals("success")){
                        byte[] array = Base64.decode(response.body().getDto().getArchivo(), Base64.DEFAULT);
                        // API 29 and up write through MediaStore, lower levels write the file
                        // directly, both under the name set by getFilePdfName during the click.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                            writeFileApiUpper29(array, nombredoc);
                        }else {
                            writeFileApiLower29(array, nombredoc);
                        }
                    }else{
                        DocumentailDetailMainButton.setEnabled(true);
                        Toast.makeText(requireContext(), Preferencias.getGenericMessageErrorTryAgain(), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    DocumentailDetailMainButton.setEnabled(true);
                    Toast.makeText(requireContext(), Preferencias.getGenericMessageErrorTryAgain(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseDocumentDetail> call, Throwable t) {
                // Failure is logged to Firebase before the isAdded check, so it is recorded even
                // after the screen is gone.
                FirebaseUtil.recordException(t);
                FirebaseUtil.log("Error al consumir VerFormatoArchivoDetalle");
                FirebaseUtil.setCustomKey("Error: ", t.getMessage() + "");

                DocumentailDetailMainButton.setEnabled(true);
                DialogUtils.cerrarProgressDialog();
                if (!isAdded()) return;
                Toast.makeText(requireContext(), Preferencias.getGenericMessageErrorTryAgain(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Hands filePdfPath to an external viewer through a content URI. The authority must match a
     * declared FileProvider that covers this path, and a viewer must exist. Either error is
     * caught, re-enables the button and shows the permission-required toast.
     */
    private void mostrarPDF(){
        try {
            Uri uri = FileProvider.getUriForFile(requireContext(), "isdigital.firmalo.pe.provider", this.filePdfPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The read grant lets the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/pdf");
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            FirebaseUtil.recordException(e);
            FirebaseUtil.log("Error en " + getClass().getName());
            this.DocumentailDetailMainButton.setEnabled(true);
            Toast.makeText(requireContext(), Preferencias.getDocumentailDetailPermissionRequired(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Rechecking here also refreshes filePdfPath, and the writes call invalidateOptionsMenu so
        // this runs again after a download.
        if (obtenerArchivoPDF(getFilePdfName() + ".pdf")){
            inflater.inflate(R.menu.menu_download_doc, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {

        if (menuItem.getItemId() == R.id.item_download_doc){
            // Shares filePdfPath, which onCreateOptionsMenu pointed at the existing file when it
            // added this item.
            Tools.shareFile(requireContext(), this.filePdfPath);

            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    //Api <29
    private void writeFileApiLower29(byte[] base64, String nombredoc){
        try {
            Timber.e("writeFileApiLower29");
            if (Tools.createFolders(pathFolderDocuments, pathFolderDocumentsFirmalo)){
                File file = new File(pathFolderDocumentsFirmalo, nombredoc + ".pdf");
                file.createNewFile();
                FileOutputStream stream = new FileOutputStream(file);
                stream.write(base64);
                stream.close();
                // Rebuilds the menu so the share item now appears.
                requireActivity().invalidateOptionsMenu();
                showDialogDocuments();

            }else{
                ToastUtils.crearToastError(requireContext(), Preferencias.getDocumentailDetailAlertImposibleCreateFolder());
            }

        }catch (Exception e){
            e.printStackTrace();
            ToastUtils.crearToastError(requireContext(), Preferencias.getDocumentailDetailAlertImposibleCreateFile());
        }
    }

    //Api >= 29, written through MediaStore into Download/FirmaloPe
    private void writeFileApiUpper29(byte[] base64, String nombredoc){
        try {

            OutputStream outputStream;

            ContentResolver contentResolver = getActivity().getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, nombredoc + ".pdf");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS+ "/FirmaloPe");

            // A failed insert yields a null uri, whose use below throws and lands in the catch
            // with the file-error toast.
            Uri uri = contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
            String pathFile = pathFolderDocumentsFirmalo + nombredoc + ".pdf";

            File file = new File(pathFile);

            if (!file.exists()){

                if (Tools.createFolders(pathFolderDocuments, pathFolderDocumentsFirmalo)){
                    File file1 = new File(uri.toString());

                    if (!file1.exists()){
                        file1.mkdirs();
                    }
                    // The bytes go through the content resolver into the MediaStore entry, not
                    // through a File stream.
                    outputStream = getActivity().getContentResolver().openOutputStream(uri);
                    outputStream.write(base64);
                    outputStream.close();

                    requireActivity().invalidateOptionsMenu();
                    showDialogDocuments();
                }else {
                    ToastUtils.crearToastError(requireContext(), Preferencias.getDocumentailDetailAlertImposibleCreateFolder());
                }

            }

        }catch (Exception e){
            e.printStackTrace();
            ToastUtils.crearToastError(requireContext(), Preferencias.getDocumentailDetailAlertImposibleCreateFile());
        }
    }

    /**
     * If the stored preference is set, the PDF opens directly. Otherwise a dialog with a "No
     * volver a mostrar" option appears, and its button closes the dialog and then opens the PDF.
     */
    private void showDialogDocuments() {

        if (PreferencesManager.getInstance().getShowDialogDocumentDownload()){
            mostrarPDF();
        }else{
            DialogUtils.dialogoDocumentDonwload(
                    requireContext(),
                    false,
                    Preferencias.getDocumentailDetailDialogDownloadedFileTittle(),
                    Preferencias.getDocumentailDetailDialogDownloadedFileBody(),
                    "No volver a mostrar",
                    Preferencias.getDocumentailDetailDialogDownloadedFileButton(),
                    view -> {
                DialogUtils.cerrarDialog();
                mostrarPDF();
            });
        }

    }

}
