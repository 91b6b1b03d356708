/*
 * Record of a cached file; ResponseController deletes by local path and parses size.
 */
package ch.sydevio.tobler.data;

public class FileInfo {
    public String url;
    public String local;
    public String main;
    public String info;
    public String name;
    public String size;
    public int timestamp;
    public String isFavorite;
}
