package com.syritec.onsale.util;

import com.syritec.onsale.object.SearchInfo;

import java.util.Comparator;

public class ProductComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        SearchInfo.SearchResult.ProductInfo product01 = (SearchInfo.SearchResult.ProductInfo) o1;
        SearchInfo.SearchResult.ProductInfo product02 = (SearchInfo.SearchResult.ProductInfo) o2;

        // promotionVolume is compared as text, not as a number. "9" sorts before "10" in this
        // descending order, because "9" is greater as a string. A null promotionVolume, or an
        // element that is not a ProductInfo, throws.
        int flag1 = product01.promotionVolume.compareToIgnoreCase(product02.promotionVolume);
        // descending order; equal volumes compare as equal
        return flag1 > 0 ? -1 : (flag1 == 0 ? 0 : 1);
    }
}
