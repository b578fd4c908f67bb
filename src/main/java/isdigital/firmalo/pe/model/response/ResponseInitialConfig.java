package isdigital.firmalo.pe.model.response;

import java.util.List;

/**
 * App configuration texts as a list of key/value entries. Each key is one of the "Keys Json"
 * constants of Constantes, and Tools.saveConfigInitial stores each value under its key.
 */
public class ResponseInitialConfig {

    private Mo mo;
    /**
     * Null until set, so getListDto can return null rather than an empty list.
     */
    private List<ListDto> listDto = null;

    public Mo getMo() {
        return mo;
    }

    public void setMo(Mo mo) {
        this.mo = mo;
    }

    public List<ListDto> getListDto() {
        return listDto;
    }

    public void setListDto(List<ListDto> listDto) {
        this.listDto = listDto;
    }

    public class ListDto {

        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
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
