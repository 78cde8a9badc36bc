/*
 * Jackson-mapped shape of the home screen data: affiliate entries, banners, and floors that each
 * hold a list of guide entries. Unknown JSON properties are ignored on every class here except
 * AffiliateInfo, which has no such annotation.
 */
package com.syritec.onsale.object;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeInfo {
    public List<AffiliateInfo> affiliateInfos;
    public List<FloorInfo> floors;
    public List<BannerInfo> bannerInfos;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FloorInfo {
        public String type;
        public String id;
        public List<GuideInfo> floors;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GuideInfo {
        public String type;
        public String id;
        public String title;
        public String imageUrl;
        public String targetUrl;
    }

    public static class AffiliateInfo {
        public String id;
        public String title;
        public String detail;
        public String targetUrl;
        public String imageUrl;
        public Boolean forMobile;
        /**
         * Stays 40 when the JSON gives no order value.
         */
        public int order = 40;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BannerInfo {
        public String id;
        public String title;
        public String imageUrl;
        public String targetUrl;
    }
}
