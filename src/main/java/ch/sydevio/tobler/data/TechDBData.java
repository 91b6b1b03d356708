/*
 * Simple XML root named Documents that holds an optional inline list of Document elements.
 */
package ch.sydevio.tobler.data;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Documents")
public class TechDBData {
    @ElementList(entry = "Document", inline = true, required = false)
    public List<Document> Document;
}
