/*
 * Stores the app's session and signing-flow state in one private SharedPreferences file through
 * typed get/set pairs. This state covers client identity, tokens, enabled verification factors,
 * retry counters, screen measurements and permission flags. A single process-wide instance is
 * built by initializeInstance from a Context and then fetched with getInstance, which throws until
 * that first call has run. Every setter opens its own editor and calls apply, so later getters see
 * the value at once while the disk write finishes in the background; clear alone uses commit and
 * reports whether the write succeeded. Getters return a fixed default (empty string, 0, 0f or
 * false) for any key never written.
 */
package isdigital.firmalo.pe.preferences;

import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings({"ALL", "unused", "SpellCheckingInspection"})
public class PreferencesManager
{
    // Names the backing file; changing this string makes the app open a different, empty file, so
    // every getter returns its default until the values are written again.
    private static final String PREF_NAME = "FirmaloPE_Settings";
    // Each constant holds the key string actually written to storage, and changing a value orphans
    // data saved under the old string. The Java name and the stored string are not always spelled
    // alike (OTP_TOKEN is stored as "tokenOTP"), so match saved data by the literal, not the name.
    private static final String CLIENT_DNI = "ClientDNI";
    private static final String CLIENT_FULLNAME = "ClientFullName";
    private static final String CLIENT_NAME = "ClientName";
    private static final String CLIENT_LASTNAME = "ClientLastName";
    private static final String CLIENT_FIRSTNAME = "ClientFirstName";
    private static final String CLIENT_KIND_OF_DOCUMENT = "ClientKindOfDocument";
    private static final String CLIENT_CERTIFICADO_REMOTO = "ClientCertificadoRemoto";
    private static final String initializeFacetec = "initializeFacetec";
    private static final String TOKEN_SESSION = "SessionToken";
    private static final String TOKEN_ORQUESTADOR = "tokenOrquestador";
    private static final String base64FaceTec = "base64FaceTec";
    private static final String OTP_TOKEN = "tokenOTP";
    private static final String canAskSignatures = "canAskSignatures";

    // Numeric identifiers stored as ints; an unset key reads as 0, the same as a stored 0.
    private static final String USER_ID = "UserID";
    private static final String GROUP_ID = "GroupID";
    private static final String TIPO_PROCESO = "TipoProceso";
    private static final String DEDO_SELECCIONADO = "dedoSeleccionado";
    // Factor keys hold boolean switches; an absent key reads as false, so a factor counts as off
    // until its setter has stored true.
    private static final String FACTOR_4FINGER = "Factor4FINGER";
    private static final String FACTOR_DDNA = "FactorDDNA";

    private static final String FACTOR_OTC = "FactorOTC";
    private static final String FACTOR_OTP = "FactorOTP";
    private static final String FACTOR_GPS = "FactorGPS";
    private static final String FACTOR_FACETEC = "FactorFACETEC";
    private static final String FACTOR_FACETECWithDocument = "FactorFACETECWithDocument";
    private static final String FACTOR_CERTIFICADO_REMOTO = "FactorCertificadoRemoto";
    private static final String FACTOR_EIV = "FactorEIV";
    private static final String FACTOR_Contingencia4F_OTP = "Contingencia4FOTP";
    private static final String FACTOR_ContingenciaFacial_OTP = "ContingenciaFacialOTP";
    private static final String FACTOR_IDVALIDATOR = "FactorIDVALIDATOR";
    private static final String DocWith4F = "DocWith4F";

