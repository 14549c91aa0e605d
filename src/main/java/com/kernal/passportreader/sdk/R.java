package com.kernal.passportreader.sdk;

public final class R {
	public static final class anim {
		public static final int scale_animation = 2130771990;
		public static final int scale_reduce_animation = 2130771991;
		public static final int shap = 2130771992;
		public static final int translate_animation = 2130771996;
		public static final int zoomin = 2130771997;
		public static final int zoomout = 2130771998;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131099722;
		public static final int activity_vertical_margin = 2131099723;
	}

	public static final class drawable {
		public static final int camera_back = 2131165332;
		public static final int camera_back_nomal = 2131165333;
		public static final int camera_back_pressed = 2131165334;
		public static final int ex_doc = 2131165427;
		public static final int ex_folder = 2131165428;
		public static final int folder = 2131165433;
		public static final int frame9 = 2131165434;
		public static final int ic_launcher = 2131165475;
		public static final int picture = 2131165646;
		public static final int strip_green = 2131165720;
		public static final int tack_pic_btn = 2131165729;

		public static final int flash_off = 2131165431;
		public static final int flash_on = 2131165432;
		public static final int spot_dection_on = 2131165708;
		public static final int spot_dection_off = 2131165707;
		public static final int locker_btn_def01 = 2131165596;
		public static final int locker_btn = 2131165594;
		public static final int locker_btn_def = 2131165595;
		public static final int locker_btn_down = 2131165597;
		public static final int locker_btn_down01 = 2131165598;
	}

	public static final class id {
		public static final int bg_camera_doctype = 2131230816;
		public static final int btn_exit = 2131230842;
		public static final int btn_repeat_takePic = 2131230858;
		public static final int btn_save_full_picture = 2131230859;
		public static final int filename_list = 2131231131;
		public static final int imbtn_camera_back = 2131231194;
		public static final int btn_takePicture = 2131230864;
		public static final int serialdialogEdittext = 2131231757;
		public static final int et_recogPicture = 2131231114;
		public static final int btn_ActivationProgram = 2131230828;
		public static final int btn_chooserIdCardType = 2131230835;
		public static final int btn_back = 2131230832;
		public static final int btn_importRecog = 2131230847;
		public static final int imbtn_eject = 2131231195;
		public static final int imbtn_flash = 2131231196;
		public static final int imbtn_takepic = 2131231198;
		public static final int photo_logo = 2131231518;
		public static final int shape = 2131231759;
		public static final int viewfinder_view = 2131232213;
		public static final int imbtn_spot_dection = 2131231197;
		public static final int img = 2131231199;
		public static final int imgview = 2131231202;
		public static final int progressBar = 2131231580;
		public static final int relativeLayout = 2131231606;
		public static final int relativeLayouttotal = 2131231607;
		public static final int serialdialogTextview = 2131231758;
		public static final int strip = 2131231796;
		public static final int text = 2131231815;
		public static final int title = 2131231838;
		public static final int tv_camera_doctype = 2131231888;
		public static final int surfaceViwe = 2131231800;
	}

	public static final class layout {
		public static final int activity_main = 2131361868;
		public static final int activity_show_result = 2131361888;
		public static final int demo_camera = 2131361911;
		public static final int filemanage = 2131361948;
		public static final int filemanage_listview = 2131361949;
		public static final int idcardbean = 2131361970;

		public static final int permission_layout = 2131362048;
		public static final int serialdialog = 2131362056;
	}

	public static final class string {
		public static final int action_settings = 2131558460;
		public static final int back = 2131558492;
		public static final int backLastDir = 2131558493;
		public static final int cancel = 2131558508;
		public static final int chooserIdCardType = 2131558542;
		public static final int cut_image = 2131558580;
		public static final int dialog_title = 2131558586;
		public static final int distinguish = 2131558589;
		public static final int exit = 2131558621;
		public static final int fileManage = 2131558627;
		public static final int importRecog = 2131558685;
		public static final int noFoundProgram = 2131558747;
		public static final int save_full_picture = 2131558869;
		public static final int takePicture = 2131558907;

		public static final int activation_success = 2131558461;
		public static final int ActivationProgram = 2131558400;
		public static final int license_verification_failed = 2131558709;
		public static final int please_connect_network = 2131558813;
		public static final int openCameraPermission = 2131558776;
		public static final int network_unused = 2131558743;
		public static final int online_activation = 2131558772;

		public static final int passport = 2131558786;

		public static final int visa = 2131558970;
		public static final int mrz = 2131558730;
		public static final int confirm = 2131558562;
		public static final int opendetectLightspot = 2131558778;
		public static final int closeddetectLightspot = 2131558551;
		public static final int exception = 2131558608;
		public static final int exception1 = 2131558609;
		public static final int exception2 = 2131558610;
		public static final int exception3 = 2131558611;
		public static final int exception4 = 2131558612;
		public static final int exception5 = 2131558613;
		public static final int exception6 = 2131558614;
		public static final int exception9 = 2131558615;
		public static final int detectLightspot = 2131558585;
		public static final int unsupportflash = 2131558949;
		public static final int toast_autofocus_failure = 2131558936;
		public static final int unsupport_auto_focus = 2131558948;
		public static final int HK_IDcard = 2131558405;
		public static final int EPT_HK_Macau = 2131558404;
		public static final int NEEPT_HK_Macau = 2131558413;
		public static final int Taiwan_IDcard_reverse = 2131558421;
		public static final int Taiwan_IDcard_front = 2131558420;

		public static final int New_IDCard_Macau = 2131558417;
		public static final int Singapore_IDcard = 2131558418;
		public static final int Driver_license = 2131558403;
		public static final int HRPO = 2131558406;
		public static final int MRTTTP = 2131558410;
		public static final int TRTTTMTP = 2131558419;

		public static final int IDCard_Macau = 2131558408;
		public static final int HRPR = 2131558407;
		public static final int California_driver_license = 2131558402;
		public static final int MyKad = 2131558412;
		public static final int NTRTTTMTP_01 = 2131558415;
		public static final int NTRTTTMTP = 2131558414;
		public static final int chooseRecogType = 2131558536;
		public static final int US = 2131558422;
		public static final int recognized_failed = 2131558833;
		public static final int ID_card = 2131558409;
		public static final int back_confirm = 2131558495;
		public static final int china_driver = 2131558534;
		public static final int china_driving_license = 2131558535;

		public static final int National_health_insurance_card = 2131558416;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131623941;
		public static final int AppTheme = 2131623942;
	}

}
