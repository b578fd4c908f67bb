/*
 * Serializable record of one listed document in public fields: a check flag, an image int, a URI
 * and two names.
 */
package isdigital.firmalo.pe.model.args;

import java.io.Serializable;

public class ListDocument implements Serializable {
    public boolean check;
    public int image;
    public String uri;
    public String documentNameShort;
    public String documentNameLong;
}