    // Retry counters kept as ints, read as 0 until first written.
    private static final String TOTALREINTENTOS4FINGER = "totalreintentos4finger";
    private static final String TOTALREINTENTOSFACIAL = "totalreintentosfacial";
    private static final String TOTALREINTENTOSOTP = "totalreintentosotp";
    private static final String TOTALREINTENTOSOTC = "totalreintentosotc";
    private static final String TOTALREINTENTOSEIV = "totalreintentoseiv";
    private static final String TOTALREINTENTOSGPS = "totalreintentosgps";
    private static final String TOTALREINTENTOSCERTREMOTO = "totalreintentoscertremoto";
    // Document lists are kept as one String each; this class does no parsing, so callers choose
    // the serialized form and must read it back the same way.
    private static final String DOCUMENT_LISTDTO = "ListDTO";
    private static final String DOCUMENT_LISTDTO_NEW = "ListDTONew";
    // Screen measurements: widths, heights and density are typed ints and a float, while the two
    // bar heights are stored as Strings.
    private static final String actionbar = "altostatusbar";
    private static final String anchodispositivo = "anchodispositivo";
    private static final String anchodispositivodp = "anchodispositivodp";
    private static final String altodispositivo = "altodispositivo";
    private static final String altodispositivodp = "altodispositivodp";
    private static final String densidadpantalla = "densidadpantalla";
    private static final String statusbar = "altoactionbar";
    private static final String filtroestado = "filtroestado";
    private static final String DOCUMENTS_SIGN_IDS = "docsSignIds";
    private static final String clientCheckDigit = "clientCheckDigit";
    // Null until initializeInstance runs; it is read and written only inside the two synchronized
    // static methods, which lock on the class.
    private static PreferencesManager sInstance;

    // The only per-instance state, shared by every accessor, so a value stored through a setter is
    // what the matching getter returns.
    private final SharedPreferences mPref;

