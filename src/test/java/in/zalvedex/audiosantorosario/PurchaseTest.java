/*
 * Tests the purchase screen reached from the home banner. BillingClient.reset, addProduct and
 * isAcknowledged set up and read the store's products and acknowledgements. The first test shows
 * that tapping buy leaves the stored purchase flag false, with or without a listed product. The
 * second feeds a PURCHASED update straight into onPurchasesUpdated, then checks the
 * acknowledgement, the stored flag, the thank-you dialog, the home list and the purchase screen's
 * premium state.
 */
package in.zalvedex.audiosantorosario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import in.zalvedex.audiosantorosario.utils.Funcs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Job 8: the remove-ads purchase, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void emptyStore() {
        // Every test starts with no product listed.
        BillingClient.reset();
    }

    private static String text(PurchaseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private PurchaseActivity openFromBanner() {
        // Position 5 is the banner row, and viewId 0 clicks the row itself.
        Intent intent = new HomeScreen().click(5, 0);
        return Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
    }

    @Test
    public void bannerOpensThePurchaseWhereBuyingLeavesTheUserUnpaid() {
        PurchaseActivity purchase = openFromBanner();
        assertEquals("Actualizar y eliminar anuncios", purchase.getSupportActionBar().getTitle().toString());
        assertEquals("Pago único", text(purchase, R.id.txtTitlePay));
        assertEquals(View.VISIBLE, purchase.findViewById(R.id.btnBuyAddon1).getVisibility());

        // With no product listed, tapping buy does not mark the user as purchased.
        purchase.findViewById(R.id.btnBuyAddon1).performClick();
        assertFalse(Funcs.getSPrefIsInappPurchased(app));

        // Once "premium_remove_ad" is listed with a price, a freshly opened screen shows that
        // price. Tapping the card still leaves the flag false, because no purchase update arrives.
        BillingClient.addProduct(new SkuDetails("premium_remove_ad", "1,99 €"));
        purchase = openFromBanner();
        assertEquals("1,99 €", text(purchase, R.id.txtPrice));
        purchase.findViewById(R.id.cardPurchase).performClick();
        assertFalse(Funcs.getSPrefIsInappPurchased(app));
    }

    @Test
    public void purchasedPurchaseIsAcknowledgedAndMakesAPremiumMember() {
        PurchaseActivity purchase = openFromBanner();
        // onPurchasesUpdated is called directly, with OK and one PURCHASED purchase. Its token
        // must end up acknowledged and the purchase flag stored.
        purchase.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase("premium_remove_ad", Purchase.PurchaseState.PURCHASED, "token-1")));
        assertTrue(BillingClient.isAcknowledged("token-1"));
        assertTrue(Funcs.getSPrefIsInappPurchased(app));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button finishes the purchase screen once the looper has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(purchase.isFinishing());

        HomeScreen home = new HomeScreen();
        // After the purchase, the home list drops the banner row: five rows instead of six.
        assertEquals(5, home.list().getAdapter().getItemCount());
        // Opened with no intent, the purchase screen shows the premium state: a thanks title, the
        // premium action bar title, and the buy button gone.
        purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        assertEquals("GRACIAS", text(purchase, R.id.txtTitlePay));
        assertEquals("Miembro Premium", purchase.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, purchase.findViewById(R.id.btnBuyAddon1).getVisibility());
    }
}
