/*
 * Loads the FaceTec OCR localization JSON from the app assets, parses it and hands it to
 * FaceTecSDK.configureOCRLocalization.
 */
package isdigital.firmalo.pe.util;

import android.content.Context;

import com.facetec.sdk.FaceTecSDK;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FacetecUtilities {


    public static void setOCRLocalization(Context context) {
        try {
            InputStream customizationStream = context.getAssets().open("FaceTec_OCR_Customization.json");
            // The buffer is sized from available() and filled with one read call. The bytes are
            // then decoded as UTF-8.
            int size = customizationStream.available();
            byte[] buffer = new byte[size];
            customizationStream.read(buffer);
            customizationStream.close();
            String customizationString = new String(buffer,"UTF-8");
            FaceTecSDK.configureOCRLocalization(new JSONObject(customizationString));
        }
        catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
}
