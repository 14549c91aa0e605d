package cn.zaldarix.app.bean;

/**
 * The server address and company code chosen on the environment screen, stored as JSON.
 */
public class EnvSetData {
    /**
     * Both are null until set, so an object read back may hold either as null.
     */
    private String service;
    private String comCode;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }
}
