/*
 * Opens a screen with one line of text naming the product passed in the "init" extra, built from
 * the store_product string; it has no buying controls.
 */
package com.evnovel.tobethin.store;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.evnovel.yd.R;

/**
 * Stand-in for the shop: the shop behind it is an outside service and is not rebuilt here. It
 * shows the product it was opened for (the "init" extra); nothing can be bought.
 */
public class StoreActivity extends SherlockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView product = new TextView(this);
        // The tests expect this line to read "Product: " followed by the extra.
        product.setText(getString(R.string.store_product, getIntent().getStringExtra("init")));
        setContentView(product);
    }
}
