/*
 * Simple XML binding for one `installateur` element. Each field maps to the child element named
 * like the field. Because every field is marked `required = false`, a missing child leaves that
 * field null instead of failing the read. There are no setters, so only the XML reader fills the
 * fields, and the getters hand the text out unchanged.
 */
package ch.sydevio.tobler.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One installateur of the XML export; GetInstallateurTask turns it into a type 1 contact.
 */
@Root(name = "installateur")
public class Installateur {

    @Element(required = false)
    private String cmsid;

    @Element(required = false)
    private String firmenname;

    @Element(required = false)
    private String strasse;

    @Element(required = false)
    private String plz;

    @Element(required = false)
    private String stadt;

    @Element(required = false)
    private String telefon;

    @Element(required = false)
    private String telefax;

    @Element(required = false)
    private String mail;

    @Element(required = false)
    private String webseite;

    /**
     * Coordinates stay text here, so whoever reads them must convert them and deal with null or
     * malformed values.
     */
    @Element(required = false)
    private String latitude;

    @Element(required = false)
    private String longitude;

    /**
     * The getters can return null for any element the export left out, so callers must allow for
     * that.
     */
    public String getCmsid() {
        return cmsid;
    }

    public String getFirmenname() {
        return firmenname;
    }

    public String getStrasse() {
        return strasse;
    }

    public String getPlz() {
        return plz;
    }

    public String getStadt() {
        return stadt;
    }

    public String getTelefon() {
        return telefon;
    }

    public String getTelefax() {
        return telefax;
    }

    public String getMail() {
        return mail;
    }

    public String getWebseite() {
        return webseite;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
