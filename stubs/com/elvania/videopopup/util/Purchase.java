// Stand-in for the store's in-app billing service (see IabHelper): one bought item.
package com.elvania.videopopup.util;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
