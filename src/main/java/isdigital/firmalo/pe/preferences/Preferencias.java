/*
 * Keeps one static SharedPreferences handle that only the constructor fills; before that, get
 * hands back each caller's default and set writes nothing. saveConfigInitial copies a whole list
 * of key/value entries through one editor, and from then on each getter whose key was in the list
 * returns the saved text instead of its built-in default. The device id is made lazily on its
 * first read and written back, while latitude and longitude are stored and read as plain strings.
 * Reads and writes pass through the two private helpers, except saveConfigInitial, which checks
 * the handle itself.
 */
package isdigital.firmalo.pe.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.UUID;

import isdigital.firmalo.pe.model.response.ResponseInitialConfig;
import isdigital.firmalo.pe.util.Constantes;

/**
 * App configuration texts, keys and the last location, in their own SharedPreferences file (not
 * PreferencesManager's, which is cleared on logout). MyApplication builds it once; every getter is
 * static and returns the stored config text for its Constantes key, or a default until the config
 * has been saved.
 */
public class Preferencias {

    /**
     * File name of this store; changing it makes every saved text, key and device id unreachable,
     * so getters fall back to defaults and a new device id is made.
     */
    private static final String PREF_NAME = "Preferencias_Config";
    /**
     * Static and shared by all callers; each new Preferencias replaces it, so the last Context
     * passed in wins.
     */
    private static SharedPreferences pref;

    public Preferencias(Context context) {
        // MODE_PRIVATE makes the file readable only by this app.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key, String porDefecto) {
        // getString returns the default only when the key is absent; a stored empty string comes
        // back as empty, not as the default.
        return pref == null ? porDefecto : pref.getString(key, porDefecto);
    }

    private static void set(String key, String valor) {
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after sees the new value.
        if (pref != null) pref.edit().putString(key, valor).apply();
    }

    /**
     * Stores each config entry's value under its key.
     */
    public static void saveConfigInitial(List<ResponseInitialConfig.ListDto> entradas) {
        // A null list or an unbuilt store leaves everything unchanged.
        if (pref == null || entradas == null) return;
        // One editor for the whole list, so all entries land in a single apply.
        SharedPreferences.Editor editor = pref.edit();
        for (ResponseInitialConfig.ListDto entrada : entradas) {
            // Entries with a null key or value are skipped, while a null entry itself throws
            // NullPointerException on getKey. Keys need not match any getter, and a repeated key
            // keeps the last value, e.g. (A,"x") then (A,"y") stores "y".
            if (entrada.getKey() != null && entrada.getValue() != null) editor.putString(entrada.getKey(), entrada.getValue());
        }
        // The editor only puts and never clears, so keys not in the list, such as the device id
        // and the location, keep their values.
        editor.apply();
    }

    // Made once per install and kept.
    public static String getUniqueDeviceID() {
        // A missing key reads as "", which the next check treats as not yet created; a stored ""
        // is treated the same way.
        String id = get(Constantes.PRF_ARG_DEVICEID, "");
        if (id.isEmpty()) {
            // UUID.randomUUID gives a random version-4 id as 36-character text; nothing in it
            // comes from the device.
            id = UUID.randomUUID().toString();
            set(Constantes.PRF_ARG_DEVICEID, id);
        }
        // If the store was never built, set writes nothing, so each call returns a different id.
        return id;
    }

    /**
     * The defaults come from String.valueOf of Constantes.LA and Constantes.LO, so a getter always
     * returns text even before any location is saved.
     */
    public static String getLatitud() { return get(Constantes.latitud, String.valueOf(Constantes.LA)); }
    /**
     * Setters store the text as given, with no check that it is a number; the matching getter
     * returns it unchanged.
     */
    public static void setLatitud(String latitud) { set(Constantes.latitud, latitud); }
    public static String getLongitud() { return get(Constantes.longitud, String.valueOf(Constantes.LO)); }
    public static void setLongitud(String longitud) { set(Constantes.longitud, longitud); }

    // Keys delivered with the config; empty until it is saved.
    public static String getDeviceKeyIdentifier() { return get(Constantes.DeviceKeyIdentifier, ""); }
    /**
     * An entry saved with an empty value also reads as "", so isEmpty() cannot tell it from a
     * config that never arrived.
     */
    public static String getProductionKeyMobile_1() { return get(Constantes.ProductionKeyMobile_1, ""); }
    public static String getProductionKeyMobile_2() { return get(Constantes.ProductionKeyMobile_2, ""); }
    public static String getProductionKeyMobile_3() { return get(Constantes.ProductionKeyMobile_3, ""); }

