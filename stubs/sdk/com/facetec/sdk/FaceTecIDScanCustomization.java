// Stand-in for the FaceTec SDK (not served by any registry here): the ID scan screens' look
// (kept only).
package com.facetec.sdk;

public class FaceTecIDScanCustomization {

    public boolean showSelectionScreenBrandingImage;
    public int selectionScreenBrandingImage;
    public int customNFCStartingAnimation;
    public int customNFCScanningAnimation;
    public int customNFCCardStartingAnimation;
    public int customNFCCardScanningAnimation;
}
