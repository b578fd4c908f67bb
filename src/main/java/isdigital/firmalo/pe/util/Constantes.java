/*
 * Holds the module's shared constants as static fields of one class, read directly by name rather
 * than through an instance. Most fields are final string keys whose value repeats the field name,
 * used as lookup keys for permissions, stored values, fragment tags, view ids and text entries. A
 * few hold request codes, notification ids, folder paths, font asset paths and a password regex.
 * That regex accepts 8 to 19 characters with at least one digit, one lowercase letter, one
 * uppercase letter and one listed symbol: "Clave123!" (9 characters) matches, while "clave123!"
 * fails for lacking an uppercase letter. Only estado and changePasswordFromDrawer are not final,
 * so they act as process-wide mutable state.
 */
package isdigital.firmalo.pe.util;

/**
 * Every member is static, so callers never need an instance; with no constructor declared, the
 * default public one still exists.
 */
public class Constantes {//clase que define constantes generales en el modulo android
    /**
     * Ends with a dot, so appending a simple class name to it forms a fully qualified name in that
     * package.
     */
    public static final String BASE_PACKAGE_NAME = "insolutions.veridium.insolutionsveridiumsdk.";
    /**
     * Mutable static int starting at 0; any class can change it, and every reader shares one value
     * per process, with no visibility guarantee across threads unless callers synchronize.
     */
    public static int estado = 0;

    // region Configuración Interna
    public static final Boolean debugging = false;//false modo productivo.
    /**
     * Copies debugging once during class initialization, so it starts false; later assignments
     * change only this field. debugging must stay declared above this line: it is a Boolean object
     * rather than a compile-time constant, so if it were moved below, this qualified read would
     * run first and copy null.
     */
    public static Boolean changePasswordFromDrawer = Constantes.debugging;
    /**
     * Kept distinct from REQUEST_EXPORT (314), so a result handler that receives both can tell the
     * two requests apart by code alone.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * These timing values are stored as strings, so callers must parse them before doing
     * arithmetic (Long.parseLong("90000") gives 90000); a non-numeric edit would only show up as a
     * parse failure at runtime.
     */
    public static final String maxWaitTime = "90000";
    public static final String fast_interval = "80000";
    public static final String interval = "60000";
    /**
     * Channel id text containing a space; it is a different string from
     * notifi_location_service_channel_id ("Tracking"), so the two are separate ids.
     */
    public static final String location_service_channel_id = "Firmalo Channel";

    /**
     * Permission keys whose values equal their field names. Lookups match on the string value, so
     * editing a value changes the key, while renaming a field does not.
     */
    public static final String camerapermission = "camerapermission";
    public static final String locationpermission = "locationpermission";
    public static final String writereadpermission = "writereadpermission";
    public static final String allpermissions = "allpermissions";

    public static final int REQUEST_EXPORT = 314;

    /**
     * Keys for coordinates, GPS state, app version and the temporary password; as with the
     * permission keys, each value is the field's own lowercase name.
     */
    public static final String longitud = "longitud";
    public static final String latitud = "latitud";
    public static final String gpsactivado = "gpsactivado";
    public static final String versionapp = "versionapp";
    public static final String temporalpassword = "temporalpassword";

    public static final double LA = 0;
    public static final double LO = 0;

    // endregion

    // region Notification Channels
    public static final String notifi_general_name = "General";
    /**
     * The general and tracking notification ids differ (100 and 200). Android replaces a posted
     * notification that shares an id, so if both are posted with these ids they can appear
     * together.
     */
    public static final int notification_id_general = 100;

    /**
     * Here the channel id ("Tracking") and display name ("Localización") differ, whereas the
     * general channel uses "General" for both notifi_general_id and notifi_general_name.
     */
    public static final String notifi_location_service_channel_id = "Tracking";
    public static final String notifi_location_service_channel_name = "Localización";
    /**
     * Same text as notifi_location_service_channel_name, but written as a separate literal, so
     * changing one leaves the other as it was.
     */
    public static final String notifi_seguimiento_name = "Localización";
    public static final int notification_id_tracking = 200;
    public static final String notifi_general_id = "General";


    // endregion


