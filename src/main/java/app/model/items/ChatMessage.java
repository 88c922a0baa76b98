package app.model.items;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so every stored field type must stay serializable. avgPrice, userName and
 * distanceDiff are accepted but not kept.
 */
public class ChatMessage implements Serializable {
    public String itemName, sellerType, sellerTime, weight, rate, difference, value;
    public ArrayList<String> sections;

    public ChatMessage(String itemName, String sellerType, String sellerTime, String weight, String rate, String difference, String avgPrice, String userName, String value, String distanceDiff, ArrayList<String> sections) {
        this.itemName = itemName;
        this.sellerType = sellerType;
        this.sellerTime = sellerTime;
        this.weight = weight;
        this.rate = rate;
        this.difference = difference;
        this.value = value;
        this.sections = sections;
    }

    /**
     * Static nested class. Unlike its outer class, it does not implement Serializable.
     */
    public static class ChatReply {
        public String label, text, note;

        public ChatReply(String label, String text, String note) {
            this.label = label;
            this.text = text;
            this.note = note;
        }
    }
}
