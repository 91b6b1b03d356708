/*
 * Simple XML root named installateur that wraps an optional inline list of Installateur entries.
 */
package ch.sydevio.tobler.data;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "installateur")
public class InstallateurData {
    @ElementList(entry = "installateur", inline = true, required = false)
    public List<Installateur> installateur;
}
