/*
 * Sells the one-time product "premium_remove_ad" through the Google Play Billing library and keeps
 * a stored premium flag through Funcs. onCreate first shows the screen from the cached flag, wires
 * the button and card to buyAddOn1, and then starts the billing connection. Once setup succeeds,
 * queryPurChaseStatus fetches the product details, which fill the price and mSkuDetail1, and then
 * the owned purchases, which update the flag and the messages. Results of a launched purchase come
 * back through onPurchasesUpdated, which sends each purchase to acknowledgePurchase. Both set the
 * flag that the next visit reads.
 */
package in.zalvedex.audiosantorosario;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import in.zalvedex.audiosantorosario.utils.Funcs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PurchaseActivity extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    /**
     * The single product id, used both to request details and to match owned purchases.
     */
    static final String SKU_ADDON1 = "premium_remove_ad";
    Button btnBuyAddon1;

    private BillingClient mBillingClient;

    /**
     * Set only in onSkuDetailsResponse when a returned sku equals SKU_ADDON1; buyAddOn1 passes it
     * to the billing flow.
     */
    private SkuDetails mSkuDetail1;

    TextView txtPurchaseMsg, txtPrice, txtTitlePay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Actualizar y eliminar anuncios");

        btnBuyAddon1 = (Button) findViewById(R.id.btnBuyAddon1);
        btnBuyAddon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception from launching the flow is printed, and the tap otherwise has
                    // no effect.
                    buyAddOn1();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        txtPurchaseMsg = (TextView) findViewById(R.id.TxtMessage);
        txtPrice = (TextView) findViewById(R.id.txtPrice);
        txtTitlePay = (TextView) findViewById(R.id.txtTitlePay);
        // The cached flag decides the first view before billing answers; the asynchronous query
        // may overwrite the price and message text later.
        if (Funcs.getSPrefIsInappPurchased(this)) {
            txtTitlePay.setText("GRACIAS");
            txtPrice.setVisibility(View.GONE);
            btnBuyAddon1.setVisibility(View.GONE);
            txtPurchaseMsg.setText("Eres un miembro premium!");

            getSupportActionBar().setTitle("Miembro Premium");
        } else {
            txtTitlePay.setText("Pago único");
        }
        CardView cardPurchase = (CardView) findViewById(R.id.cardPurchase);
        cardPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    buyAddOn1();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Billing starts after every view is found, because its callbacks write to txtPrice,
        // txtPurchaseMsg and btnBuyAddon1.
        startIAB();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    private void buyAddOn1() {
        // When the stored flag already says premium, no flow is launched.
        if (!Funcs.getSPrefIsInappPurchased(this)) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(mSkuDetail1)
                    .build();
            // The result here only tells whether the flow started; the purchase outcome arrives
            // later in onPurchasesUpdated.
            BillingResult billingResult = mBillingClient.launchBillingFlow(PurchaseActivity.this, billingFlowParams);
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            Log.d("=======", "========buyAddOn1" + "=====responseCode" + responseCode + debugMessage);
        }

    }

    private void startIAB() {
        // setListener(this) sends flow results to onPurchasesUpdated, and the library requires
        // enablePendingPurchases before build.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                // Only an OK setup leads to the queries; other codes and disconnection are only
                // logged, with no retry.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("=====", "=========onBillingSetupFinished");
                    queryPurChaseStatus();

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d("=====", "=========onBillingServiceDisconnected");

            }
        });

    }

    private void queryPurChaseStatus() {
        Log.d("===queryPurChaseStatus", "=====queryPurChaseStatus");
        List<String> skuList = new ArrayList<>();
        skuList.add(SKU_ADDON1);
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        // INAPP selects one-time products rather than subscriptions.
        skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        mBillingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {


                            Log.d("======>>", "=====billingResult.getResponseCode(): " + billingResult.getResponseCode() + skuDetailsList.size());
                            for (SkuDetails skuDetail : skuDetailsList) {
                                String sku = skuDetail.getSku();
                                String price = skuDetail.getPrice();
                                Log.d("=====", "======sku:" + sku + "==price:" + price);
                                if (sku.equals(SKU_ADDON1)) {
                                    mSkuDetail1 = skuDetail;
                                    txtPrice.setText("" + price);
                                }
                            }

                            // queryPurchases answers synchronously from the Play Store's local
                            // record. A PURCHASED entry sets the flag true and a PENDING one sets
                            // it false. A matching entry in any state hides the buy button, and
                            // other states leave the flag unchanged.
                            Purchase.PurchasesResult queryPurchases = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                            List<Purchase> purchaseList = queryPurchases.getPurchasesList();
                            for (Purchase purchase : purchaseList) {
                                Log.d("=====>>", "====queryPurchases=purchase.getSku()" + purchase.getSku() + ">>" + purchase.getPurchaseState());
                                if (purchase.getSku().equals(SKU_ADDON1)) {
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        txtPrice.setText("Ya compraste esto");
                                        txtPurchaseMsg.setText("¡Gracias por actualizar la aplicación! ¡No verá ningún anuncio!");
                                        Funcs.setSPrefIsInappPurchased(PurchaseActivity.this, true);
                                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                        txtPrice.setText("Compra pendiente");
                                        Funcs.setSPrefIsInappPurchased(PurchaseActivity.this, false);
                                    }
                                    btnBuyAddon1.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Formats epoch milliseconds with the given SimpleDateFormat pattern, using the device's
     * default locale and time zone.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }


    @Override
    public void onPurchasesUpdated(BillingResult responseCode, List<Purchase> purchases) {
        // OK with a list sends each purchase to acknowledgePurchase. USER_CANCELED clears the
        // flag, ITEM_ALREADY_OWNED sets it, and any other code is only logged.
        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                acknowledgePurchase(purchase);
                Log.d("===onPurchasesUpdated", "=====purchased");
            }
        } else if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Funcs.setSPrefIsInappPurchased(this, false);
            Log.d("===onPurchasesUpdated", "=====purchase user canceled");

        } else if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.d("===onPurchasesUpdated", "=====ITEM_ALREADY_OWNED>");
            Funcs.setSPrefIsInappPurchased(this, true);
        } else {
            Log.d("===onPurchasesUpdated", "=====Error" + responseCode.getResponseCode());
        }
    }

    private void acknowledgePurchase(Purchase purchase) {
        // Only PURCHASED items are acknowledged. The flag is set true right away, without waiting
        // for onAcknowledgePurchaseResponse. PENDING shows a pending message and clears the flag,
        // and any other state clears it with a failure message.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
            Funcs.setSPrefIsInappPurchased(this, true);
            Funcs.showUserPurchasedDialog(this, "¡Felicidades! Eres un miembro premium! ¡No verá ningún anuncio!");
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Funcs.showMessageDialog(this, "¡Lo siento! ¡Pago pendiente!");
            Funcs.setSPrefIsInappPurchased(this, false);
        } else {
            Funcs.setSPrefIsInappPurchased(this, false);
            Funcs.showMessageDialog(this, "¡Lo siento! ¡La compra falló!");
        }
    }


    /**
     * The acknowledgement result arrives here but is not acted on; acknowledgePurchase has already
     * set the flag.
     */
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

    }
}
