/*
 * Holds a year, month and day as public ints that can also be read and set through accessors.
 * DateUtils fills the month 1-based, and toString prints all three fields.
 */
package app.date.entity;

public class DateEntity {
    public int year;
    public int month;
    public int day;

    /**
     * Leaves all three fields at 0 until the setters run.
     */
    public DateEntity() {
    }

    public DateEntity(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public String toString() {
        return "DateEntity{" +
                "year=" + year +
                ", month=" + month +
                ", day=" + day +
                '}';
    }
}
