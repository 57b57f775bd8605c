/*
 * Answer that lists the products on offer and also carries a diamond balance. The two fields are
 * set independently.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Product;

import java.util.List;

public class PaymentsP extends BaseProtocol {

    private List<Product> products;
    /** The diamond balance after a paid product was credited. */
    private int diamond;

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    /**
     * Returns 0 until a balance is set, because int fields default to 0.
     */
    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }
}
