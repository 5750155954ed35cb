/*
 * Mutable record for one exercise result: title, subtitle, note, a byte kind, time, score and
 * amount, which its comment calls stamina used. Every field starts at its Java default through the
 * no-argument constructor and is filled through setters. No method checks or converts a value.
 */
package app.gametype.model;

public class ExerciseRecord {
    public String title;
    /**
     * Being a byte, kind holds only values from -128 to 127.
     */
    public byte kind;
    public int time;
    public int score;
    public String note;
    public String subtitle;
    public int amount;//消耗体力

    public ExerciseRecord() {
    }

    public String getTitle() {
        return title;
    }

    public int getTime() {
        return time;
    }

    public String getNote() {
        return note;
    }

    public byte getKind() {
        return kind;
    }

    public int getScore() {
        return score;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getAmount() {
        return amount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
