/*
 * Replacement for the Firebase Realtime Database's DataSnapshot (see FirebaseDatabase): the JSON
 * found at a path when it was read, mapped to an object by its fields with Gson.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {

    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : new Gson().fromJson(value, valueType);
    }
}
