/*
 * Nested answer for the questionnaire: data carries an operation number, a guid and the list of
 * questions, and each question carries its category, number, text and its own list of options. The
 * chain runs Data, then Preguntas, then Opciones, all non-static inner classes, so each level
 * needs an instance of the one above to be created with new. Every field is a reference type and
 * stays null when absent from the parsed data.
 */
package isdigital.firmalo.pe.model.response;

import java.util.List;

/**
 * Questionnaire of the ID factor. Category and numbers are numeric text: the screen parses
 * categoriaPregunta, numeroPregunta and numeroOpcion with Integer.parseInt.
 */
public class ResponsePreguntas {

    private Mo mo;
    private Data data;

    public Mo getMo() {
        return mo;
    }

    public void setMo(Mo mo) {
        this.mo = mo;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {

        /**
         * Operation number and guid are held as text and returned unchanged; nothing in this class
         * parses them.
         */
        private String numeroOperacion;
        private String guid;
        /**
         * Null until set, so the screen can tell a missing list from an empty one.
         */
        private List<Preguntas> preguntas = null;

        public String getNumeroOperacion() {
            return numeroOperacion;
        }

        public void setNumeroOperacion(String numeroOperacion) {
            this.numeroOperacion = numeroOperacion;
        }

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public List<Preguntas> getPreguntas() {
            return preguntas;
        }

        public void setPreguntas(List<Preguntas> preguntas) {
            this.preguntas = preguntas;
        }

        public class Preguntas {

            private String categoriaPregunta;
            /**
             * Integer.parseInt throws NumberFormatException on null, empty or non-digit text such
             * as "2a", so a missing category or number fails the parse instead of reading as zero.
             */
            private String numeroPregunta;
            private String descripcionPregunta;
            /**
             * Null when absent, so a question without options must be checked before iterating
             * over them.
             */
            private List<Opciones> opciones = null;

            public String getCategoriaPregunta() {
                return categoriaPregunta;
            }

            public void setCategoriaPregunta(String categoriaPregunta) {
                this.categoriaPregunta = categoriaPregunta;
            }

            public String getNumeroPregunta() {
                return numeroPregunta;
            }

            public void setNumeroPregunta(String numeroPregunta) {
                this.numeroPregunta = numeroPregunta;
            }

            public String getDescripcionPregunta() {
                return descripcionPregunta;
            }

            public void setDescripcionPregunta(String descripcionPregunta) {
                this.descripcionPregunta = descripcionPregunta;
            }

            public List<Opciones> getOpciones() {
                return opciones;
            }

            public void setOpciones(List<Opciones> opciones) {
                this.opciones = opciones;
            }

            public class Opciones {

                /**
                 * Also numeric text: "03" parses to 3, so options written "3" and "03" would map
                 * to the same number.
                 */
                private String numeroOpcion;
                private String descripcionOpcion;

                public String getNumeroOpcion() {
                    return numeroOpcion;
                }

                public void setNumeroOpcion(String numeroOpcion) {
                    this.numeroOpcion = numeroOpcion;
                }

                public String getDescripcionOpcion() {
                    return descripcionOpcion;
                }

                public void setDescripcionOpcion(String descripcionOpcion) {
                    this.descripcionOpcion = descripcionOpcion;
                }

            }
        }
    }

    public class Mo {

        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

    }

}
