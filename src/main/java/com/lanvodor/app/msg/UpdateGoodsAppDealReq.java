/*
 * Request sent as action 901 with authLevel 0 that carries a dealtype and two lists of goods
 * entries keyed by goodsid.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import java.util.List;

import lombok.Data;

@Data
@ApiMessage(action = "901", method = 0, response = UpdateGoodsAppDealRes.class, authLevel = 0)
public class UpdateGoodsAppDealReq extends ReqBase{
    Integer dealtype;
    List<JdPrice> jdpricelist;
    List<LowestPrice> lowestprice;

    @lombok.Data
    public static class JdPrice {
        String goodsid;
        /**
         * The price is a Float here, while LowestPrice keeps every value as a String.
         */
        Float jdprice;
    }

    @lombok.Data
    public static class LowestPrice {
        String goodsid;
        String goodsasin;
        String goodsinfoid;
        String lowestprice;
        String lowestdate;
        String pricelist;
    }
}
