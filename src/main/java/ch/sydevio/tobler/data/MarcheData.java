/*
 * Simple XML root named marche that holds an optional inline list of Marche entries.
 */
package ch.sydevio.tobler.data;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "marche")
public class MarcheData {
    @ElementList(entry = "marche", inline = true, required = false)
    public List<Marche> marche;
}
