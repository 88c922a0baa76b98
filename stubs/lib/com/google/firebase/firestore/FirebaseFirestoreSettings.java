/*
 * Stand-in for FirebaseFirestoreSettings of Firebase Firestore (not served here): the settings the app
 * applies; timestamps in snapshots are always Timestamp objects in this stand-in.
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreSettings {
    public final boolean timestampsInSnapshotsEnabled;

    FirebaseFirestoreSettings(Builder builder) {
        timestampsInSnapshotsEnabled = builder.timestampsInSnapshotsEnabled;
    }

    public static class Builder {
        boolean timestampsInSnapshotsEnabled;

        public Builder setTimestampsInSnapshotsEnabled(boolean enabled) {
            timestampsInSnapshotsEnabled = enabled;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(this);
        }
    }
}
