/*
 * Pairs an int id with a ScheduleConfig whose start, end, interval and status are all plain
 * strings, never parsed or checked for format here. Only isOpen interprets a value.
 */
package app.http.api.model;

import java.io.Serializable;

public class ScheduledDial implements Serializable {
    /**
     * Null until set; callers must check it before calling isOpen on it.
     */
    public ScheduleConfig config;
    public int id;

    public static class ScheduleConfig implements Serializable {
        public String end;
        public String interval;
        public String start;
        public String status;

        public String getEnd() {
            return this.end;
        }

        public String getInterval() {
            return this.interval;
        }

        public String getStart() {
            return this.start;
        }

        public String getStatus() {
            return this.status;
        }

        /**
         * Open unless status is null, empty or exactly "0": "1" gives true, and " 0" with a
         * leading space also gives true because nothing trims the text.
         */
        public boolean isOpen() {
            String status = this.status;
            return status != null && !status.equals("") && !this.status.equals("0");
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public void setInterval(String interval) {
            this.interval = interval;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    public ScheduleConfig getConfig() {
        return this.config;
    }

    public int getId() {
        return this.id;
    }

    public void setConfig(ScheduleConfig config) {
        this.config = config;
    }

    public void setId(int id) {
        this.id = id;
    }
}
