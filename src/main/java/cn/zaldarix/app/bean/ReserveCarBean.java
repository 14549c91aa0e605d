/*
 * Car type summary used in reservation lists; every field starts as an empty string, and identity
 * rests on carTypeId alone.
 */
package cn.zaldarix.app.bean;

public class ReserveCarBean {

    public String carTypeId = "";
    public String carTypeName = "";
    public String storeName = "";
    public String companyName = "";
    public String price = "";
    public String priceType = "";
    public String carTypePic = "";
    /*车辆特征*/
    public String transmission = "";
    public String distance = "";
    public String power = "";



    /**
     * Equality looks only at carTypeId, so two beans with the same id but different prices are
     * equal and collapse into one entry in a HashSet; null or a different class returns false, and
     * a null carTypeId here throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ReserveCarBean)) {
            return false;
        }
        ReserveCarBean bean = (ReserveCarBean) o;
        return carTypeId.equals(bean.carTypeId);
    }

    /**
     * Matches equals by hashing only carTypeId, so it also requires carTypeId to be non-null.
     */
    @Override
    public int hashCode() {
        return carTypeId.hashCode();
    }

}
