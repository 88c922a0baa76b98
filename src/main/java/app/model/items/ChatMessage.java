/*
 * Holds a message record made of identifiers, type, subject, description, status, date and a list
 * of attachment strings. It also nests ChatReply, which holds one reply's author, date and text.
 * Every field is public and assigned straight from the constructor without checks, so null
 * arguments are stored as null.
 */
package app.model.items;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so every stored field type must stay serializable. district, closedBy and
 * commentsCount are accepted but not kept.
 */
public class ChatMessage implements Serializable {
    public String id, ticketNo, type, subject, description, status, date;
    public ArrayList<String> attachments;

    public ChatMessage(String id, String ticketNo, String type, String subject, String description, String status, String district, String closedBy, String date, String commentsCount, ArrayList<String> attachments) {
        this.id = id;
        this.ticketNo = ticketNo;
        this.type = type;
        this.subject = subject;
        this.description = description;
        this.status = status;
        this.date = date;
        this.attachments = attachments;
    }

    public static class ChatReply {
        public String replyBy, date, reply;

        public ChatReply(String replyBy, String date, String reply) {
            this.replyBy = replyBy;
            this.date = date;
            this.reply = reply;
        }
    }
}
