package com.syritec.onsale.util;

import com.syritec.onsale.object.SearchInfo;

import java.util.Comparator;

public class ProductComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        SearchInfo.SearchResult.ProductInfo product01 = (SearchInfo.SearchResult.ProductInfo) o1;
        SearchInfo.SearchResult.ProductInfo product02 = (SearchInfo.SearchResult.ProductInfo) o2;

        // promotionVolume is compared as a number, so "10" sorts before "9" in this descending
        // order. A promotionVolume that is not a decimal integer, or an element that is not a
        // ProductInfo, throws.
        int volumeOrder = Integer.compare(Integer.parseInt(product01.promotionVolume),
                Integer.parseInt(product02.promotionVolume));
        // descending order; equal volumes compare as equal
        return volumeOrder > 0 ? -1 : (volumeOrder == 0 ? 0 : 1);
    }
}
