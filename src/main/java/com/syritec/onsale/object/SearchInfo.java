/*
 * Jackson-mapped search response: a result with a total, an error code and a list of products
 * whose prices, volume and commission arrive as text. Unknown JSON properties are ignored at all
 * three levels.
 */
package com.syritec.onsale.object;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchInfo {
    public SearchResult result;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SearchResult {
        public int total;
        public int errorCode;
        public List<ProductInfo> items;

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class ProductInfo {
            public String imageUrl;
            public String productId;
            public String subject;
            /**
             * Price and salePrice are strings; SmallSearchAdapter compares them as text.
             */
            public String price;
            public String salePrice;
            public int lotNum;
            public String packageType;
            public String detailUrl;
            /**
             * Kept as text. The search adapters and ProductComparator parse it as an int.
             */
            public String promotionVolume;
            public String commissionRate;
            public String commission;
        }
    }
}
