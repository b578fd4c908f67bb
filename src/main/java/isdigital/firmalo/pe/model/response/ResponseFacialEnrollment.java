/*
 * Same three-part envelope as the other responses: dto holds a typed result record, listDto is an
 * untyped Object and mo holds a type string with messages. Each method only stores or returns one
 * field. Dto and Mo are non-static inner classes needing an enclosing ResponseFacialEnrollment
 * instance. Its Dto has fields identical to the Dto in ResponseFacialDocument and
 * ResponseFacialValidation, yet the types are distinct, so values cannot be assigned across them
 * without copying each field.
 */
package isdigital.firmalo.pe.model.response;

import java.util.List;

public class ResponseFacialEnrollment {

    private Dto dto;
    private Object listDto;
    private Mo mo;

    public Mo getMo() {
        return mo;
    }

    public void setMo(Mo mo) {
        this.mo = mo;
    }

    public Dto getDto() {
        return dto;
    }

    public void setDto(Dto dto) {
        this.dto = dto;
    }

    public Object getListDto() {
        return listDto;
    }

    public void setListDto(Object listDto) {
        this.listDto = listDto;
    }

    public class Dto {

        /**
         * Capitalised field name differs from the property name auditTrailImage implied by its
         * getter and setter, so field-based and accessor-based lookups see different names.
         */
        private String AuditTrailImage;
        /**
         * The four int fields default to 0 when never set, so a stored 0 and a missing value look
         * the same to readers.
         */
        private int grupoid;
        private int imageProcessingStatusEnumInt;
        /**
         * Boolean fields default to null, and unboxing a null one in a condition throws
         * NullPointerException.
         */
        private Boolean livenessCheck;
        private int matchLevel;
        private String scanResultBlob;
        private Boolean success;
        private int usuarioid;
        private Boolean wasProcessed;

        public int getGrupoid() {
            return grupoid;
        }

        public void setGrupoid(int grupoid) {
            this.grupoid = grupoid;
        }

        public int getUsuarioid() {
            return usuarioid;
        }

        public void setUsuarioid(int usuarioid) {
            this.usuarioid = usuarioid;
        }

        public Boolean getSuccess() {
            return success;
        }

        public void setSuccess(Boolean success) {
            this.success = success;
        }

        public Boolean getLivenessCheck() {
            return livenessCheck;
        }

        public void setLivenessCheck(Boolean livenessCheck) {
            this.livenessCheck = livenessCheck;
        }

        public int getMatchLevel() {
            return matchLevel;
        }

        public void setMatchLevel(int matchLevel) {
            this.matchLevel = matchLevel;
        }

        public int getImageProcessingStatusEnumInt() {
            return imageProcessingStatusEnumInt;
        }

        public void setImageProcessingStatusEnumInt(int imageProcessingStatusEnumInt) {
            this.imageProcessingStatusEnumInt = imageProcessingStatusEnumInt;
        }

        public Boolean getWasProcessed() {
            return wasProcessed;
        }

        public void setWasProcessed(Boolean wasProcessed) {
            this.wasProcessed = wasProcessed;
        }

        public String getScanResultBlob() {
            return scanResultBlob;
        }

        public void setScanResultBlob(String scanResultBlob) {
            this.scanResultBlob = scanResultBlob;
        }

        public String getAuditTrailImage() {
            return AuditTrailImage;
        }

        public void setAuditTrailImage(String auditTrailImage) {
            // No this is needed: the lowercase parameter does not shadow the uppercase field.
            AuditTrailImage = auditTrailImage;
        }

    }

    public class Mo {

        private String type;
        /**
         * Stays null until setListMessage runs, so an absent list differs from an empty one.
         */
        private List<Object> listMessage = null;

        public List<Object> getListMessage() {
            return listMessage;
        }

        public void setListMessage(List<Object> listMessage) {
            this.listMessage = listMessage;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

    }
}
