/*
 * Gson model of a contact person with title, name, phone, extension and email, nested in
 * SupportData.
 */
package ch.sydevio.tobler.data;

import com.google.gson.annotations.Expose;

public class Contact {

    @Expose
    public String title;

    @Expose
    public String name;

    @Expose
    public String phone;

    @Expose
    public String extension;

    @Expose
    public String email;
}