    // Private, so initializeInstance is the only way to build an instance; it keeps the
    // SharedPreferences handle and does not hold on to the Context.
    private PreferencesManager(Context context)
    {
        // MODE_PRIVATE limits the file to this app; the same name always yields the same
        // preferences file.
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // The first call wins: later calls, even with another Context, leave the existing instance
    // unchanged. Call it during startup before any code reaches getInstance.
    public static synchronized void initializeInstance(Context context)
    {
        if (sInstance == null)
        {
            sInstance = new PreferencesManager(context);
        }
    }

    public static synchronized PreferencesManager getInstance()
    {
        // Fails fast rather than returning null, so a missing startup call surfaces as an
        // IllegalStateException at the first access.
        if (sInstance == null)
        {
            throw new IllegalStateException(PreferencesManager.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
        }
        return sInstance;
    }

    public void setClientDni(String clientdni)
    {
        // apply updates the in-memory values immediately and schedules the disk write without
        // returning a result, so a failed write is never reported to the caller.
        mPref.edit().putString(CLIENT_DNI, clientdni).apply();
    }

    public String getClientDni()
    {
        // The "" default means callers cannot tell an unset DNI from one stored as an empty
        // string.
        return mPref.getString(CLIENT_DNI, "");
    }

    public boolean getInitializedFacetecIsOk() {
        // Reads false both before the flag is first set and after it is explicitly set to false.
        return mPref.getBoolean(initializeFacetec, false);
    }

    public void setInitializedFacetecIsOk(boolean initialized) {
        mPref.edit().putBoolean(initializeFacetec, initialized).apply();
    }

    public void setClientFullname(String clientfullname)
    {
        mPref.edit().putString(CLIENT_FULLNAME, clientfullname).apply();
    }

    public String getClientFullname()
    {
        return mPref.getString(CLIENT_FULLNAME, "");
    }

    public void setClientName(String clientname)
    {
        mPref.edit().putString(CLIENT_NAME, clientname).apply();
    }

    public String getClientName()
    {
        return mPref.getString(CLIENT_NAME, "");
    }

    public void setClientLastname(String clientlastname)
    {
        mPref.edit().putString(CLIENT_LASTNAME, clientlastname).apply();
    }

    public  String getClientLastname()
    {
        return mPref.getString(CLIENT_LASTNAME, "");
    }

    public void setClientFirstname(String clientfirstname)
    {
        mPref.edit().putString(CLIENT_FIRSTNAME, clientfirstname).apply();
    }

    public int getKindOfDocument()
    {
        // Returns 0 when no document kind has been stored, so callers treating 0 as a real kind
        // cannot detect the unset case.
        return mPref.getInt(CLIENT_KIND_OF_DOCUMENT, 0);
    }

    public void setKindOfDocument(int kindOfDocument)
    {
        mPref.edit().putInt(CLIENT_KIND_OF_DOCUMENT, kindOfDocument).apply();
    }

    public String getClientFirstname()
    {
        return mPref.getString(CLIENT_FIRSTNAME, "");
    }

    public void setTokenSession(String token)
    {
        // Stores the token as plain text in the preferences file; passing null removes the entry,
        // per the SharedPreferences contract, so the getter returns "" again.
        mPref.edit().putString(TOKEN_SESSION, token).apply();
    }

    public String getTokenSession()
    {
        return mPref.getString(TOKEN_SESSION, "");
    }

    public void setTokenOrquestador(String token)
    {
        mPref.edit().putString(TOKEN_ORQUESTADOR, token).apply();
    }

    public String getTokenOrquestador()
    {
        return mPref.getString(TOKEN_ORQUESTADOR, "");
    }

    // The Boolean argument is unboxed for putBoolean, so passing null throws NullPointerException
    // before any edit is applied.
    public void setCertificadoRemoto(Boolean certificadoremoto)
    {
        mPref.edit().putBoolean(CLIENT_CERTIFICADO_REMOTO, certificadoremoto).apply();
    }

    public Boolean getCertificadoRemoto()
    {
        // Wraps the primitive result, so the returned Boolean is never null.
        return mPref.getBoolean(CLIENT_CERTIFICADO_REMOTO, false);
    }

    public void setCanAskSignatures(Boolean valor)
    {
        mPref.edit().putBoolean(canAskSignatures, valor).apply();
    }

    public Boolean getCanAskSignatures()
    {
        return mPref.getBoolean(canAskSignatures, false);
    }

    public void setGroupId(int valor)
    {
        // Example: setGroupId(5) then getGroupId() returns 5 immediately, even before the
        // background write finishes.
        mPref.edit().putInt(GROUP_ID, valor).apply();
    }

    public int getGroupId()
    {
        return mPref.getInt(GROUP_ID, 0);
    }

    public void setUserId(int valor)
    {
        mPref.edit().putInt(USER_ID, valor).apply();
    }

    public int getUserId()
    {
        return mPref.getInt(USER_ID, 0);
    }

    public void setTipoProceso(int valor)
    {
        mPref.edit().putInt(TIPO_PROCESO, valor).apply();
    }

    public int getTipoProceso()
    {
        return mPref.getInt(TIPO_PROCESO, 0);
    }

    public void setDedoSeleccionado(int dedoseleccionado)
    {
        mPref.edit().putInt(DEDO_SELECCIONADO, dedoseleccionado).apply();
    }

    public int getDedoSeleccionado()
    {
        return mPref.getInt(DEDO_SELECCIONADO, 0);
    }

    public void setOtpToken(String otptoken)
    {
        mPref.edit().putString(OTP_TOKEN, otptoken).apply();
    }

    public String getOtpToken()
    {
        return mPref.getString(OTP_TOKEN, "");
    }

    public void setAllDocumentsPendingSigning(String list)
    {
        // The whole pending-document list is replaced on each call; nothing is merged with the
        // previously stored string.
        mPref.edit().putString(DOCUMENT_LISTDTO, list).apply();
    }

    public String getAllDocumentsPendingSigning()
    {
        return mPref.getString(DOCUMENT_LISTDTO, "");
    }

    public void setDocumentsSelectedPendingSigning(String list)
    {
        // Kept under a separate key from the full list, so updating the selection leaves the full
        // list untouched.
        mPref.edit().putString(DOCUMENT_LISTDTO_NEW, list).apply();
    }

    public String getDocumentsSelectedPendingSigning()
    {
        return mPref.getString(DOCUMENT_LISTDTO_NEW, "");
    }


    public void setDocsSignIds(String signids)
    {
        mPref.edit().putString(DOCUMENTS_SIGN_IDS, signids).apply();
    }

    public String getDocsSignIds()
    {
        return mPref.getString(DOCUMENTS_SIGN_IDS, "");
    }

    public void setStatusbar(String valor)
    {
        // Stored as a String rather than an int, unlike the device width and height values.
        mPref.edit().putString(statusbar, valor).apply();
    }

    public String getStatusbar()
    {
        return mPref.getString(statusbar, "");
    }

    public int getAnchodispositivo()
    {
        return mPref.getInt(anchodispositivo, 0);
    }

    public void setAnchodispositivo(int valor)
    {
        mPref.edit().putInt(anchodispositivo, valor).apply();
    }

    public int getAnchodispositivodp()
    {
        return mPref.getInt(anchodispositivodp, 0);
    }

    public void setAnchodispositivodp(int valor)
    {
        mPref.edit().putInt(anchodispositivodp, valor).apply();
    }

    public int getAltodispositivo()
    {
        return mPref.getInt(altodispositivo, 0);
    }

    public void setAltodispositivo(int valor)
    {
        mPref.edit().putInt(altodispositivo, valor).apply();
    }

    public int getAltodispositivodp()
    {
        return mPref.getInt(altodispositivodp, 0);
    }

    public void setAltodispositivodp(int valor)
    {
        mPref.edit().putInt(altodispositivodp, valor).apply();
    }

    public float getDensidadpantalla()
    {
        // The int literal 0 widens to 0.0f as the default density.
        return mPref.getFloat(densidadpantalla, 0);
    }

    public void setDensidadpantalla(float valor)
    {
        mPref.edit().putFloat(densidadpantalla, valor).apply();
    }

    public String getActionbar()
    {
        return mPref.getString(actionbar, "");
    }

    public void setActionbarr(String valor)
    {
        mPref.edit().putString(actionbar, valor).apply();
    }

    // Boxes the primitive from getInt, so the result is never null and defaults to 0.
    public Integer getFiltroestado()
    {
        return mPref.getInt(filtroestado, 0);
    }

    public void setFiltroestado(Integer valor)
    {
        // A null argument fails while unboxing, before anything is stored.
        mPref.edit().putInt(filtroestado, valor).apply();
    }

    public void setFactorOtc(boolean valor)
    {
        // Each factor flag is independent; enabling one never changes another.
        mPref.edit().putBoolean(FACTOR_OTC, valor).apply();
    }

    public boolean getFactorOtc()
    {
        return mPref.getBoolean(FACTOR_OTC, false);
    }

    public void setFactorOtp(boolean valor)
    {
        mPref.edit().putBoolean(FACTOR_OTP, valor).apply();
    }

    public boolean getFactorOtp()
    {
        return mPref.getBoolean(FACTOR_OTP, false);
    }

    public void setFactorGps(boolean valor)
    {
        mPref.edit().putBoolean(FACTOR_GPS, valor).apply();
    }

    public boolean getFactorGps()
    {
        return mPref.getBoolean(FACTOR_GPS, false);
    }

    public void setFactorFacetec(boolean valor)
    {
        mPref.edit().putBoolean(FACTOR_FACETEC, valor).apply();
    }

    public boolean getFactorFacetec()
    {
        return mPref.getBoolean(FACTOR_FACETEC, false);
    }

    public void setFactorFacetecWithDocument(boolean valor)
    {
        mPref.edit().putBoolean(FACTOR_FACETECWithDocument, valor).apply();
    }

    public boolean getFactorFacetecWithDocument()
    {
        return mPref.getBoolean(FACTOR_FACETECWithDocument, false);
    }

    public void setFactorCertificadoRemoto(boolean valor)
    {
        mPref.edit().putBoolean(FACTOR_CERTIFICADO_REMOTO, valor).apply();
    }

    public boolean getFactorCertificadoRemoto()
    {
        return mPref.getBoolean(FACTOR_CERTIFICADO_REMOTO, false);
    }

    public void setFactorForFinger(boolean valor)
    {
        mPref.edit().putBoolean(FACTOR_4FINGER, valor).apply();
    }

    public boolean getFactorForFinger()
    {
        return mPref.getBoolean(FACTOR_4FINGER, false);
    }

    public void setFactorDDNA(boolean valor)
    {
        mPref.edit().putBoolean(FACTOR_DDNA, valor).apply();
    }

    public boolean getFactorDDNA()
    {
        return mPref.getBoolean(FACTOR_DDNA, false);
    }

    public void setFACTOR_Contingencia4F_OTP(boolean valor)
    {
        // Contingency flags share the same false default, so they read as inactive until set.
        mPref.edit().putBoolean(FACTOR_Contingencia4F_OTP, valor).apply();
    }

    public boolean getFACTOR_Contingencia4F_OTP()
    {
        return mPref.getBoolean(FACTOR_Contingencia4F_OTP, false);
    }

    public void setFACTOR_ContingenciaFacial_OTP(boolean valor)
    {
        mPref.edit().putBoolean(FACTOR_ContingenciaFacial_OTP, valor).apply();
    }

    public boolean getFACTOR_ContingenciaFacial_OTP()
    {
        return mPref.getBoolean(FACTOR_ContingenciaFacial_OTP, false);
    }

    public void setDocWith4F(boolean valor)
    {
        mPref.edit().putBoolean(DocWith4F, valor).apply();
    }

    public boolean getDocWith4F()
    {
        return mPref.getBoolean(DocWith4F, false);
    }

    // Counters are stored exactly as given; to count a retry a caller must read, add and write
    // back, e.g. getTotalReintentosOtp() returns 2, then setTotalReintentosOtp(3).
    public void  setTotalReintentos4Finger(int numero)
    {
        mPref.edit().putInt(TOTALREINTENTOS4FINGER, numero).apply();
    }

    public int getTotalReintentos4Finger()
    {
        return mPref.getInt(TOTALREINTENTOS4FINGER, 0);
    }

    public void setTotalReintentosFacial(int numero)
    {
        mPref.edit().putInt(TOTALREINTENTOSFACIAL, numero).apply();
    }

    public int getTotalReintentosFacial()
    {
        return mPref.getInt(TOTALREINTENTOSFACIAL, 0);
    }

    public void setTotalReintentosOtp(int numero)
    {
        mPref.edit().putInt(TOTALREINTENTOSOTP, numero).apply();
    }

    public int getTotalReintentosOtp()
    {
        return mPref.getInt(TOTALREINTENTOSOTP, 0);
    }

    public void setTotalReintentosOtc(int numero)
    {
        mPref.edit().putInt(TOTALREINTENTOSOTC, numero).apply();
    }

    public int getTotalReintentosOtc()
    {
        return mPref.getInt(TOTALREINTENTOSOTC, 0);
    }

    public void setTotalReintentosEIV(int numero)
    {
        mPref.edit().putInt(TOTALREINTENTOSEIV, numero).apply();
    }

    public int getTotalReintentosEIV()
    {
        return mPref.getInt(TOTALREINTENTOSEIV, 0);
    }

    public void setTotalReintentosGPS(int numero)
    {
        mPref.edit().putInt(TOTALREINTENTOSGPS, numero).apply();
    }

    public int getTotalReintentosGPS()
    {
        return mPref.getInt(TOTALREINTENTOSGPS, 0);
    }

    public void setTotalReintentosCertRemoto(int numero)
    {
        // Written like the other counters, with 0 as the value any absent key would read as.
        mPref.edit().putInt(TOTALREINTENTOSCERTREMOTO, numero).apply();
    }

    // Takes the raw key string; since the key constants are private, outside callers must pass the
    // literal, e.g. "tokenOTP", after which the matching getter returns its default again.
    public void remove(String key)
    {
        mPref.edit().remove(key).apply();
    }

    // Removes every key in the file, including tokens, client data, factor flags and permission
    // flags. commit blocks until the write finishes and returns true only if it succeeded. The
    // singleton stays usable and its getters return defaults afterwards.
    public boolean clear()
    {
        return mPref.edit().clear().commit();
    }

    public Boolean getGPSActivado()
    {
        // Uses an inline literal key instead of a constant, so the getter and setter strings must
        // be kept identical by hand.
        return mPref.getBoolean("gpsactivado", false);
    }

    public void setGPSActivado(Boolean valor)
    {
        mPref.edit().putBoolean("gpsactivado", valor).apply();
    }

    public Boolean getLocationPermission()
    {
        return mPref.getBoolean("locationpermission", false);
    }

    public void setLocationPermission(Boolean valor)
    {
        mPref.edit().putBoolean("locationpermission", valor).apply();
    }

    public Boolean getCameraPermission()
    {
        return mPref.getBoolean("camerapermission", false);
    }

    public void setCameraPermission(Boolean valor)
    {
        mPref.edit().putBoolean("camerapermission", valor).apply();
    }

    public Boolean getReadWritePermission()
    {
        return mPref.getBoolean("writereadpermission", false);
    }

    public void setReadWritePermission(Boolean valor)
    {
        mPref.edit().putBoolean("writereadpermission", valor).apply();
    }

    public Boolean getAllPermissionsEnabled()
    {
        // Stored on its own key; nothing in this class derives it from the three individual
        // permission flags, so callers must keep it consistent themselves.
        return mPref.getBoolean("allpermissions", false);
    }

    public void setAllPermissionsEnabled(Boolean valor)
    {
        mPref.edit().putBoolean("allpermissions", valor).apply();
    }

    public String getVeridiumSDK()
    {
        // Returns "" until a value is stored; kept separately from the 4F variant below.
        return mPref.getString("veridiumSDK", "");
    }

    public void setVeridiumSDK(String valor)
    {
        mPref.edit().putString("veridiumSDK", valor).apply();
    }

    public String getVeridiumSDK4F()
    {
        return mPref.getString("veridiumSDK4F", "");
    }

    public void setVeridiumSDK4F(String valor)
    {
        mPref.edit().putString("veridiumSDK4F", valor).apply();
    }

    public void clearFactores()
    {
        // Resets nine factor flags, each through its own editor and apply call, so they change one
        // at a time rather than as one batch. Writing false keeps the keys present, which getters
        // read the same as an absent key.
        mPref.edit().putBoolean(FACTOR_4FINGER, false).apply();
        mPref.edit().putBoolean(FACTOR_CERTIFICADO_REMOTO,false).apply();
        mPref.edit().putBoolean(FACTOR_ContingenciaFacial_OTP, false).apply();
        mPref.edit().putBoolean(FACTOR_EIV, false).apply();
        mPref.edit().putBoolean(FACTOR_GPS, false).apply();
        mPref.edit().putBoolean(FACTOR_OTP, false).apply();
        mPref.edit().putBoolean(FACTOR_OTC, false).apply();
        mPref.edit().putBoolean(FACTOR_FACETEC, false).apply();
        mPref.edit().putBoolean(FACTOR_Contingencia4F_OTP, false).apply();
    }

    public Boolean getTemporalPassword()
    {
        // Defaults to false, so an unset key reads the same as a non-temporal password.
        return mPref.getBoolean("temporalpassword", false);
    }

    public void setTemporalPassword(Boolean isTemporal)
    {
        mPref.edit().putBoolean("temporalpassword", isTemporal).apply();
    }

    public void setLastprocessorEnrollment(Boolean lastprocessor)
    {
        // Each "lastprocessor" flag lives under its own literal key and is set independently of
        // the other.
        mPref.edit().putBoolean("lastprocessorenrollment", lastprocessor).apply();
    }

    public  Boolean getLastprocessorEnrollment()
    {
        return mPref.getBoolean("lastprocessorenrollment", false);
    }

    public void setLastprocessorPhotoMatchID(Boolean lastprocessor)
    {
        mPref.edit().putBoolean("lastprocessorphotomatchid", lastprocessor).apply();
    }

    public  Boolean getLastprocessorPhotoMatchID()
    {
        return mPref.getBoolean("lastprocessorphotomatchid", false);
    }

    public void setShowDialogDocumentDownload(Boolean showDialogDocumentDownload)
    {
        // Reads false until set, so the dialog flag counts as off on a fresh install or after
        // clear.
        mPref.edit().putBoolean("showDialogDocumentDownload", showDialogDocumentDownload).apply();
    }

    public  Boolean getShowDialogDocumentDownload()
    {
        return mPref.getBoolean("showDialogDocumentDownload", false);
    }

    public String getQuestions()
    {
        // Returned as the raw stored string, with no parsing in this class.
        return mPref.getString("idvalidator_questions", "");
    }

    public void setQuestions(String valor)
    {
        mPref.edit().putString("idvalidator_questions", valor).apply();
    }

    public void setFactorIdValidator(boolean valor)
    {
        // Stored under its own key and read back by getFactorIdValidator with a false default.
        mPref.edit().putBoolean(FACTOR_IDVALIDATOR, valor).apply();
    }

    public boolean getFactorIdValidator()
    {
        return mPref.getBoolean(FACTOR_IDVALIDATOR, false);
    }

}
