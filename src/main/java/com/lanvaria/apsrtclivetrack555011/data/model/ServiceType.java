package com.lanvaria.apsrtclivetrack555011.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A service (bus) type, read with Gson from GetServiceTypes and passed between screens. Two are equal when their
 * ids are, so a copy passed back in matches the one listed.
 */
public class ServiceType implements Serializable {
    @SerializedName("ServiceTypeId")
    private String id;
    @SerializedName("ServiceType")
    private String name;
    /** Checked in the list. */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf turns a null id into "null", so two types with no id are equal. Neither
        // selected nor name takes part.
        return o instanceof ServiceType && String.valueOf(id).equals(String.valueOf(((ServiceType) o).id));
    }

    @Override
    public int hashCode() {
        // Hashes the same text that equals compares, so equal types share a hash.
        return String.valueOf(id).hashCode();
    }
}
