// Stand-in for the FaceTec SDK (not served by any registry here): the look of its screens.
// There are no screens here: the values are only kept.
package com.facetec.sdk;

public class FaceTecCustomization {

    public static String overrideResultScreenSuccessMessage;
    static String[] idScanUploadMessageOverrides;

    private FaceTecOverlayCustomization overlayCustomization = new FaceTecOverlayCustomization();
    private final FaceTecIDScanCustomization idScanCustomization = new FaceTecIDScanCustomization();

    public static void setIDScanUploadMessageOverrides(
            String frontSideUploadStarted, String frontSideStillUploading, String frontSideUploadCompleteAwaitingResponse, String frontSideUploadCompleteAwaitingProcessing,
            String backSideUploadStarted, String backSideStillUploading, String backSideUploadCompleteAwaitingResponse, String backSideUploadCompleteAwaitingProcessing,
            String userConfirmedInfoUploadStarted, String userConfirmedInfoStillUploading, String userConfirmedInfoUploadCompleteAwaitingResponse, String userConfirmedInfoUploadCompleteAwaitingProcessing,
            String nfcUploadStarted, String nfcStillUploading, String nfcUploadCompleteAwaitingResponse, String nfcUploadCompleteAwaitingProcessing,
            String skippedNFCUploadStarted, String skippedNFCStillUploading, String skippedNFCUploadCompleteAwaitingResponse, String skippedNFCUploadCompleteAwaitingProcessing) {
        idScanUploadMessageOverrides = new String[]{
                frontSideUploadStarted, frontSideStillUploading, frontSideUploadCompleteAwaitingResponse, frontSideUploadCompleteAwaitingProcessing,
                backSideUploadStarted, backSideStillUploading, backSideUploadCompleteAwaitingResponse, backSideUploadCompleteAwaitingProcessing,
                userConfirmedInfoUploadStarted, userConfirmedInfoStillUploading, userConfirmedInfoUploadCompleteAwaitingResponse, userConfirmedInfoUploadCompleteAwaitingProcessing,
                nfcUploadStarted, nfcStillUploading, nfcUploadCompleteAwaitingResponse, nfcUploadCompleteAwaitingProcessing,
                skippedNFCUploadStarted, skippedNFCStillUploading, skippedNFCUploadCompleteAwaitingResponse, skippedNFCUploadCompleteAwaitingProcessing};
    }

    public void setOverlayCustomization(FaceTecOverlayCustomization overlayCustomization) {
        this.overlayCustomization = overlayCustomization;
    }

    public FaceTecIDScanCustomization getIdScanCustomization() {
        return idScanCustomization;
    }
}
