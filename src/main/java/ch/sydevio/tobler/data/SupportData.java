/*
 * Gson model of support details: regional office name and hours, a nested Contact, and sales-staff
 * and back-office contact strings.
 */
package ch.sydevio.tobler.data;

import com.google.gson.annotations.Expose;

public class SupportData {

    @Expose
    public String regionalOfficeName;

    @Expose
    public String regionalOfficeHours;

    @Expose
    public Contact contact;

    @Expose
    public String contactSalesStaff;

    @Expose
    public String contactBackOffice;
}
