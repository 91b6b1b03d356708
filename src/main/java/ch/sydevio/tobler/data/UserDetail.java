/*
 * Gson envelope of a user reply: status, event and message, plus nested UserData and SupportData.
 */
package ch.sydevio.tobler.data;

import com.google.gson.annotations.Expose;

public class UserDetail {
    @Expose
    public String event;

    @Expose
    public String message;

    @Expose
    public String status;

    @Expose
    public UserData userData;

    @Expose
    public SupportData supportData;
}
