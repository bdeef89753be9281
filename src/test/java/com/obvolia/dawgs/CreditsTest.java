/*
 * Drives the Google credits screen against GameServer. credits() gives the player 500 credits and
 * 30 treats, then opens the screen through the landing flow. The tests cover three things. The
 * first is the product list and treat redemption. The second is a purchase that StandInStore
 * cancels until letNextPurchaseThrough is called. The third is the purchase-credits service
 * passing signed data and a signature on to the server's updateUser request without changing the
 * player's credits.
 */
package com.obvolia.dawgs;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.ViewGroup;

import com.obvolia.host.AndroidHost;
import com.obvolia.host.GameServer;
import com.obvolia.host.StandInStore;
import com.obvolia.server.ServerGetGooglePurchaseCredits;

import org.junit.Test;

public class CreditsTest extends AppCase {
	private GameServer.Player player;

	private ld_ActivityGetCreditsGoogle credits() {
		// Kept in a field so each test can read player.credits after the screen has talked to the
		// server.
		player = knownPlayer(500);
		player.fpps = 30;
		return (ld_ActivityGetCreditsGoogle) open(ld_ActivityGetCreditsGoogle.class);
	}

	@Test
	public void listsProductsAndRedeemsTreats() {
		ld_ActivityGetCreditsGoogle screen = credits();
		String products = AndroidHost.texts(screen.findViewById(R.id.ldc_purchases));
		assertTrue(products, products.contains("Chihuahua") && products.contains("Get 15000 credits") && products.contains("$9.99"));
		assertEquals(4, ((ViewGroup) screen.findViewById(R.id.ldc_treats)).getChildCount());
		assertEquals("Dawg Treats: 30", text(screen, R.id.ldc_fpps));
		// The first redemption trades 25 of the 30 treats for 300 credits, so 500 becomes 800. The
		// second click finds only 5 treats left, which is below 25, so it gets the refusal dialog
		// and credits stay at 800.
		click(screen, 0xcce102);
		assertTrue(dialogText(), dialogText().contains("Rex, you got 300 credits for 25 Dawg Treats."));
		assertEquals(800, player.credits);
		assertEquals("Credits: $800", text(screen, R.id.ldc_credits));
		click(screen, 0xcce102);
		assertTrue(dialogText(), dialogText().contains("enough Dawg Treats"));
		assertEquals(800, player.credits);
	}

	private void buy(ld_ActivityGetCreditsGoogle screen) {
		click(screen, 0xcce200);
		// buy() opens the first product's confirm dialog, at view id 0xcce200, and presses its Buy
		// Credits button. That leaves the store's answer to arrive later, which is why callers
		// poll for it.
		assertTrue(dialogText(), dialogText().contains("Buy Chihuahua for $0.99?"));
		press("Buy Credits");
	}

	@Test
	public void purchaseIsCancelledUnlessTheStoreLetsItThrough() {
		ld_ActivityGetCreditsGoogle screen = credits();
		buy(screen);
		// The store answers asynchronously, so runUntil keeps the host running until the cancel
		// dialog appears or the limit of 5000 runs out.
		assertTrue(host.runUntil(() -> dialogText().contains("The purchase was cancelled."), 5000));
		StandInStore.letNextPurchaseThrough();
		buy(screen);
		assertTrue(dialogText(), host.runUntil(() -> dialogText().contains("Purchase completed: 1500 credits."), 10000));
		// Exactly one confirmation shows that the completed purchase is acknowledged to the store
		// once and not repeated.
		assertTrue(host.runUntil(() -> StandInStore.confirmed.size() == 1, 5000));
		assertEquals(1500, player.credits);
	}

	@Test
	public void googlePurchaseCreditsPostsTheSignedPurchaseThatTheStoreNeverLetThrough() {
		player = knownPlayer(500);
		landing();
		// The signed payload names a product. The test asserts that the server receives it and the
		// signature verbatim, and that the player's balance stays at 500.
		String signed = "{\"nonce\":1,\"orders\":[{\"orderId\":\"made-up\",\"productId\":\"dawgs.credits.bulldog\",\"purchaseState\":0}]}";
		app.startService(new Intent(app, ServerGetGooglePurchaseCredits.class).putExtra("signeddata", signed).putExtra("signature", "sig"));
		host.run();
		assertEquals("sig", server.lastRequest.get("updateUser").get("signature"));
		assertEquals(signed, server.lastRequest.get("updateUser").get("signed_data"));
		assertEquals(500, player.credits);
	}
}
