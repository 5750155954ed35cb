/*
 * The four public text fields, header, subtitle, body and footer, make up one entry of a PkSession
 * list; each has a getter, and the setters store their argument unchanged.
 */
package app.pk.data;

public class TextBundle {
    public String header;
    public String subtitle;
    public String body;
    public String footer;

    public String getFooter() {
        return footer;
    }

    public String getBody() {
        return body;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getHeader() {
        return header;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setNote(String note) {

    }

    public void setBody(String msg) {
        this.body = msg;
    }

    public void setSubtitle(String msg) {
        this.subtitle = msg;
    }

    public void setHeader(String msg){
        this.header = msg;
    }

}
