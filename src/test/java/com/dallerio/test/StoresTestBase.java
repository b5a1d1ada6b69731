/*
 * Base for the purchase tests. Before each test it clears a static progress dialog through
 * reflection, drops handlers, marks the three store plugins unpaid and initialises the SDK, then
 * waits for either init callback. Subclasses call login to register a player, then buy. buy starts
 * a payment and clicks the confirm button of the dialog whose message matches the product's pay
 * prompt. The payment listener appends "code message" to payResults for the subclasses to assert
 * on.
 */
package com.dallerio.test;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.TextView;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioHandlerManageUtil;
import com.kakao.api.GameShopActivity;
import com.naver.android.appstore.iap.NIAPHelper;
import com.skplanet.dodo.IapPlugin;
import com.weldeza.authorization.GaeaPlatformAutoRegist;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** An initialised SDK with the store stand-ins unpaid; results of the game's listeners. */
public abstract class StoresTestBase extends SdkTestBase {

	protected final List<String> payResults = new ArrayList<String>();

	@Before
	public void initSdk() throws Exception {
		// The field is reached through reflection. Setting its static value to null keeps a dialog
		// from an earlier test from being reused.
		Field progress = DalleRioHandlerManageUtil.class.getDeclaredField("materialDialog");
		progress.setAccessible(true);
		progress.set(null, null);
		dropHandlers();
		NIAPHelper.paid = false;
		NIAPHelper.owned.clear();
		IapPlugin.paid = false;
		GameShopActivity.paid = false;
		// Both callbacks add their code, so the wait ends on success or failure alike, and the
		// code itself is not checked.
		final List<Integer> init = new ArrayList<Integer>();
		DalleRio.init(activity, "ko-kr", "100100", "1", "10057", "0", "heroes100", false,
				new DalleRio.IInitCallbackListener() {
					public void onComplete(int code, String msg) {
						init.add(code);
					}

					public void onFailed(int code, String msg) {
						init.add(code);
					}
				});
		waitUntil("init", () -> !init.isEmpty());
	}

	/** Signs a player in on the server stand-in, as a third-party login does. */
	protected void login(String id) {
		final List<Integer> done = new ArrayList<Integer>();
		GaeaPlatformAutoRegist.gaeaPlatform_autoRegist(activity, id, id, "token-" + id, "facebook",
				(tag, code, msg, data) -> done.add(code));
		// login returns only after the registration callback has fired and awaitConfiguration has
		// returned.
		waitUntil("login", () -> !done.isEmpty());
		awaitConfiguration();
	}

	/** The game asks to buy a product and the player confirms. */
	protected void buy(String productId, String price) {
		DalleRio.gaeaPay(activity, productId, "gems", price, 0, "s1", "ext-" + productId,
				(code, msg) -> payResults.add(code + " " + msg));
		idle();
		Dialog confirm = null;
		// The confirm dialog is found by its message, which must equal DalleRio.getPayprompted(0,
		// productId). If several showing dialogs match, the last one wins. If none match, the
		// assertion below fails.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			TextView prompt = shown.findViewById(android.R.id.message);
			if (shown.isShowing() && prompt != null
					&& prompt.getText().toString().equals(DalleRio.getPayprompted(0, productId))) {
				confirm = shown;
			}
		}
		assertNotNull(confirm);
		// button1 is the positive button of a platform alert dialog.
		confirm.findViewById(android.R.id.button1).performClick();
		idle();
	}
}
