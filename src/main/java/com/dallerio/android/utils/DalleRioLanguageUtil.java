/*
 * Maps each language code to an array of 14 texts, filled by init. getString looks a text up by
 * code and by a 1-based index, and falls back to the English array for any code that is not in the
 * table.
 */
package com.dallerio.android.utils;

import java.util.HashMap;

import android.content.Context;

/**
 * The 14 texts of DalleRio.NOTICE_LANAGE_1..14 in each language code that the SDK uses; English
 * for any other code.
 */
public class DalleRioLanguageUtil {

	/**
	 * init must run before getString, because with an empty table even the "en" fallback is null
	 * and indexing it throws.
	 */
	private static final HashMap<String, String[]> TEXTS = new HashMap<String, String[]>();

	public static void init() {
		TEXTS.put("en", new String[] { "Close the purchase page?", "Okay", "Cancel", "Close the page?", "Notice",
				"Get product data failed, try again later!", "Sharing success!", "Exit", "Whether to exit?", "YES",
				"NO", "Sharing failed!", "other account login", "Whether to delete?" });
		TEXTS.put("zh-cn", new String[] { "关闭购买页面？", "确定", "取消", "关闭页面？", "提示", "获取商品数据失败，请稍后再试！", "分享成功！", "退出",
				"是否退出？", "是", "否", "分享失败！", "其他账号登录", "是否删除？" });
		// zh-sg gets the very same array object as zh-cn, not a copy of it.
		TEXTS.put("zh-sg", TEXTS.get("zh-cn"));
		TEXTS.put("zh-tw", new String[] { "關閉購買頁面？", "確定", "取消", "關閉頁面？", "提示", "獲取商品資料失敗，請稍後再試！", "分享成功！", "退出",
				"是否退出？", "是", "否", "分享失敗！", "其他帳號登入", "是否刪除？" });
		TEXTS.put("ko-kr", new String[] { "구매 페이지를 닫으시겠습니까?", "확인", "취소", "페이지를 닫으시겠습니까?", "안내",
				"상품 정보를 가져오지 못했습니다. 잠시 후 다시 시도해 주세요!", "공유 성공!", "종료", "종료하시겠습니까?", "예", "아니요", "공유 실패!",
				"다른 계정으로 로그인", "삭제하시겠습니까?" });
		TEXTS.put("ja-jp", new String[] { "購入ページを閉じますか？", "OK", "キャンセル", "ページを閉じますか？", "お知らせ",
				"商品情報の取得に失敗しました。しばらくしてから再度お試しください！", "シェアしました！", "終了", "終了しますか？", "はい", "いいえ", "シェアに失敗しました！",
				"他のアカウントでログイン", "削除しますか？" });
		TEXTS.put("vi", new String[] { "Đóng trang mua hàng?", "Đồng ý", "Hủy", "Đóng trang?", "Thông báo",
				"Không lấy được dữ liệu sản phẩm, vui lòng thử lại sau!", "Chia sẻ thành công!", "Thoát",
				"Bạn có muốn thoát?", "CÓ", "KHÔNG", "Chia sẻ thất bại!", "Đăng nhập tài khoản khác",
				"Bạn có muốn xóa?" });
	}

	/** Text n (1..14) in the language lang. */
	public static String getString(Context context, String lang, int n) {
		// The lookup is an exact, case-sensitive key match, so "zh-CN" finds nothing and falls
		// back to English.
		String[] texts = TEXTS.get(lang);
		if (texts == null) {
			texts = TEXTS.get("en");
		}
		// The index is 1-based. For example, getString(ctx, "fr", 2) finds no "fr", takes the
		// English array and returns texts[1], "Okay". An n outside 1..14 throws
		// ArrayIndexOutOfBoundsException.
		return texts[n - 1];
	}
}
