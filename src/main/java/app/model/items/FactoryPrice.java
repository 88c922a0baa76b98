/*
 * Holds one factory's name, price and last-update time, all as strings.
 */
package app.model.items;

public class FactoryPrice {
    public String name, price, lastUpdated;

    public FactoryPrice(String name, String price, String lastUpdated) {
        this.name = name;
        this.price = price;
        this.lastUpdated = lastUpdated;
    }
}
