/*
 * Runs purchases on the TstoreMain channel. Setup selects it as DalleRio.PAYCHANNEL, sets the app
 * id and logs a player in. One test leaves IapPlugin unpaid and expects an error result, a local
 * purchase log entry and no delivery. The other marks it paid with a price and expects
 * /pay/callback to receive the order.
 */
package com.dallerio.tstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallerio.android.DalleRio;
import com.dallerio.test.StoresTestBase;
import com.skplanet.dodo.IapPlugin;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** T store purchases. */
public class TstoreTest extends StoresTestBase {

	@Before
	public void tStore() {
		DalleRio.PAYCHANNEL = TstoreMain.CHANNEL_TSTORE_ID;
		TstoreMain.TSTORE_APP_ID = "tstore-heroes100";
		login("tstore-player");
	}

	@Test
	public void unpaidPurchaseFailsAndIsLogged() throws Exception {
		buy("heroes100.gem.60", "1100");
		waitUntil("pay result", () -> !payResults.isEmpty());
		assertTrue(payResults.get(0).startsWith("-1 onError()"));
		// The failed order is written to dallerio_purchase_log.txt in the app's files directory
		// and read back here as UTF-8 text.
		String log = new String(Files.readAllBytes(new File(activity.getFilesDir(), "dallerio_purchase_log.txt").toPath()), "UTF-8");
		assertTrue(log, log.contains("\"product_code\":\"heroes100.gem.60\"") && log.contains("error code"));
		assertTrue(server.requests("/pay/callback").isEmpty());
	}

	@Test
	public void paidPurchaseIsDelivered() {
		IapPlugin.paid = true;
		// The plugin is given 1100 for the product, the same price passed to buy. That value comes
		// back as pay_amount.
		IapPlugin.prices.put("heroes100.gem.60", 1100);
		buy("heroes100.gem.60", "1100");
		waitUntil("pay result", () -> !payResults.isEmpty());
		assertTrue(payResults.get(0), payResults.get(0).startsWith("0 {"));
		Map<String, String> delivered = server.requests("/pay/callback").get(0).params;
		assertEquals("21", delivered.get("cid"));
		assertEquals("1100", delivered.get("pay_amount"));
		assertEquals("heroes100.gem.60", delivered.get("item"));
		// appid is the TSTORE_APP_ID set in the setup.
		assertEquals("tstore-heroes100", delivered.get("appid"));
	}
}
