package lib.fit.app.module.feature.contact.ui;

/**
 * Normalises a contact name picked from the phone book before it is stored and sent to the watch:
 * surrounding blanks are dropped and runs of whitespace (tabs, line breaks, double spaces) become
 * one space, so the same contact always compares equal.
 */
public class ContactNameFormatter {

    public static String format(String name) {
        // Null passes through as null, so callers need not check first.
        if (name == null) {
            return null;
        }
        // Example: "  A\t\tB \n" becomes "A B".
        return name.trim().replaceAll("\\s+", " ");
    }
}
