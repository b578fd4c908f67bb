/*
 * Mutable holder of five strings for one answer: the number, category and description of the
 * question, plus the number and description of the chosen option. It has only the implicit
 * no-argument constructor, so every field is null until its setter runs.
 */
package isdigital.firmalo.pe.model;

public class Respuesta {

    private String numPregunta;
    private String catPregunta;
    /**
     * Both numbers are text, so no numeric range is checked and values such as leading zeros pass
     * through unchanged.
     */
    private String numOpcion;
    private String descPregunta;
    private String descOpcion;

    public String getNumPregunta() {
        return numPregunta;
    }

    public void setNumPregunta(String numPregunta) {
        this.numPregunta = numPregunta;
    }

    public String getCatPregunta() {
        return catPregunta;
    }

    public void setCatPregunta(String catPregunta) {
        this.catPregunta = catPregunta;
    }

    public String getNumOpcion() {
        return numOpcion;
    }

    public void setNumOpcion(String numOpcion) {
        this.numOpcion = numOpcion;
    }

    public String getDescPregunta() {
        return descPregunta;
    }

    public void setDescPregunta(String descPregunta) {
        this.descPregunta = descPregunta;
    }

    public String getDescOpcion() {
        return descOpcion;
    }

    public void setDescOpcion(String descOpcion) {
        this.descOpcion = descOpcion;
    }
}
