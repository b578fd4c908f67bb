// Stand-in for the FaceTec SDK (not served by any registry here): the overlay's look (kept only).
package com.facetec.sdk;

public class FaceTecOverlayCustomization {

    public int brandingImage;
}
