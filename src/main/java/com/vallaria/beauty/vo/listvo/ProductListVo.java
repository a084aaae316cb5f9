/*
 * Holds a list of ProductVo entries in the product field. getDataList returns it, so generic list
 * callers and getProduct share one instance.
 */
package com.vallaria.beauty.vo.listvo;

import com.vallaria.beauty.vo.ProductVo;
import com.vallaria.beauty.vo.base.CommonResultList;

import java.util.ArrayList;
import java.util.List;

public class ProductListVo extends CommonResultList {

    private ArrayList<ProductVo> product;

    public ArrayList<ProductVo> getProduct() {
        return product;
    }

    public void setProduct(ArrayList<ProductVo> product) {
        this.product = product;
    }

    /**
     * Returns null until setProduct supplies a list.
     */
    @Override
    public List getDataList() {
        return product;
    }

}
