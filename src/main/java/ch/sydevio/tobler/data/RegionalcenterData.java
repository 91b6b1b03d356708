/*
 * Simple XML root named regionalcenters that wraps an optional inline list of Regionalcenter
 * entries.
 */
package ch.sydevio.tobler.data;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "regionalcenters")
public class RegionalcenterData {
    @ElementList(entry = "regionalcenter", inline = true, required = false)
    public List<Regionalcenter> regionalcenter;
}
