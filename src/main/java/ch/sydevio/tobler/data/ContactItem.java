/*
 * Plain mutable holder for one contact: every field starts at Java's default (0 or null) and
 * changes only through its setter. The setters do no checks, so any value, null included, is
 * stored exactly as given.
 */
package ch.sydevio.tobler.data;

/**
 * One contact as stored in the contact table: a marche (type 0), an installateur (1), a regional
 * centre (3) or one of the user's support contacts (4).
 */
public class ContactItem {

    private int id;
    private String contactId;
    /**
     * Holds one of the type codes named above; the setter accepts any int, so a number outside
     * that set passes through unchanged.
     */
    private int contactType;
    private String title;
    private String city;
    private String cityZip;
    private String street;
    private String phone;
    private String fax;
    private String email;
    private String url;
    /**
     * Longitude and latitude stay strings, so a blank or malformed coordinate is stored without
     * error; converting them to numbers is left to the code that reads them.
     */
    private String lon;
    private String lat;
    /**
     * There are three free-text opening-time slots, each of which takes whatever text or null it
     * is given.
     */
    private String openTime1;
    private String openTime2;
    private String openTime3;

    public void setId(int id) {
        this.id = id;
    }

    /**
     * `contactId` is a String kept apart from the int `id`; the two are set independently, and
     * nothing here keeps them in step.
     */
    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityZip() {
        return cityZip;
    }

    public void setCityZip(String cityZip) {
        this.cityZip = cityZip;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getOpenTime1() {
        return openTime1;
    }

    public void setOpenTime1(String openTime1) {
        this.openTime1 = openTime1;
    }

    public String getOpenTime2() {
        return openTime2;
    }

    public void setOpenTime2(String openTime2) {
        this.openTime2 = openTime2;
    }

    public String getOpenTime3() {
        return openTime3;
    }

    public void setOpenTime3(String openTime3) {
        this.openTime3 = openTime3;
    }
}
