/*
 * Holds a card id and a card number, both set to empty text on construction.
 */
package cn.zaldarix.app.bean;

public class CardInfo {
    public String cardId;
    public String cardNum;

    public CardInfo() {
        cardId = "";
        cardNum = "";
    }

}
