/*
 * Holds one document type as a fixed id and display name; with no setters, both stay as the
 * constructor set them.
 */
package isdigital.firmalo.pe.model;

public class TipoDocumento {
    private int id;
    private String nombre;

    public TipoDocumento(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    // The spinner's ArrayAdapter shows this text.
    @Override
    public String toString() {
        return nombre;
    }
}
