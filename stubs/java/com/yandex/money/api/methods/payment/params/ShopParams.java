// Stand-in for the shop payment parameters of the Yandex.Money payment library
// (com.yandex.money.api), which no registry here serves. Written from its one caller
// (OrderActivity) and the payment screen stand-in (ru.yandex.money.android.PaymentActivity).
package com.yandex.money.api.methods.payment.params;

import java.util.Map;

/**
 * The shop's id and the payment's own parameters (e.g. "sum", "orderNumber").
 */
public class ShopParams {
    public final String scid;
    public final Map<String, String> params;

    public ShopParams(String scid, Map<String, String> params) {
        this.scid = scid;
        this.params = params;
    }
}
