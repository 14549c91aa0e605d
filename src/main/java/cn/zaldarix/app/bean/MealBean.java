/*
 * Holds campaign id, name and timeLimit strings; the field initializer and the constructor
 * together leave all three as empty text.
 */
package cn.zaldarix.app.bean;

public class MealBean {
//    套餐id
    public String campaginId = "";
//    套餐名称
    public String campaginName;
//    套餐时长，用于标记是否是租断一体
    public String timeLimit;

    public MealBean() {
        campaginId = "";
        campaginName = "";
        timeLimit = "";
    }

}
