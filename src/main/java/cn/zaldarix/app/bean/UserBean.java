/*
 * User profile and session data: id, phone, avatar, points, status, type, review state and
 * attachment pictures with captions; the attachment fields and loginToken start empty rather than
 * null.
 */
package cn.zaldarix.app.bean;

public class UserBean {

	public String id;
	public String phone;
	public String headPic;

	public String point; //积分
	public String status;
	//用户类型
	public String userType;

	public String zmCreditView;

	/*审核状态*/
	public String otherPicType;
	/*附件图片*/
	public String otherPicDesc = "";
	public String otherPicFist = "";
	public String otherPicFistContent = "";
	public String otherPicSecond = "";
	public String otherPicSecondContent = "";

	public String loginToken = "";
}
