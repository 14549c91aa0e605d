/*
 * Serializable review whose text content, order id and company id the constructor sets to empty
 * text, with int level and type starting at 0.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

public class EvaluateBean implements Serializable {

    /**
     * 评论内容
     */
    public String content;
    /**
     * 订单id
     */
    public String id;
    /**
     * 车网点所属公司id
     */
    public String companyId;
    /**
     * 评价等级
     */
    public int level;
    /**
     * 评论类型
     */
    public int type;

    public EvaluateBean() {
        content = "";
        id = "";
        companyId = "";
    }
}
