/*
 * Plain fields of a login reply: status, sid, message, event and langu_iso.
 */
package ch.sydevio.tobler.data;

public class LoginResponse {
    public String status;
    public String sid;
    public String message;
    public String event;
    public String langu_iso;
}
