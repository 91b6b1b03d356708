/*
 * Simple XML model of one catalog entry, read from the catalog elements inside CatalogData and
 * passed to the Catalog fragment through updatedCatalog. Every field is optional and kept as text,
 * even values such as version, releaseDate, isDownloaded and datasize, so callers must parse them
 * and allow for null when a tag is missing.
 */
package ch.sydevio.tobler.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "catalog")
public class catalog{

    @Element(required = false)
    public String catalogId;

    @Element(required = false)
    public String name;

    @Element(required = false)
    public String language;

    @Element(required = false)
    public String downloadLink;

    @Element(required = false)
    public String localLink;

    @Element(required = false)
    public String previewImageRetinaLink;

    @Element(required = false)
    public String previewImageRetinaNewLink;

    @Element(required = false)
    public String releaseDate;

    @Element(required = false)
    public String version;

    @Element(required = false)
    public String isDownloaded;

    @Element(required = false)
    public String datasize;
}
