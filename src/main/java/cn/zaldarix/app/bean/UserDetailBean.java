/*
 * User verification detail: ID card, driver licence, credit and badge pictures, each with its own
 * status field, plus name, gender and phone; the attachment description and picture fields start
 * empty, the others null.
 */
package cn.zaldarix.app.bean;

public class UserDetailBean {

	public String idStatus;
	public String idPic;

	public String phoneNum;

	public String name;
	public String gender;
	public String userStatus;

	public String driverCardPic;
	public String driverStatus;

	public String othersPicture; //征信上传图片
	public String othersPictureHandsHold; //手持征信图片
	public String otherPic;
	public String othersPictureStatus; //征信图片审核状态
	public String otherPicStatus;
	public String otherPicType;


	public String uploadPicCompany; //工牌图片
	public String uploadPicDept;//部门图片

	public String otherPicDesc = "";
	public String otherPicFist = "";
	public String otherPicFistContent = "";
	public String otherPicSecond = "";
	public String otherPicSecondContent = "";


}
