/*
 * A plain bean: the platform is an int made of PayPlatform codes, and the label is an optional
 * string.
 */
package payment;

/**
 * One way to pay: the platforms it runs on (PayPlatform bits) and its save-money label.
 */
public class PayConfig {

    private int platform;
    private String saveMoneyLabel;

    /**
     * Builds an empty config: platform 0 and no label until they are set.
     */
    public PayConfig() {
    }

    /**
     * Package-private; PayConfigList.getDefault uses it.
     */
    PayConfig(int platform) {
        this.platform = platform;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getSaveMoneyLabel() {
        return saveMoneyLabel;
    }

    public void setSaveMoneyLabel(String saveMoneyLabel) {
        this.saveMoneyLabel = saveMoneyLabel;
    }
}
