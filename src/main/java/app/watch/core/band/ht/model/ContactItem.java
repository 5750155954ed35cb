/*
 * Holds one name and phone number pair through plain getters and setters; both stay null until
 * set.
 */
package app.watch.core.band.ht.model;

/** One contact for the watch's contact list. */
public class ContactItem {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
