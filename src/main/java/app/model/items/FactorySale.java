/*
 * Plain holder for one factory sale record. Every field, weight, rate and difference included, is
 * kept as the string passed in, so callers parse any numbers themselves.
 */
package app.model.items;

public class FactorySale {
    public String factoryName, sellerName, sellerType, sellerTime, weight, rate, difference, flc;

    public FactorySale(String factoryName, String sellerName, String sellerType, String sellerTime, String weight, String rate, String difference, String flc) {
        this.factoryName = factoryName;
        this.sellerName = sellerName;
        this.sellerType = sellerType;
        this.sellerTime = sellerTime;
        this.weight = weight;
        this.rate = rate;
        this.difference = difference;
        this.flc = flc;
    }
}
