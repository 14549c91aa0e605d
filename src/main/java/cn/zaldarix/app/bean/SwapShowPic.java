/*
 * Holds one home-page carousel entry: picture, link type, an in-app link flag, an outside URL and
 * a validity flag, each behind its own getter and setter.
 */
package cn.zaldarix.app.bean;

/**
 * 首页图片
 */
public class SwapShowPic {


    /**
     * 合法
     */
    public static final String VALID = "1";

    private String carouselPic;
    private String urlType;
    private String appInnerUrlFlag;
    private String outSideUrl;
    /**
     * Validity kept as a string; the class constant VALID holds "1".
     */
    private String valid;

    /**
     * Leaves every field null, so the setters must fill them afterwards.
     */
    public SwapShowPic() {

    }

    /**
     * Takes the five fields in declaration order; since all are String, swapping two arguments
     * still compiles without error.
     */
    public SwapShowPic(String carouselPic, String urlType, String appInnerUrlFlag, String outSideUrl, String valid) {
        this.carouselPic = carouselPic;
        this.urlType = urlType;
        this.appInnerUrlFlag = appInnerUrlFlag;
        this.outSideUrl = outSideUrl;
        this.valid = valid;
    }

    public String getCarouselPic() {
        return carouselPic;
    }

    public void setCarouselPic(String carouselPic) {
        this.carouselPic = carouselPic;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public String getAppInnerUrlFlag() {
        return appInnerUrlFlag;
    }

    public void setAppInnerUrlFlag(String appInnerUrlFlag) {
        this.appInnerUrlFlag = appInnerUrlFlag;
    }

    public String getOutSideUrl() {
        return outSideUrl;
    }

    public void setOutSideUrl(String outSideUrl) {
        this.outSideUrl = outSideUrl;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

}
