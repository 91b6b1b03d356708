/*
 * Mutable holder for a location result: the contacts found, a position text, the radius used and a
 * contact type number. ResponseController keeps one instance through setLocationData so it can be
 * read back later.
 */
package ch.sydevio.tobler.data;

import java.util.List;

public class LocationData {

    /**
     * Stays null until setContactItemList is called; the int fields start at 0.
     */
    private List<ContactItem> contactItemList;
    private String positionTxt;
    private int currentRadius;
    private int contactType;

    public List<ContactItem> getContactItemList() {
        return contactItemList;
    }

    public void setContactItemList(List<ContactItem> contactItemList) {
        this.contactItemList = contactItemList;
    }

    public String getPositionTxt() {
        return positionTxt;
    }

    public void setPositionTxt(String positionTxt) {
        this.positionTxt = positionTxt;
    }

    public int getCurrentRadius() {
        return currentRadius;
    }

    public void setCurrentRadius(int currentRadius) {
        this.currentRadius = currentRadius;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }
}
