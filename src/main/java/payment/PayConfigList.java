/*
 * Holds the server's pay offer. getDefault gives a fallback in which Huawei pay is the only way
 * and there is no discount.
 */
package payment;

import com.pelverix.pay.PayPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * The ways to pay the server offers, the platforms among them, and the discount (a rate such as
 * 0.8) when one runs.
 */
public class PayConfigList {

    /**
     * Both lists start empty, so they are non-null unless JSON sets them to null. The getters hand
     * out these same lists, not copies.
     */
    private List<PayConfig> configs = new ArrayList<>();
    private List<Integer> platforms = new ArrayList<>();
    private Float discount;

    /** The list used when the server offers none: Huawei pay alone. */
    public static PayConfigList getDefault() {
        PayConfigList list = new PayConfigList();
        list.configs.add(new PayConfig(PayPlatform.hw_pay.code));
        list.platforms.add(PayPlatform.hw_pay.code);
        return list;
    }

    public List<PayConfig> getConfigs() {
        return configs;
    }

    public List<Integer> getPlatforms() {
        return platforms;
    }

    public Float getDiscount() {
        return discount;
    }
}
