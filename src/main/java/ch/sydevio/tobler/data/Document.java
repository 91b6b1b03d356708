/*
 * Simple XML model of one document entry, listed inline in TechDBData and handed to the activities
 * through setTechDBResult. It holds name and description in three language variants, plus type,
 * language, size and per-language and multi-language links. Every element is optional, so a
 * missing tag leaves its field null instead of failing the parse.
 */
package ch.sydevio.tobler.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root()
public class Document {

    @Element(required = false)
    public String DocumentName;

    @Element(required = false)
    public String DocumentNameFr;

    @Element(required = false)
    public String DocumentNameIt;

    @Element(required = false)
    public String br;

    @Element(required = false)
    public String DocumentDescription;

    @Element(required = false)
    public String DocumentDescriptionFr;

    @Element(required = false)
    public String DocumentDescriptionIt;

    @Element(required = false)
    public String DocumentType;

    @Element(required = false)
    public String DocumentLanguage;

    @Element(required = false)
    public String DocumentSize;

    @Element(required = false)
    public String DocumentLinkDe;

    @Element(required = false)
    public String DocumentLinkFr;

    @Element(required = false)
    public String DocumentLinkIt;

    @Element(required = false)
    public String DocumentLinkMulti;
}
