/*
 * Holds one phrase read from the XML resource, plus the element names the loader matches, kept as
 * static constants.
 */
package com.valtato.mineires.model;

public class PhraseData {

    private String uid, name, description;
    private boolean checked;

    /**
     * Element names: a phrase tag starts a new entry, and uid, name and description tags fill the
     * current entry's fields.
     */
    public static String TAG_PHRASE="phrase";
    public static String TAG_UID="uid";
    public static String TAG_NAME="name";
    public static String TAG_DESCRIPTION="description";


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
