/*
 * Mutable holder of four numbers for a document id, factor, order and retry count. Its only
 * constructor sets all four in one step, and there is no no-argument constructor.
 */
package isdigital.firmalo.pe.model.args;

public class DocFactorReintento {
    private int iddoc;
    private int factor;
    /**
     * This is the only boxed field. The constructor always stores a non-null value from its int,
     * but setOrden can store null, and unboxing that null into an int throws NullPointerException.
     */
    private Integer orden;
    private int reintento;

    // constructor
    public DocFactorReintento(int iddoc, int factor, int orden, int reintento) {
        this.iddoc = iddoc;
        this.factor = factor;
        this.orden = orden;
        this.reintento = reintento;
    }

    public int getIddoc() {
        return iddoc;
    }

    public void setIddoc(int iddoc) {
        this.iddoc = iddoc;
    }

    public int getFactor() {
        return factor;
    }

    public void setFactor(int factor) {
        this.factor = factor;
    }

    public Integer getOrden() {
        return orden;
    }

    public void setOrden(Integer orden) {
        this.orden = orden;
    }

    public int getReintento() {
        return reintento;
    }

    public void setReintento(int reintento) {
        this.reintento = reintento;
    }
}