    // Config texts
    public static String getDialogGenericTittle() { return get(Constantes.DialogGenericTittle, "Atención"); }
    /**
     * Defaults below are Spanish and apply only while no config entry with the same key has been
     * saved.
     */
    public static String getDialogGenericAcceptButton() { return get(Constantes.DialogGenericAcceptButton, "Aceptar"); }
    public static String getDialogGenericCancelButton() { return get(Constantes.DialogGenericCancelButton, "Cancelar"); }
    /**
     * Defaults are plain text with no format placeholders, so they are shown exactly as written.
     */
    public static String getDialogProgressGenericMessage() { return get(Constantes.DialogProgressGenericMessage, "Por favor, espere..."); }
    public static String getDialogSplashUpdateCancelButton() { return get(Constantes.DialogSplashUpdateCancelButton, "Más tarde"); }
    public static String getDialogSplashUpdateOKButton() { return get(Constantes.DialogSplashUpdateOKButton, "Actualizar"); }
    public static String getDocumentListToSignMainButton() { return get(Constantes.DocumentListToSignMainButton, "Firmar"); }
    public static String getDocumentListToSignAlertTerms() { return get(Constantes.DocumentListToSignAlertTerms, "Debe aceptar los términos y condiciones."); }
    /**
     * Header, body and button of this dialog read three keys, so a partial config can show saved
     * wording beside defaults.
     */
    public static String getDocumentListToSignFinalDialogHeader() { return get(Constantes.DocumentListToSignFinalDialogHeader, "¡Listo!"); }
    public static String getDocumentListToSignFinalDialogBody() { return get(Constantes.DocumentListToSignFinalDialogBody, "Los documentos fueron firmados correctamente."); }
    public static String getDocumentListToSignFinalDialogButton() { return get(Constantes.DocumentListToSignFinalDialogButton, "Aceptar"); }
    public static String getDocumentListToSignCheckBoxTerms() { return get(Constantes.DocumentListToSignCheckBoxTerms, "Acepto los términos y condiciones"); }
    public static String getDocumentailDetailHeaderLabel() { return get(Constantes.DocumentailDetailHeaderLabel, "Detalle del documento"); }
    public static String getDocumentailDetailCompanyLabel() { return get(Constantes.DocumentailDetailCompanyLabel, "Empresa"); }
    public static String getDocumentailDetailRUCLabel() { return get(Constantes.DocumentailDetailRUCLabel, "RUC"); }
    public static String getDocumentailDetailCodeLabel() { return get(Constantes.DocumentailDetailCodeLabel, "Código"); }
    /**
     * Read under the literal key "DocumentailDetailRecordLabel" instead of a Constantes field, so
     * a config entry overrides it only if its key is exactly that text, case included.
     */
    public static String getDocumentailDetailRecordLabel() { return get("DocumentailDetailRecordLabel", "Expediente"); }
    public static String getDocumentailDetailTemplateLabel() { return get(Constantes.DocumentailDetailTemplateLabel, "Plantilla"); }
    public static String getDocumentailDetailDateStartLabel() { return get(Constantes.DocumentailDetailDateStartLabel, "Fecha de inicio"); }
    public static String getDocumentailDetailDateEndLabel() { return get(Constantes.DocumentailDetailDateEndLabel, "Fecha de fin"); }
    public static String getDocumentailDetailShortDescLabel() { return get(Constantes.DocumentailDetailShortDescLabel, "Descripción corta"); }
    public static String getDocumentailDetailLongDescLabel() { return get(Constantes.DocumentailDetailLongDescLabel, "Descripción larga"); }
    public static String getDocumentailDetailMainButton() { return get(Constantes.DocumentailDetailMainButton, "Ver documento"); }
    /**
     * Folder and file errors have separate keys and defaults, so the two failures can be worded
     * apart.
     */
    public static String getDocumentailDetailAlertImposibleCreateFolder() { return get(Constantes.DocumentailDetailAlertImposibleCreateFolder, "No se pudo crear la carpeta de descargas."); }
    public static String getDocumentailDetailAlertImposibleCreateFile() { return get(Constantes.DocumentailDetailAlertImposibleCreateFile, "No se pudo guardar el documento."); }
    public static String getDocumentailDetailPermissionRequired() { return get(Constantes.DocumentailDetailPermissionRequired, "Se requiere el permiso de almacenamiento."); }
    public static String getDocumentailDetailDialogDownloadedFileTittle() { return get(Constantes.DocumentailDetailDialogDownloadedFileTittle, "Documento descargado"); }
    public static String getDocumentailDetailDialogDownloadedFileBody() { return get(Constantes.DocumentailDetailDialogDownloadedFileBody, "El documento se guardó en la carpeta de descargas."); }
    public static String getDocumentailDetailDialogDownloadedFileButton() { return get(Constantes.DocumentailDetailDialogDownloadedFileButton, "Aceptar"); }
    /**
     * Drawer labels 1 to 4 each read their own key, so the config can rename one menu entry
     * without touching the rest.
     */
    public static String getDrawerItem1() { return get(Constantes.DrawerItem1, "Documentos pendientes"); }
    public static String getDrawerItem2() { return get(Constantes.DrawerItem2, "Documentos firmados"); }
    public static String getDrawerItem3() { return get(Constantes.DrawerItem3, "Configuración"); }
    public static String getDrawerItem4() { return get(Constantes.DrawerItem4, "Cerrar sesión"); }
    /**
     * Differs from getGenericMessageErrorTryAgain only by "más tarde" in its default and by its
     * key, so each can be reworded on its own.
     */
    public static String getErrorGenericMessage() { return get(Constantes.ErrorGenericMessage, "Ocurrió un error, inténtelo nuevamente más tarde."); }
    public static String getFaceTecCancelCapture() { return get(Constantes.FaceTecCancelCapture, "Se canceló la captura del rostro."); }
    public static String getFaceTecResultScreenSuccessMessage() { return get(Constantes.FaceTecResultScreenSuccessMessage, "Validación facial exitosa"); }
    public static String getFaceTecResultScreenSuccessMessageMatchID() { return get(Constantes.FaceTecResultScreenSuccessMessageMatchID, "Su rostro coincide con su documento"); }
    public static String getFaceTecNoHitDialogTittle() { return get(Constantes.FaceTecNoHitDialogTittle, "Lo sentimos"); }
    public static String getFaceTecNoHitDialogBody() { return get(Constantes.FaceTecNoHitDialogBody, "No se pudo validar su identidad."); }
    public static String getFaceTecNoHitDialogButton() { return get(Constantes.FaceTecNoHitDialogButton, "Aceptar"); }
    public static String getFaceTecUpdateMessageOverride() { return get(Constantes.FaceTecUpdateMessageOverride, "Validando..."); }
    public static String getForgotPasswordHeader() { return get(Constantes.ForgotPasswordHeader, "Recuperar contraseña"); }
    public static String getForgotPasswordMainInputHint() { return get(Constantes.ForgotPasswordMainInputHint, "Número de documento"); }
    public static String getForgotPasswordMainButton() { return get(Constantes.ForgotPasswordMainButton, "Enviar"); }
    public static String getForgotPasswordResetOkDialogMessage() { return get(Constantes.ForgotPasswordResetOkDialogMessage, "Le enviamos un correo para restablecer su contraseña."); }
    public static String getGenericMessageNoNetwork() { return get(Constantes.GenericMessageNoNetwork, "Sin conexión, verifique su conexión a internet."); }
    public static String getGenericMessageErrorTryAgain() { return get(Constantes.GenericMessageErrorTryAgain, "Ocurrió un error, inténtelo nuevamente."); }
    public static String getLoginTitleLabel() { return get(Constantes.LoginTitleLabel, "Iniciar sesión"); }
    public static String getLoginUserLabelHint() { return get(Constantes.LoginUserLabelHint, "Usuario"); }
    public static String getLoginPasswordLabelHint() { return get(Constantes.LoginPasswordLabelHint, "Contraseña"); }
    public static String getLoginUserLabelError_1() { return get(Constantes.LoginUserLabelError_1, "Ingrese su usuario."); }
    public static String getLoginUserLabelError_2() { return get(Constantes.LoginUserLabelError_2, "El usuario es muy corto."); }
    public static String getLoginPasswordLabelError_1() { return get(Constantes.LoginPasswordLabelError_1, "Ingrese su contraseña."); }
    public static String getLoginPasswordLabelError_2() { return get(Constantes.LoginPasswordLabelError_2, "La contraseña es muy corta."); }
    public static String getLoginForgotPasswordLabel() { return get(Constantes.LoginForgotPasswordLabel, "¿Olvidó su contraseña?"); }
    public static String getLoginMainBtn() { return get(Constantes.LoginMainBtn, "Ingresar"); }
    public static String getLoginFooterLabel() { return get(Constantes.LoginFooterLabel, "Firma digital de documentos"); }
    /**
     * The default opens with ¡ and has no closing mark, so it reads as a whole greeting only with
     * more text after it.
     */
    public static String getLoginDialogWelcomeMessageTittle() { return get(Constantes.LoginDialogWelcomeMessageTittle, "¡Bienvenido"); }
    public static String getLoginDialogWelcomeMessageBody() { return get(Constantes.LoginDialogWelcomeMessageBody, "Ya puede revisar y firmar sus documentos."); }
    public static String getLoginDialogWelcomeMessageBtn() { return get(Constantes.LoginDialogWelcomeMessageBtn, "Continuar"); }
    /**
     * Shares its default with getLoginTitleLabel but reads its own key; getQRMainButton and
     * getOptionProcessButton2 likewise share one default under two keys.
     */
    public static String getOptionProcessButton1() { return get(Constantes.OptionProcessButton1, "Iniciar sesión"); }
    public static String getOptionProcessButton2() { return get(Constantes.OptionProcessButton2, "Escanear código QR"); }
    public static String getOptionProcessPermissionsDialogTittle() { return get(Constantes.OptionProcessPermissionsDialogTittle, "Permisos"); }
    public static String getOptionProcessPermissionsDialogBody() { return get(Constantes.OptionProcessPermissionsDialogBody, "Los siguientes permisos son necesarios para continuar:"); }
    /**
     * The permissions dialog's accept label defaults to "Ir a Configuración" rather than
     * "Aceptar", and it never falls back to getDialogGenericAcceptButton.
     */
    public static String getOptionProcessPermissionsDialogButtonAceptar() { return get(Constantes.OptionProcessPermissionsDialogButtonAceptar, "Ir a Configuración"); }
    public static String getOptionProcessPermissionsDialogButtonCancel() { return get(Constantes.OptionProcessPermissionsDialogButtonCancel, "Cancelar"); }
    /**
     * The SMS and email prompts differ only by channel in their defaults and keep separate keys.
     */
    public static String getOTPValidationMessage() { return get(Constantes.OTPValidationMessage, "Ingrese el código que le enviamos por SMS."); }
    public static String getOTCValidationMessage() { return get(Constantes.OTCValidationMessage, "Ingrese el código que le enviamos por correo."); }
    public static String getOTPValidationMainInputHint() { return get(Constantes.OTPValidationMainInputHint, "Código"); }
    public static String getOTPValidationMainButton() { return get(Constantes.OTPValidationMainButton, "Validar"); }
    public static String getQRMainButton() { return get(Constantes.QRMainButton, "Escanear código QR"); }
    public static String getQRStatusLabel() { return get(Constantes.QRStatusLabel, "Enfoque el código QR"); }
    public static String getServiceLocationMessage() { return get(Constantes.ServiceLocationMessage, "Obteniendo su ubicación"); }
    public static String getSharedCheckboxTerms() { return get(Constantes.SharedCheckboxTerms, "Acepto los términos y condiciones"); }
    /**
     * Suffixes _1, _2 and _3 line up across buttons and headers by their defaults: change a
     * temporary password, reset it, activate the account.
     */
    public static String getSharedMainButton_1() { return get(Constantes.SharedMainButton_1, "Cambiar contraseña"); }
    public static String getSharedMainButton_2() { return get(Constantes.SharedMainButton_2, "Restablecer contraseña"); }
    public static String getSharedMainButton_3() { return get(Constantes.SharedMainButton_3, "Activar cuenta"); }
    public static String getSharedHeaderLabel_1() { return get(Constantes.SharedHeaderLabel_1, "Cambie su contraseña temporal"); }
    public static String getSharedHeaderLabel_2() { return get(Constantes.SharedHeaderLabel_2, "Restablezca su contraseña"); }
    public static String getSharedHeaderLabel_3() { return get(Constantes.SharedHeaderLabel_3, "Active su cuenta"); }
    public static String getSharedNewPasswordHint_1() { return get(Constantes.SharedNewPasswordHint_1, "Nueva contraseña"); }
    /**
     * Same default as getSharedTemporalPasswordHint under a different key, so changing one config
     * entry leaves the other text as it was.
     */
    public static String getSharedNewPasswordHint_2() { return get(Constantes.SharedNewPasswordHint_2, "Contraseña temporal"); }
    public static String getSharedRePasswordHint() { return get(Constantes.SharedRePasswordHint, "Repita la contraseña"); }
    public static String getSharedTemporalPasswordHint() { return get(Constantes.SharedTemporalPasswordHint, "Contraseña temporal"); }
    public static String getSharedTextFromLabelsAreNotEquals() { return get(Constantes.SharedTextFromLabelsAreNotEquals, "Las contraseñas no coinciden."); }
    /**
     * _1 is a heading and _2 to _6 are bullet lines, each default starting with "- "; the length
     * rule in _6 is 8 to 19 characters.
     */
    public static String getSharedInputTextError_1() { return get(Constantes.SharedInputTextError_1, "La contraseña debe tener:"); }
    public static String getSharedInputTextError_2() { return get(Constantes.SharedInputTextError_2, "- Un número"); }
    public static String getSharedInputTextError_3() { return get(Constantes.SharedInputTextError_3, "- Una letra minúscula"); }
    public static String getSharedInputTextError_4() { return get(Constantes.SharedInputTextError_4, "- Una letra mayúscula"); }
    public static String getSharedInputTextError_5() { return get(Constantes.SharedInputTextError_5, "- Un carácter especial"); }
    public static String getSharedInputTextError_6() { return get(Constantes.SharedInputTextError_6, "- Entre 8 y 19 caracteres"); }
    /**
     * _7 to _11 hold one sentence in five pieces, each with its own punctuation and no leading or
     * trailing space, so joining them needs a separator, e.g. "...8 caracteres," + " " + "con un
     * número,".
     */
    public static String getSharedInputTextError_7() { return get(Constantes.SharedInputTextError_7, "La contraseña debe tener al menos 8 caracteres,"); }
    public static String getSharedInputTextError_8() { return get(Constantes.SharedInputTextError_8, "con un número,"); }
    public static String getSharedInputTextError_9() { return get(Constantes.SharedInputTextError_9, "una letra minúscula,"); }
    public static String getSharedInputTextError_10() { return get(Constantes.SharedInputTextError_10, "una letra mayúscula"); }
    public static String getSharedInputTextError_11() { return get(Constantes.SharedInputTextError_11, "y un carácter especial."); }
    /**
     * Same default as getDocumentListToSignAlertTerms, under its own key.
     */
    public static String getSharedTermsIsNotActivatedMessage() { return get(Constantes.SharedTermsIsNotActivatedMessage, "Debe aceptar los términos y condiciones."); }
    public static String getSharedUpdatePasswordOk() { return get(Constantes.SharedUpdatePasswordOk, "Su contraseña fue actualizada."); }
    public static String getSharedActivatedAccountOk() { return get(Constantes.SharedActivatedAccountOk, "Su cuenta fue activada."); }
    public static String getSharedTemporalPasswordIsNotCompleted() { return get(Constantes.SharedTemporalPasswordIsNotCompleted, "Complete todos los campos."); }
    public static String getSignatureTrayHeaderLabel() { return get(Constantes.SignatureTrayHeaderLabel, "Bandeja de firmas"); }
    public static String getSignatureTraysubtitle1() { return get(Constantes.SignatureTraysubtitle1, "Documentos pendientes de firma"); }
    public static String getSignatureTraysubtitle2() { return get(Constantes.SignatureTraysubtitle2, "Documentos firmados"); }
    public static String getSignatureTrayMainButton() { return get(Constantes.SignatureTrayMainButton, "Firmar"); }
    public static String getSignatureTrayMainCheckbox() { return get(Constantes.SignatureTrayMainCheckbox, "Marcar todos"); }
    /**
     * The no-items and no-selection alerts have separate keys and defaults.
     */
    public static String getSignatureTrayAlertNoItems() { return get(Constantes.SignatureTrayAlertNoItems, "No tiene documentos."); }
    public static String getSignatureTrayAlertNoItemSelected() { return get(Constantes.SignatureTrayAlertNoItemSelected, "Seleccione al menos un documento."); }
    public static String getSignatureTrayItemViewInfo() { return get(Constantes.SignatureTrayItemViewInfo, "Ver información"); }
    public static String getSignatureTrayMainSearchView() { return get(Constantes.SignatureTrayMainSearchView, "Buscar documento"); }
    /**
     * Pieces built for joining: _1 ends and _2 starts with a space, so "El documento " + "D7" + "
     * no tiene más intentos de validación." reads as one sentence; _3 ends with a space but _4
     * starts without one.
     */
    public static String getSignatureTrayDontHaveMoreAttempts1() { return get(Constantes.SignatureTrayDontHaveMoreAttempts1, "El documento "); }
    public static String getSignatureTrayDontHaveMoreAttempts2() { return get(Constantes.SignatureTrayDontHaveMoreAttempts2, " no tiene más intentos de validación."); }
    public static String getSignatureTrayDontHaveMoreAttempts3() { return get(Constantes.SignatureTrayDontHaveMoreAttempts3, "Los documentos "); }
    public static String getSignatureTrayDontHaveMoreAttempts4() { return get(Constantes.SignatureTrayDontHaveMoreAttempts4, "no tienen más intentos de validación."); }
    public static String getVeridiumHeaderLabel1() { return get(Constantes.VeridiumHeaderLabel1, "Validación de huellas"); }
    public static String getVeridiumHeaderLabel2() { return get(Constantes.VeridiumHeaderLabel2, "Coloque sus cuatro dedos frente a la cámara."); }
    public static String getVeridiumSuggestedGootprintsHeaderLabel() { return get(Constantes.VeridiumSuggestedGootprintsHeaderLabel, "Huellas sugeridas"); }
    public static String getVeridiumSuggestedGootprintsBodyLabel() { return get(Constantes.VeridiumSuggestedGootprintsBodyLabel, "Use la mano indicada para la captura."); }
    public static String getVeridiumMainButton() { return get(Constantes.VeridiumMainButton, "Capturar huellas"); }
    /**
     * Pieces around a count of remaining attempts: _1 and _2 for one, _3 and _4 for more, each
     * spaced so a number fits between them, e.g. _3 + "2" + _4 gives "No se pudo validar su
     * identidad. Le quedan 2 intentos."
     */
    public static String getVeridiumAlertFailIdentification_1() { return get(Constantes.VeridiumAlertFailIdentification_1, "No se pudo validar su identidad. Le queda "); }
    public static String getVeridiumAlertFailIdentification_2() { return get(Constantes.VeridiumAlertFailIdentification_2, " intento."); }
    public static String getVeridiumAlertFailIdentification_3() { return get(Constantes.VeridiumAlertFailIdentification_3, "No se pudo validar su identidad. Le quedan "); }
    public static String getVeridiumAlertFailIdentification_4() { return get(Constantes.VeridiumAlertFailIdentification_4, " intentos."); }
    /**
     * _5, _6 and the GoOTP text are whole sentences that take no count: no attempts left, try
     * again, and a move to code validation.
     */
    public static String getVeridiumAlertFailIdentification_5() { return get(Constantes.VeridiumAlertFailIdentification_5, "No se pudo validar su identidad, no tiene más intentos."); }
    public static String getVeridiumAlertFailIdentification_6() { return get(Constantes.VeridiumAlertFailIdentification_6, "No se pudo validar su identidad, inténtelo nuevamente."); }
    public static String getVeridiumAlertFailIdentificationGoOTP() { return get(Constantes.VeridiumAlertFailIdentificationGoOTP, "No se pudo validar su identidad, continuará con la validación por código."); }
    public static String getVeridiumAlertDialogSuccessIdentificationMessage() { return get(Constantes.VeridiumAlertDialogSuccessIdentificationMessage, "Identidad validada correctamente."); }
    public static String getVeridiumAlertDialogSuccessIdentificationButton() { return get(Constantes.VeridiumAlertDialogSuccessIdentificationButton, "Continuar"); }
    /**
     * A new text needs a getter here with its key and default; saveConfigInitial stores any key it
     * receives, so it needs no change.
     */
    public static String getWebViewLoadingMessage() { return get(Constantes.WebViewLoadingMessage, "Cargando..."); }
}
