/*
 * Holds a single dto with version and update fields, without the mo and listDto parts the other
 * responses carry. The dto field is public, so callers can read or replace it directly and bypass
 * setDto. The inner Dto's fields have no access modifier, so code in this package can reach them
 * without the accessors.
 */
package isdigital.firmalo.pe.model.response;

public class ResponseVersionApp {

    public Dto dto;

    public Dto getDto() {
        return dto;
    }

    public void setDto(Dto dto) {
        this.dto = dto;
    }

    public class Dto {
        String messageUpdateBody;
        String messageUpdateTitle;
        /**
         * The two flags are Boolean, so they read null when unset; a null needForcedUpdate used
         * directly in a condition throws on unboxing.
         */
        Boolean needForcedUpdate;
        String operatingSystem;
        Boolean skipProcess;
        String version;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public Boolean getSkipProcess() {
            return skipProcess;
        }

        public void setSkipProcess(Boolean skipProcess) {
            this.skipProcess = skipProcess;
        }

        public String getMessageUpdateTitle() {
            return messageUpdateTitle;
        }

        public void setMessageUpdateTitle(String messageUpdateTitle) {
            this.messageUpdateTitle = messageUpdateTitle;
        }

        public String getMessageUpdateBody() {
            return messageUpdateBody;
        }

        public void setMessageUpdateBody(String messageUpdateBody) {
            this.messageUpdateBody = messageUpdateBody;
        }

        public Boolean getNeedForcedUpdate() {
            return needForcedUpdate;
        }

        public void setNeedForcedUpdate(Boolean needForcedUpdate) {
            this.needForcedUpdate = needForcedUpdate;
        }

        public String getOperatingSystem() {
            return operatingSystem;
        }

        public void setOperatingSystem(String operatingSystem) {
            this.operatingSystem = operatingSystem;
        }
    }
}