    // region RegExp
    public static final String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[!@#&()–[{}].:;',?/*~$^+=<>]).{8,19}$";
    /**
     * Result codes as plain strings: CODE_ERROR holds "error" and CODE_OK holds "success", so the
     * value text, not the field name, is what gets compared.
     */
    public static final String CODE_ERROR = "error";
    public static final String CODE_OK = "success";

    // endregion
    public static final String ProductionKeyMobile_1 = "ProductionKeyMobile_1";
    /**
     * Like ProductionKeyMobile_1 above, these key names repeat their field names, including the _1
     * to _3 suffixes, so each suffix yields a distinct key.
     */
    public static final String ProductionKeyMobile_2 = "ProductionKeyMobile_2";
    public static final String ProductionKeyMobile_3 = "ProductionKeyMobile_3";
    public static final String PRF_ARG_DEVICEID = "PRF_ARG_DEVICEID";
    public static final String DeviceKeyIdentifier = "DeviceKeyIdentifier";

    // region Fragments List
    public static final String fragmentSplash = "fragmentSplash";
    /**
     * Fragment tags, each equal to its field name; two fragments under the same tag string could
     * not be told apart on lookup, so a new entry needs a value not used here.
     */
    public static final String fragmentLogin = "fragmentLogin";
    public static final String fragmentOptionProcess = "fragmentOptionProcess";
    public static final String fragmentScanInit = "fragmentScanInit";
    public static final String fragmentVeridium = "fragmentVeridium";
    public static final String fragmentValidateOtp = "fragmentValidateOtp";
    public static final String fragmentFacetec = "fragmentFacetec";
    public static final String fragmentSignatureTray = "fragmentSignatureTray";
    public static final String fragmentScanQR = "fragmentScanQR";
    public static final String fragmentDocumentsList = "fragmentDocumentsList";
    public static final String fragmentDocumentDetail = "fragmentDocumentDetail";
    public static final String fragmentForgotPassword = "fragmentForgotPassword";
    public static final String fragmentFindUser = "fragmentFindUser";
    public static final String fragmentIDValidator = "fragmentIDValidator";
    public static final String fragmentFacetecWithDocument = "fragmentFacetecWithDocument";
    public static final String fragmentSpecialSignatureTray = "fragmentSpecialSignatureTray";


    // endregion





    // region Folder
    public static final String firmaloFolderPath = "FirmaloPe/";
    /**
     * Starts and ends with a slash, so it can follow a storage root and precede a file name
     * without extra separators.
     */
    public static final String documentsFolderPath = "/Download/";
    /**
     * Equals documentsFolderPath followed by firmaloFolderPath ("/Download/" + "FirmaloPe/"), but
     * it is its own literal, so editing either part does not update it.
     */
    public static final String documents_firmaloFolderPath = "/Download/FirmaloPe/";
    /**
     * Absolute path with a fixed storage root, unlike the paths above, which start with a slash
     * and need a root prepended.
     */
    public static final String downloadPath = "/storage/emulated/0/Download/";
    // endregion

    // region Focus Eddit text viewId
    public static final String veridiumSDK = "veridiumSDK";
    public static final String veridiumSDK4F = "veridiumSDK4F";
    public static final String idvalidator_answers = "idvalidator_answers";
    public static final String idvalidator_questions = "idvalidator_questions";

    // endregion


    // region Custom Fonts
    public static final String gothic = "fonts/gothic.ttf";
    /**
     * Font paths relative to the app's assets folder; gothicIB points to gothicbi.ttf, so the file
     * name puts the letters in a different order than the field name.
     */
    public static final String gothicB = "fonts/gothicb.ttf";
    public static final String gothicI = "fonts/gothici.ttf";
    public static final String gothicIB = "fonts/gothicbi.ttf";

    // endregion

    // region Keys Json
    public static final String DialogGenericTittle = "DialogGenericTittle";
    /**
     * Text entry keys: lookups match the value exactly, so spellings such as Tittle and
     * Documentail must stay identical wherever the entries are defined.
     */
    public static final String DialogGenericAcceptButton = "DialogGenericAcceptButton";
    public static final String DialogGenericCancelButton = "DialogGenericCancelButton";
    public static final String FaceTecCancelCapture = "FaceTecCancelCapture";
    public static final String FaceTecResultScreenSuccessMessage = "FaceTecResultScreenSuccessMessage";
    public static final String FaceTecResultScreenSuccessMessageMatchID = "FaceTecResultScreenSuccessMessageMatchID";
    public static final String FaceTecNoHitDialogTittle = "FaceTecNoHitDialogTittle";
    public static final String FaceTecNoHitDialogBody = "FaceTecNoHitDialogBody";
    public static final String FaceTecNoHitDialogButton = "FaceTecNoHitDialogButton";
    public static final String DrawerItem1 = "DrawerItem1";
    public static final String DrawerItem2 = "DrawerItem2";
    public static final String DrawerItem3 = "DrawerItem3";
    public static final String DrawerItem4 = "DrawerItem4";
    public static final String ForgotPasswordMainInputHint = "ForgotPasswordMainInputHint";
    public static final String ForgotPasswordMainButton = "ForgotPasswordMainButton";
    public static final String ForgotPasswordProgressDialogMessage = "ForgotPasswordProgressDialogMessage";
    public static final String ForgotPasswordHeader = "ForgotPasswordHeader";
    public static final String ForgotPasswordResetOkDialogMessage = "ForgotPasswordResetOkDialogMessage";
    public static final String ForgotPasswordResetOkDialogButton = "ForgotPasswordResetOkDialogButton";
    public static final String OptionProcessButton1 = "OptionProcessButton1";
    public static final String OptionProcessButton2 = "OptionProcessButton2";
    public static final String OptionProcessPermissionsDialogTittle = "OptionProcessPermissionsDialogTittle";
    public static final String OptionProcessPermissionsDialogBody = "OptionProcessPermissionsDialogBody";
    public static final String OptionProcessPermissionsDialogButtonCancel = "OptionProcessPermissionsDialogButtonCancel";
    public static final String OptionProcessPermissionsDialogButtonAceptar = "OptionProcessPermissionsDialogButtonAceptar";
    public static final String OTPValidationMessage = "OTPValidationMessage";
    public static final String OTPValidationMainInputHint = "OTPValidationMainInputHint";
    public static final String OTPValidationMainButton = "OTPValidationMainButton";
    /**
     * Unlike the surrounding keys, these two values are lowercase and drop the underscore, so they
     * do not match their field names.
     */
    public static final String LASTPROCESSOR_ENROLLMENT = "lastprocessorenrollment";
    public static final String LASTPROCESSOR_PhotoMatchID = "lastprocessorphotomatchid";
    public static final String DialogProgressGenericMessage = "DialogProgressGenericMessage";
    public static final String DialogSplashUpdateCancelButton = "DialogSplashUpdateCancelButton";
    public static final String DialogSplashUpdateOKButton = "DialogSplashUpdateOKButton";
    public static final String FaceTecUpdateMessageOverride = "FaceTecUpdateMessageOverride";
    public static final String LoginDialogWelcomeMessageTittle = "LoginDialogWelcomeMessageTittle";
    public static final String LoginDialogWelcomeMessageBody = "LoginDialogWelcomeMessageBody";
    public static final String LoginDialogWelcomeMessageBtn = "LoginDialogWelcomeMessageBtn";
    /**
     * The Gootprints spelling is in both the field name and the value; the value is what has to
     * match the stored entry.
     */
    public static final String VeridiumSuggestedGootprintsHeaderLabel = "VeridiumSuggestedGootprintsHeaderLabel";
    public static final String VeridiumSuggestedGootprintsBodyLabel = "VeridiumSuggestedGootprintsBodyLabel";
    public static final String LoginUserLabelHint = "LoginUserLabelHint";
    public static final String LoginPasswordLabelHint = "LoginPasswordLabelHint";
    public static final String LoginPasswordLabelError_1 = "LoginPasswordLabelError_1";
    public static final String LoginPasswordLabelError_2 = "LoginPasswordLabelError_2";
    public static final String LoginUserLabelError_1 = "LoginUserLabelError_1";
    public static final String LoginUserLabelError_2 = "LoginUserLabelError_2";
    public static final String LoginForgotPasswordLabel = "LoginForgotPasswordLabel";
    public static final String LoginMainBtn = "LoginMainBtn";
    public static final String LoginFooterLabel = "LoginFooterLabel";
    public static final String LoginTitleLabel = "LoginTitleLabel";
    public static final String DocumentailDetailRUCLabel = "DocumentailDetailRUCLabel";
    public static final String DocumentailDetailCompanyLabel = "DocumentailDetailCompanyLabel";
    public static final String DocumentailDetailDateEndLabel = "DocumentailDetailDateEndLabel";
    public static final String DocumentailDetailDateStartLabel = "DocumentailDetailDateStartLabel";
    public static final String DocumentailDetailCodeLabel = "DocumentailDetailCodeLabel";
    public static final String DocumentailDetailTemplateLabel = "DocumentailDetailTemplateLabel";
    public static final String DocumentailDetailHeaderLabel = "DocumentailDetailHeaderLabel";
    public static final String DocumentailDetailShortDescLabel = "DocumentailDetailShortDescLabel";
    public static final String DocumentailDetailLongDescLabel = "DocumentailDetailLongDescLabel";
    public static final String DocumentailDetailMainButton = "DocumentailDetailMainButton";
    public static final String DocumentailDetailAlertImposibleCreateFolder = "DocumentailDetailAlertImposibleCreateFolder";
    public static final String DocumentailDetailAlertImposibleCreateFile = "DocumentailDetailAlertImposibleCreateFile";
    public static final String DocumentailDetailPermissionRequired = "DocumentailDetailPermissionRequired";
    public static final String DocumentailDetailDialogDownloadedFileTittle = "DocumentailDetailDialogDownloadedFileTittle";
    public static final String DocumentailDetailDialogDownloadedFileBody = "DocumentailDetailDialogDownloadedFileBody";
    public static final String DocumentailDetailDialogDownloadedFileButton = "DocumentailDetailDialogDownloadedFileButton";
    public static final String DocumentailDetailDontHavePDFApp = "DocumentailDetailDontHavePDFApp";
    public static final String VeridiumMainButton = "VeridiumMainButton";
    public static final String VeridiumHeaderLabel1 = "VeridiumHeaderLabel1";
    public static final String VeridiumHeaderLabel2 = "VeridiumHeaderLabel2";
    /**
     * Numbered variants _1 to _6 are separate keys, so each needs its own entry.
     */
    public static final String VeridiumAlertFailIdentification_1 = "VeridiumAlertFailIdentification_1";
    public static final String VeridiumAlertFailIdentification_2 = "VeridiumAlertFailIdentification_2";
    public static final String VeridiumAlertFailIdentification_3 = "VeridiumAlertFailIdentification_3";
    public static final String VeridiumAlertFailIdentification_4 = "VeridiumAlertFailIdentification_4";
    public static final String VeridiumAlertFailIdentification_5 = "VeridiumAlertFailIdentification_5";
    public static final String VeridiumAlertFailIdentification_6 = "VeridiumAlertFailIdentification_6";
    public static final String VeridiumAlertFailIdentificationGoOTP = "VeridiumAlertFailIdentificationGoOTP";
    public static final String VeridiumAlertDialogSuccessIdentificationMessage = "VeridiumAlertDialogSuccessIdentificationMessage";
    public static final String VeridiumAlertDialogSuccessIdentificationButton = "VeridiumAlertDialogSuccessIdentificationButton";
    public static final String VeridiumAlertDialogFailIdentificationTittle = "VeridiumAlertDialogFailIdentificationTittle";
    public static final String VeridiumAlertDialogFailIdentificationBody = "VeridiumAlertDialogFailIdentificationBody";
    public static final String VeridiumAlertDialogFailIdentificationButton = "VeridiumAlertDialogFailIdentificationButton";
    public static final String DocumentListToSignMainButton = "DocumentListToSignMainButton";
    public static final String DocumentListToSignAlertTerms = "DocumentListToSignAlertTerms";
    public static final String DocumentListToSignFinalDialogHeader = "DocumentListToSignFinalDialogHeader";
    public static final String DocumentListToSignFinalDialogBody = "DocumentListToSignFinalDialogBody";
    public static final String DocumentListToSignFinalDialogButton = "DocumentListToSignFinalDialogButton";
    public static final String DocumentListToSignCheckBoxTerms = "DocumentListToSignCheckBoxTerms";
    public static final String QRMainButton = "QRMainButton";
    public static final String QRStatusLabel= "QRStatusLabel";
    public static final String SignatureTrayHeaderLabel = "SignatureTrayHeaderLabel";
    public static final String SignatureTraysubtitle1 = "SignatureTraysubtitle1";
    public static final String SignatureTraysubtitle2 = "SignatureTraysubtitle2";
    public static final String SignatureTrayMainButton = "SignatureTrayMainButton";
    public static final String SignatureTrayMainCheckbox = "SignatureTrayMainCheckbox";
    public static final String SignatureTrayAlertNoItems = "SignatureTrayAlertNoItems";
    public static final String SignatureTrayAlertNoItemSelected = "SignatureTrayAlertNoItemSelected";
    public static final String SignatureTrayItemViewInfo = "SignatureTrayItemViewInfo";
    public static final String SignatureTrayMainSearchView = "SignatureTrayMainSearchView";
    /**
     * Four separate keys, suffixed 1 to 4; the digit is part of the key text.
     */
    public static final String SignatureTrayDontHaveMoreAttempts1 = "SignatureTrayDontHaveMoreAttempts1";
    public static final String SignatureTrayDontHaveMoreAttempts2 = "SignatureTrayDontHaveMoreAttempts2";
    public static final String SignatureTrayDontHaveMoreAttempts3 = "SignatureTrayDontHaveMoreAttempts3";
    public static final String SignatureTrayDontHaveMoreAttempts4 = "SignatureTrayDontHaveMoreAttempts4";

    public static final String SharedCheckboxTerms = "SharedCheckboxTerms";
    public static final String SharedMainButton_1 = "SharedMainButton_1";
    public static final String SharedMainButton_2 = "SharedMainButton_2";
    public static final String SharedMainButton_3 = "SharedMainButton_3";
    public static final String SharedHeaderLabel_1 = "SharedHeaderLabel_1";
    public static final String SharedHeaderLabel_2 = "SharedHeaderLabel_2";
    public static final String SharedHeaderLabel_3 = "SharedHeaderLabel_3";
    public static final String SharedNewPasswordHint_1 = "SharedNewPasswordHint_1";
    public static final String SharedNewPasswordHint_2 = "SharedNewPasswordHint_2";
    public static final String SharedRePasswordHint = "SharedRePasswordHint";
    public static final String SharedTextFromLabelsAreNotEquals = "SharedTextFromLabelsAreNotEquals";
    /**
     * Eleven numbered error keys, _1 through _11; the suffix is part of each key, so _1 and _10
     * are unrelated strings.
     */
    public static final String SharedInputTextError_1 = "SharedInputTextError_1";
    public static final String SharedInputTextError_2 = "SharedInputTextError_2";
    public static final String SharedInputTextError_3 = "SharedInputTextError_3";
    public static final String SharedInputTextError_4 = "SharedInputTextError_4";
    public static final String SharedInputTextError_5 = "SharedInputTextError_5";
    public static final String SharedInputTextError_6 = "SharedInputTextError_6";
    public static final String SharedInputTextError_7 = "SharedInputTextError_7";
    public static final String SharedInputTextError_8 = "SharedInputTextError_8";
    public static final String SharedInputTextError_9 = "SharedInputTextError_9";
    public static final String SharedInputTextError_10 = "SharedInputTextError_10";
    public static final String SharedInputTextError_11 = "SharedInputTextError_11";
    public static final String SharedTermsIsNotActivatedMessage = "SharedTermsIsNotActivatedMessage";
    public static final String SharedResetPasswordOk = "SharedResetPasswordOk";
    public static final String SharedUpdatePasswordOk = "SharedUpdatePasswordOk";
    public static final String SharedTemporalPasswordIsNotCompleted = "SharedTemporalPasswordIsNotCompleted";
    public static final String SharedTemporalPasswordHint = "SharedTemporalPasswordHint";
    public static final String SharedActivatedAccountOk = "SharedActivatedAccountOk";
    public static final String WebViewLoadingMessage = "WebViewLoadingMessage";
    public static final String ServiceLocationMessage = "ServiceLocationMessage";
    public static final String GenericMessageNoNetwork = "GenericMessageNoNetwork";
    public static final String GenericMessageErrorTryAgain = "GenericMessageErrorTryAgain";
    public static final String OTCValidationMessage = "OTCValidationMessage";
    /**
     * ErrorGenericMessage and GenericMessageErrorTryAgain are distinct keys despite the similar
     * names.
     */
    public static final String ErrorGenericMessage = "ErrorGenericMessage";
}
