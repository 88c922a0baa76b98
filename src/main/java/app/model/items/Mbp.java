/*
 * Holds a price with its update time and district name, all as strings.
 */
package app.model.items;

public class Mbp {
    public String price, updatedAt, districtName;

    public Mbp(String price, String updatedAt, String districtName) {
        this.price = price;
        this.updatedAt = updatedAt;
        this.districtName = districtName;
    }
}
