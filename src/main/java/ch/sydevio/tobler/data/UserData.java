/*
 * Gson model of the user profile. Every value is a string, including ids and the last login date
 * and time. Each field carries @Expose, so all of them stay included when Gson is set to require
 * that annotation.
 */
package ch.sydevio.tobler.data;

import com.google.gson.annotations.Expose;

public class UserData {

    @Expose
    public String customerId;

    @Expose
    public String company;

    @Expose
    public String alias;

    @Expose
    public String title;

    @Expose
    public String firstname;

    @Expose
    public String lastname;

    @Expose
    public String phone;

    @Expose
    public String email;

    @Expose
    public String lastLoginDate;

    @Expose
    public String lastLoginTime;

    @Expose
    public String userId;

    @Expose
    public String language;
}
