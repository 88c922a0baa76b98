/*
 * Holds one posted event's details as public strings taken from the constructor. The designation
 * argument is accepted but not stored.
 */
package app.model.items;

public class Event {
    public String type, agenda, remarks, postedBy, dateTime, address;

    public Event(String postedBy, String designation, String dateTime, String type, String agenda, String remarks, String address) {
        this.postedBy = postedBy;
        this.dateTime = dateTime;
        this.type = type;
        this.agenda = agenda;
        this.remarks = remarks;
        this.address = address;
    }
}
