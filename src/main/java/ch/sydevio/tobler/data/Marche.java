package ch.sydevio.tobler.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One marche of the XML export: the address fields of a regional centre and the opening times.
 * GetMarcheTask turns it into a type 0 contact.
 */
@Root(name = "marche")
public class Marche extends Regionalcenter {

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
