/*
 * Mutable holder of an item number, a text id and a status flag; the constructor sets all three
 * and each setter replaces one.
 */
package isdigital.firmalo.pe.model.args;

public class Documents {
    private int item;
    private String id;
    /**
     * Primitive boolean, so getEstado can never return null.
     */
    private boolean estado;

    public Documents(int item, String id, boolean estado) {
        this.item = item;
        this.id = id;
        this.estado = estado;
    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getEstado() {
        return estado;
    }

    public void setEstado(boolean estado) {
        this.estado = estado;
    }
}
