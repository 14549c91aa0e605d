/*
 * Gate that runs before SplashActivity. On devices where DeviceUtil reports that runtime
 * permissions are needed, it checks six permissions, requests the denied ones and opens the splash
 * only when all are granted; on other devices it opens the splash at once. A denial in the result
 * callback shows a dialog that either opens the app's system settings page or quits, and both
 * choices finish this activity.
 */
package cn.zaldarix.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import cn.zaldarix.app.R;
import cn.zaldarix.app.tools.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 权限申请activity
 */
public class PermissionActivity extends Activity {
	// 申请状态码
	private int requestCode = 1;
	// 需要申请的全部权限
	private String[] permissions;
	// 未授权的权限
	private List<String> deniedPermissions;
	/**
	 * Created lazily once and reused on later denials.
	 */
	private AlertDialog permissionDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The splash layout is shown behind the permission check.
		setContentView(R.layout.activity_splash);
		if (DeviceUtil.needsRuntimePermission()) {
			initPermissions();
			checkPermissions();
		} else
			startSplash();
	}

	/** 初始化权限列表 */
	private void initPermissions() {
		// 创建全部权限类型
		 permissions = new String[]{
	                Manifest.permission.ACCESS_FINE_LOCATION,
	                Manifest.permission.WRITE_EXTERNAL_STORAGE,
	                Manifest.permission.READ_PHONE_STATE,
	                Manifest.permission.CAMERA,
	                Manifest.permission.GET_ACCOUNTS,
			Manifest.permission.RECORD_AUDIO,
	        };
		// 创建存储未授权的权限类型的集合对象
		deniedPermissions = new ArrayList<String>();
	}

	/** 检查app容需要的所有权限 */
	private void checkPermissions() {
		// Cleared first so that a repeated check starts from an empty list.
		deniedPermissions.clear();
		for (int i = 0; i < permissions.length; i++) {
			// 判断App是否以授权
			if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				deniedPermissions.add(permissions[i]);
			}
		}
		// 判断是否全部授权 true直接进入,false申请授权
		if (deniedPermissions.isEmpty()) {
			// With nothing denied, no request is made; otherwise only the denied permissions are
			// requested below, tagged with requestCode 1 so the result callback can match it.
			startSplash();
		} else {
			// 申请权限
			requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]),
					requestCode);
		}
	}

	private void startSplash() {
		startActivity(new Intent(this, SplashActivity.class));
		// finish takes this gate off the back stack, so pressing Back in the splash does not
		// return here.
		finish();
	}

	/** 提示缺少权限,引导到应用详情设置界面 */
	private void showPermissionDialog() {
		if (permissionDialog == null) {
			permissionDialog = new AlertDialog.Builder(this).setTitle("友情提示").setMessage(getResources().getString(R.string.app_name) + " 运行缺少必要权限。请点击“设置”-“权限”打开所有权限。")
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							permissionDialog.dismiss();
							// 设置应用程序详情界面(无权限界面)
							Uri packageURI = Uri.parse("package:" + getPackageName());
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
							startActivity(intent);
							// This activity finishes after opening settings, so the check runs
							// again only when it is started anew.
							finish();
						}
					}).setNegativeButton("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							permissionDialog.dismiss();
							finish();
						}
					}).create();
		}
		permissionDialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// One denied entry is enough to show the dialog and stop; if every entry is granted, or
		// grantResults is empty, the loop finds no denial and the splash starts.
		if (this.requestCode == requestCode) {
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					showPermissionDialog();
					return;
				}
			}
			startSplash();
		}
	}
}
