/*
 * Groups small value and event types for the order detail screen: empty classes whose type alone
 * carries meaning, holders wrapping an order bean or a single value, and labelled flag and amount
 * pairs. None has logic beyond storing what its constructor receives.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import cn.zaldarix.app.bean.OrderDetailBean;

/**
 * DESC：模型类
 */

public class OrderDetailModels {
    /**
     * Carries no data; a receiver can tell it apart only by its type, as with the other empty
     * classes here.
     */
    public static class PayPanelShownEvent {

    }

    /**
     * Holds either a numeric pair or a text, and isTextMode tells which constructor was used. In
     * numeric mode text stays null; in text mode amount and count stay 0.
     */
    public static class ValueHolder {
        private double amount;
        private int count;
        private String text;
        private boolean textMode = false;

        public ValueHolder(double amount, int count) {
            this.amount = amount;
            this.count = count;
            this.textMode = false;
        }

        public ValueHolder(String text) {
            this.text = text;
            this.textMode = true;
        }

        public String getText() {
            return text;
        }

        public double getAmount() {
            return amount;
        }

        public int getCount() {
            return count;
        }

        public boolean isTextMode() {
            return textMode;
        }
    }

    public static class RefreshEvent {
    }

    public static class ShowUseCarEvent {
    }


    public static class RerentCheckEvent {
    }

    public static class DetailHolder {
        private OrderDetailBean bean;

        public DetailHolder(OrderDetailBean bean) {
            this.bean = bean;
        }

        public OrderDetailBean getBean() {
            return bean;
        }
    }

    /**
     * Flag and label are final, so an entry cannot change after construction; AmountEntry follows
     * the same rule.
     */
    public static class FlagEntry {
        private final boolean flag;
        private final String label;

        public FlagEntry(boolean flag, String label) {
            this.flag = flag;
            this.label = label;
        }

        public boolean getFlag() {
            return flag;
        }

        public String getLabel() {
            return label;
        }
    }

    public static class AmountEntry {
        private final double amount;
        private final String label;

        public AmountEntry(double amount, String label) {
            this.amount = amount;
            this.label = label;
        }

        public double getAmount() {
            return amount;
        }

        public String getLabel() {
            return label;
        }
    }

    public static class CounterValue {
        private int count;

        /**
         * The no-argument form starts the count at 0, the same as new CounterValue(0).
         */
        public CounterValue() {
            this.count = 0;
        }

        public CounterValue(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    public static class TextValue {
        private String text;

        public TextValue(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public static class IntValue {
        private int index;

        public int getIndex() {
            return index;
        }

        public IntValue(int index) {
            this.index = index;
        }
    }
}
