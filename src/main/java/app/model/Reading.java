/*
 * Holds one logged weight reading as display strings: serial number, weight, date and time.
 */
package app.model;

public class Reading {

    public String serialNo, weight, date, time;

    public Reading(String serialNo, String weight, String date, String time) {
        this.serialNo = serialNo;
        this.weight = weight;
        this.date = date;
        this.time = time;
    }

}
