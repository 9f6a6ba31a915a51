/*
 * One change record used in syncing: a random id, an operation drawn from the three constants, a
 * type name and an attribute map. It implements Parcelable so it can be passed in Android Parcels.
 * writeToParcel and the Parcel constructor must keep the same order, id, operation, type and then
 * attributes, or values land in the wrong fields.
 */
package com.mellania.calorieCal.models.logic.sync;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SyncLog implements Parcelable {
    public static final String OPERATION_CREATE = "create";
    public static final String OPERATION_UPDATE = "update";
    public static final String OPERATION_DELETE = "delete";

    public String id;
    public String operation;
    public String type;
    public Map<String, Object> attributes;

    public SyncLog(Parcel in) {
        this.id = in.readString();
        this.operation = in.readString();
        this.type = in.readString();
        // readHashMap returns a raw HashMap, so entry types are not checked against Map<String,
        // Object>.
        this.attributes = in.readHashMap(HashMap.class.getClassLoader());
    }

    /**
     * Each call draws a fresh random UUID for the id. The attributes are copied into a new
     * HashMap, so later edits to the caller's map do not show here, and a null map throws
     * NullPointerException.
     */
    public SyncLog(String operation, Map<String, Object> attributes, String type) {
        this.id = UUID.randomUUID().toString();
        this.operation = operation;
        this.attributes = new HashMap<>(attributes);
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.operation);
        dest.writeString(this.type);
        dest.writeMap(this.attributes);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<SyncLog> CREATOR = new Creator<SyncLog>() {
        @Override
        public SyncLog createFromParcel(Parcel in) {
            return new SyncLog(in);
        }

        @Override
        public SyncLog[] newArray(int size) {
            return new SyncLog[size];
        }
    };
}
