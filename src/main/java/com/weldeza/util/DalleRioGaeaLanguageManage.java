/*
 * Maps the SDK's language code to a fixed table of twelve UI strings and serves them by position.
 * Every row keeps one index order: 0 title, 1 exit question, 2 close-page question, 3 OK, 4
 * Cancel, 5 quick-login unavailable, 6 account, 7 password, 8 confirm password, 9 empty account or
 * password, 10 mismatch, 11 bind account. The public methods do not read their Context. They
 * consult DalleRio.LANG on every call, so a new language applies from the next lookup.
 */
package com.weldeza.util;

import java.util.HashMap;

import android.content.Context;
import android.widget.Button;

import com.dallerio.android.DalleRio;

/**
 * Dialog and form texts of the login screens in the language of DalleRio.LANG; English for any
 * other code.
 */
public class DalleRioGaeaLanguageManage {

	/**
	 * Filled once by the static block. Each array needs twelve entries in the shared order;
	 * otherwise text(i) returns the wrong string or throws ArrayIndexOutOfBoundsException.
	 */
	private static final HashMap<String, String[]> TEXTS = new HashMap<String, String[]>();

	static {
		TEXTS.put("en", new String[] { "Notice", "Are you sure you want to exit?", "Close the page?", "OK", "Cancel",
				"Quick login is not available on this device. Please log in with an account.", "Account", "Password",
				"Confirm password", "Account or password is empty", "The passwords do not match", "Bind account" });
		TEXTS.put("zh-cn", new String[] { "提示", "确定要退出吗？", "关闭页面？", "确定", "取消", "此设备无法使用快速登录，请使用账号登录。", "账号", "密码",
				"确认密码", "账号或密码为空", "两次输入的密码不一致", "绑定账号" });
		// zh-sg maps to the very same array object as zh-cn, so the two rows always hold the same
		// strings.
		TEXTS.put("zh-sg", TEXTS.get("zh-cn"));
		TEXTS.put("zh-tw", new String[] { "提示", "確定要退出嗎？", "關閉頁面？", "確定", "取消", "此裝置無法使用快速登入，請使用帳號登入。", "帳號", "密碼",
				"確認密碼", "帳號或密碼為空", "兩次輸入的密碼不一致", "綁定帳號" });
		TEXTS.put("ko-kr", new String[] { "안내", "종료하시겠습니까?", "페이지를 닫으시겠습니까?", "확인", "취소",
				"이 기기에서는 빠른 로그인을 사용할 수 없습니다. 계정으로 로그인해 주세요.", "계정", "비밀번호", "비밀번호 확인", "계정 또는 비밀번호가 비어 있습니다",
				"비밀번호가 일치하지 않습니다", "계정 연동" });
		TEXTS.put("ja-jp", new String[] { "お知らせ", "終了しますか？", "ページを閉じますか？", "OK", "キャンセル",
				"この端末ではクイックログインをご利用いただけません。アカウントでログインしてください。", "アカウント", "パスワード", "パスワード（確認）",
				"アカウントまたはパスワードが空です", "パスワードが一致しません", "アカウント連携" });
		TEXTS.put("vi", new String[] { "Thông báo", "Bạn có chắc muốn thoát?", "Đóng trang?", "Đồng ý", "Hủy",
				"Thiết bị này không thể đăng nhập nhanh. Vui lòng đăng nhập bằng tài khoản.", "Tài khoản", "Mật khẩu",
				"Nhập lại mật khẩu", "Tài khoản hoặc mật khẩu trống", "Mật khẩu không khớp", "Liên kết tài khoản" });
	}

	/**
	 * A code missing from the map, including a null LANG, falls back to English. For example, LANG
	 * "fr" makes text(3) return "OK".
	 */
	private static String text(int i) {
		String[] texts = TEXTS.get(DalleRio.LANG);
		if (texts == null) {
			texts = TEXTS.get("en");
		}
		return texts[i];
	}

	public static String DalleRioLanguageManageDialogTitle1(Context context) {
		return text(0);
	}

	public static String DalleRioLanguageManageDialogMsg1(Context context) {
		return text(1);
	}

	public static String DalleRioLanguageManageDialogMsg2(Context context) {
		return text(2);
	}

	public static String DalleRioLanguageManageDialogbtnOk(Context context) {
		return text(3);
	}

	public static String DalleRioLanguageManageDialogbtnCancel(Context context) {
		return text(4);
	}

	/**
	 * Shares index 0 with the generic dialog title instead of having a text of its own.
	 */
	public static String DalleRioLanguageManageRegCodeCheckAlertTitle(Context context) {
		return text(0);
	}

	/**
	 * Shares index 3, the OK text, with the generic dialog button.
	 */
	public static String DalleRioLanguageManageRegCodeCheckAlertSure(Context context) {
		return text(3);
	}

	public static String DalleRioLanguageManageAutoregistError(Context context) {
		return text(5);
	}

	public static String DalleRioLanguageManageInputName(Context context) {
		return text(6);
	}

	public static String DalleRioLanguageManageInputPwd(Context context) {
		return text(7);
	}

	public static String DalleRioLanguageManageInputRePwd(Context context) {
		return text(8);
	}

	public static String DalleRioLanguageManageAccountIsNull(Context context) {
		return text(9);
	}

	public static String DalleRioLanguageManageAccountPwdIsNotSame(Context context) {
		return text(10);
	}

	/**
	 * Unlike the other methods, this one writes the text straight onto the given button and
	 * returns nothing.
	 */
	public static void DalleRioLanguageManageBindAccount(Context context, Button button) {
		button.setText(text(11));
	}
}
