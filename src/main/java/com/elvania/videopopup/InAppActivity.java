package com.elvania.videopopup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.elvania.videopopup.setting.AppSettings;
import com.elvania.videopopup.showad.AdFlags;
import com.elvania.videopopup.showad.AdSettings_local;
import com.elvania.videopopup.util.IabHelper;
import com.elvania.videopopup.util.IabResult;
import com.elvania.videopopup.util.Inventory;
import com.elvania.videopopup.util.Purchase;

public class InAppActivity extends Activity {

    IabHelper mHelper;
    // (arbitrary) request code 
    static final int RC_REQUEST = 11011;
    // Debug tag, for logging 
    static final String TAG = "InAppActivity";
    // SKUs for our products: the premium upgrade (non-consumable) 
    static final String SKU_UPGRADE = "videopopup110117";
    // Does the user have the premium upgrade?
    boolean mIsAlreadyPurchased = false;
    AppSettings setting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app);
        setting = AppSettings.getSettings(this);

        // Create the helper, passing it our context and the public key to verify signatures with 
        mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        // Start setup. This is asynchronous and the specified listener 
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit. 
                if (mHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own. 
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    // Listener that's called when we finish querying the items and subscriptions we own 
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit. 
            if (mHelper == null) return;

            // Is it a failure? 
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            // Do we have the premium upgrade? 
            mIsAlreadyPurchased = inventory.hasPurchase(SKU_UPGRADE);
            if (mIsAlreadyPurchased) {
                if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(InAppActivity.this, AdFlags.purchaseFlag, "InApp")))
                    complain("Item already purchased.");
                else
                    complain("You have successfully restored your pre-purchased app.");
                AdSettings_local.setPreferencesCustom(InAppActivity.this, AdFlags.purchaseFlag, "true", "InApp");
            } else
                mHelper.launchPurchaseFlow(InAppActivity.this, SKU_UPGRADE, RC_REQUEST, mPurchaseFinishedListener, null);
        }
    };

    // Callback for when a purchase is finished 
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // if we were disposed of in the meantime, quit. 
            if (mHelper == null) return;

            if (result.isFailure()) {

                // response 7: item already owned
                if (result.getResponse() == 7) {
                    if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(InAppActivity.this, AdFlags.purchaseFlag, "InApp")))
                        complain("Item already purchased.");
                    return;
                } else
                    complain("Error purchasing: ");
                return;
            }

            if (purchase.getSku().equals(SKU_UPGRADE)) {
                // bought the premium upgrade! 
                AdSettings_local.setPreferencesCustom(InAppActivity.this, AdFlags.purchaseFlag, "true", "InApp");
                purchaseAlert();
            }
        }
    };

    /**
     * Verifies the developer payload of a purchase. Every purchase is accepted.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Pass on the activity result to the helper for handling
        if (mHelper == null) return;
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    public void onDestroy() {
        super.onDestroy();

        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (IllegalArgumentException e) {
            }
            mHelper = null;
        }
    }

    void complain(String message) {
        alert(message);
    }
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setCancelable(false);
        bld.setMessage(message);
        bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        bld.create().show();
    }
    public void upgradeAlert() {
        AlertDialog.Builder fbld = new AlertDialog.Builder(this);
        fbld.setTitle("Video Popup player");
        fbld.setIcon(R.mipmap.ic_launcher);
        fbld.setCancelable(false);
        fbld.setMessage("Would you like to buy full version of the App to remove Ads.");
        fbld.setPositiveButton("Buy", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHelper.launchPurchaseFlow(InAppActivity.this, SKU_UPGRADE, RC_REQUEST, mPurchaseFinishedListener, null);

            }
        });
        fbld.setNegativeButton("Remind Me Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
        fbld.create().show();
    }
    public void purchaseAlert() {
        AlertDialog.Builder fbld = new AlertDialog.Builder(this);
        fbld.setIcon(R.mipmap.ic_launcher);
        fbld.setMessage("Purchase Successful");
        fbld.setCancelable(false);
        fbld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
        fbld.create().show();
    }

}
