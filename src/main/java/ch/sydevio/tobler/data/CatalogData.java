/*
 * Simple XML root named catalogs that holds an optional inline list of catalog entries.
 */
package ch.sydevio.tobler.data;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "catalogs")
public class CatalogData {
    @ElementList(entry = "catalog", inline = true, required = false)
    public List<catalog> catalog;
}
