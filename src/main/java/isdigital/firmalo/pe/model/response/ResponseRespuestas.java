/*
 * Answer of the questionnaire check: mo holds a message type and questionValidResponse the
 * evaluation result as text.
 */
package isdigital.firmalo.pe.model.response;

/**
 * Only resultadoEvaluacion "APROBADA" counts as a passed questionnaire.
 */
public class ResponseRespuestas {

    private Mo mo;
    /**
     * Null when the answer has no result block, so check it before reading resultadoEvaluacion.
     */
    private QuestionValidResponse questionValidResponse;

    public Mo getMo() {
        return mo;
    }

    public void setMo(Mo mo) {
        this.mo = mo;
    }

    public QuestionValidResponse getQuestionValidResponse() {
        return questionValidResponse;
    }

    public void setQuestionValidResponse(QuestionValidResponse questionValidResponse) {
        this.questionValidResponse = questionValidResponse;
    }

    public class QuestionValidResponse {

        /**
         * Compare with "APROBADA".equals(value): that form returns false for null, and the match
         * is case sensitive, so "aprobada" does not pass.
         */
        private String resultadoEvaluacion;

        public String getResultadoEvaluacion() {
            return resultadoEvaluacion;
        }

        public void setResultadoEvaluacion(String resultadoEvaluacion) {
            this.resultadoEvaluacion = resultadoEvaluacion;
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
