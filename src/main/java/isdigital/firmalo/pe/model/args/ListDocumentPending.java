/*
 * Serializable record of one pending document, held entirely in public fields with no accessors.
 * Ids, ruc and dates are plain strings never parsed here, and only check and image are primitives,
 * defaulting to false and 0.
 */
package isdigital.firmalo.pe.model.args;

import java.io.Serializable;

public class ListDocumentPending implements Serializable {
    public boolean check;
    public String documentID;
    public String documentCompany;
    public String documentDescriptionShort;
    public String documentDescriptionLong;
    public String documentArea;
    public String documentCicloID;
    public int image;
    public String documentExpedient;
    public String documentURI;
    public String documentDateStart;
    public String documentSignatureDate;
    public String documentRuc;
    public String documentTemplate;
    public String documentDateexpiration;
    public String nombreArchivo;
}
