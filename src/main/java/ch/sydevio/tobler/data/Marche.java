package ch.sydevio.tobler.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One marche of the XML export; GetMarcheTask turns it into a type 0 contact.
 */
@Root(name = "marche")
public class Marche {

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

    @Element(required = false)
    private String URL;

    @Element(required = false)
    private String latitude;

    @Element(required = false)
    private String longitude;

    @Element(required = false)
    private String OEZ_Mo_Do_Morgen;

    @Element(required = false)
    private String OEZ_Mo_Do_Nachmittag;

    @Element(required = false)
    private String OEZ_Fr_Morgen;

    @Element(required = false)
    private String OEZ_Fr_Nachmittag;

    @Element(required = false)
    private String OEZ_Sa_Morgen;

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

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOEZ_Mo_Do_Morgen() {
        return OEZ_Mo_Do_Morgen;
    }

    public String getOEZ_Mo_Do_Nachmittag() {
        return OEZ_Mo_Do_Nachmittag;
    }

    public String getOEZ_Fr_Morgen() {
        return OEZ_Fr_Morgen;
    }

    public String getOEZ_Fr_Nachmittag() {
        return OEZ_Fr_Nachmittag;
    }

    public String getOEZ_Sa_Morgen() {
        return OEZ_Sa_Morgen;
    }
}
