/*
 * Holds one phrase row: an integer id, a string uid, a checked flag that starts false, a name and
 * a description, with only id, name and checked changeable after construction.
 */
package com.valtato.mineires.components;

import java.io.Serializable;

public class Phrase implements Serializable {

    /**
     * Stays 0 until setId is called; PhraseDaoImpl.insert sends 0 through nullif(?, 0) so the
     * database picks the key, then writes that key back here.
     */
    private int id;

    private String uid;
    private boolean checked;
    private String name, description;

    public Phrase(String uid, String name, String description) {
        this.uid = uid;
        checked = false;
        this.name = name;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getUid() {
        return uid;
    }

    public boolean getChecked() {
        return checked;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
