/*
 * Receives the product of a tapped row from VipProductAdapter's row click listener.
 */
package com.bm.jubaopen.ui.listener;

import com.bm.jubaopen.bean.ProductBean;

public interface ProductClickListener {

    void onProductClick(ProductBean item);

}
