/*
 * Serializable wrapper around a list of name and phone pairs, in which a null list reads back as
 * an empty one.
 */
package app.contact.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactEntity implements Serializable {
    public List<Contact> contacts;

    /**
     * When no list is set, creates an empty one and keeps it, so callers can add to the returned
     * list; after setContacts(null) the next call builds a fresh empty list.
     */
    public List<Contact> getContacts() {
        if (contacts == null){
            contacts = new ArrayList<>();
        }
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public static class Contact implements Serializable {
        public String name;
        public String phone;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
