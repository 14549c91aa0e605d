/*
 * Holds available funds and an order rent count as strings, plus a list of PriceInfo entries, each
 * with a type, total, duration and list of PriceItem lines. Every String field starts as empty
 * text and each list starts empty, so a fresh instance prints no null values. The toString methods
 * nest: the outer one prints its list through ArrayList.toString, which calls each
 * PriceInfo.toString, which in turn prints that entry's PriceItem list.
 */
package cn.zaldarix.app.bean;

import java.util.ArrayList;

public class CalDelayInfo {
    public String availableFund = "";
    public String orderRentCount = "";
    public ArrayList<PriceInfo> priceInfo = new ArrayList<>();

    @Override
    public String toString() {
        return "CalDelayInfo{" +
                "availableFund='" + availableFund + '\'' +
                ", orderRentCount='" + orderRentCount + '\'' +
                ", priceInfos=" + priceInfo +
                '}';
    }

    public static class PriceInfo {
        /**
         * PriceItem is a non-static inner class, so each instance needs an enclosing PriceInfo and
         * is created as priceInfo.new PriceItem(); PriceInfo itself is static and can be built
         * alone.
         */
        public class PriceItem {
            public String itemCode = "";
            public String itemName = "";
            public String unitPrice = "";
            public String unitPriceName = "";
            public String quantity = "";
            public String quantityName = "";
            public String amount = "";
            public String extraStr = "";

            @Override
            public String toString() {
                return "PriceItem{" +
                        "itemCode='" + itemCode + '\'' +
                        ", itemName='" + itemName + '\'' +
                        ", unitPrice='" + unitPrice + '\'' +
                        ", unitPriceName='" + unitPriceName + '\'' +
                        ", quantity='" + quantity + '\'' +
                        ", quantityName='" + quantityName + '\'' +
                        ", amount='" + amount + '\'' +
                        ", extraStr='" + extraStr + '\'' +
                        '}';
            }
        }

        public String type = "";
        public String totalPrice = "";
        public String duration = "";
        public ArrayList<PriceItem> priceItem = new ArrayList<>();

        @Override
        public String toString() {
            return "PriceInfo{" +
                    "type='" + type + '\'' +
                    ", totalPrice='" + totalPrice + '\'' +
                    ", duration='" + duration + '\'' +
                    ", priceItem=" + priceItem +
                    '}';
        }
    }
}
