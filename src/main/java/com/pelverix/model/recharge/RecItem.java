/*
 * Holds a recharge level that its two constructors leave either empty or fully set.
 */
package com.pelverix.model.recharge;

/**
 * A recharge level: its price (yuan), the coins it buys (100 a yuan) and the bonus coins.
 */
public class RecItem {

    private String id;
    private float money;
    private int coin;
    private int bonus;

    public RecItem() {
    }

    /**
     * Nothing links coin to money: a 6.0-yuan level at 100 a yuan has coin 600 only if the caller
     * passes 600, and setMoney and setCoin each change one side alone.
     */
    public RecItem(String id, float money, int coin, int bonus) {
        this.id = id;
        this.money = money;
        this.coin = coin;
        this.bonus = bonus;
    }

    public String getId() {
        return id;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getBonus() {
        return bonus;
    }
}
