/*
 * Carries one remediation request from the gateway as a value with final fields that can be
 * written to and rebuilt from a Parcel. writeToParcel writes the four fields in a fixed order. The
 * private constructor, reached through CREATOR, reads them back in that same order.
 */
package com.talradex.worldwifi.logic.remediation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One thing the gateway asks the user to fix before the device may connect: a title, a
 * description and, under an optional header, a list of items.
 */
public class RemediationInstruction implements Parcelable {

    private final String title;
    private final String description;
    private final String header;
    private final ArrayList<String> items;

    public RemediationInstruction(String title, String description, String header, ArrayList<String> items) {
        this.title = title;
        this.description = description;
        this.header = header;
        this.items = items;
    }

    /**
     * Reads must match the order in writeToParcel exactly, three strings and then the list, so a
     * change to one side must be made on the other too.
     */
    private RemediationInstruction(Parcel source) {
        title = source.readString();
        description = source.readString();
        header = source.readString();
        items = source.createStringArrayList();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getHeader() {
        return header;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(header);
        dest.writeStringList(items);
    }

    /**
     * Android looks up this field by name to rebuild the object from a Parcel, so it has to stay
     * public, static and named CREATOR.
     */
    public static final Creator<RemediationInstruction> CREATOR = new Creator<RemediationInstruction>() {
        @Override
        public RemediationInstruction createFromParcel(Parcel source) {
            return new RemediationInstruction(source);
        }

        @Override
        public RemediationInstruction[] newArray(int size) {
            return new RemediationInstruction[size];
        }
    };
}
