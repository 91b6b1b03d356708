/*
 * Simple XML binding for one `regionalcenter` element, with each field read from the child element
 * of the same name. Every child is optional, so an absent child leaves its field null. `Marche`
 * extends this class, so a `marche` element is read with these same address children plus its own
 * opening-time fields.
 */
package ch.sydevio.tobler.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One regional centre of the XML export; GetRegionalcenterTask turns it into a type 3 contact.
 */
@Root(name = "regionalcenter")
public class Regionalcenter {

    @Element(required = false)
    private String name;

    @Element(required = false)
    private String adresse;

    @Element(required = false)
    private String plz;

    @Element(required = false)
    private String ort;

    @Element(required = false)
    private String tel;

    @Element(required = false)
    private String fax;

    @Element(required = false)
    private String email;

    /**
     * The capitalised field name means the child element must be named `URL` in capitals, because
     * the element name comes from the field.
     */
    @Element(required = false)
    private String URL;

    @Element(required = false)
    private String latitude;

    @Element(required = false)
    private String longitude;

    public String getName() {
        return name;
    }

    public String getAdresse() {
        return adresse;
    }

    public String getPlz() {
        return plz;
    }

    public String getOrt() {
        return ort;
    }

    public String getTel() {
        return tel;
    }

    public String getFax() {
        return fax;
    }

    public String getEmail() {
        return email;
    }

    public String getURL() {
        return URL;
    }

    /**
     * Latitude and longitude are returned as raw text, so they may be null when the element is
     * absent.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
