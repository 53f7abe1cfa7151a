/*
 * Server lifecycle states whose toString returns a capitalized label, which Realm stores as the
 * status text; for example, STARTING becomes "Starting".
 */
package pe.oblavan.sunny.realm;

public enum RealmStatus {
    STARTING("Starting"), RUNNING("Running"), FROZEN("Frozen"), RESTARTING("Restarting");

    private final String id;

    RealmStatus(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return this.id;
    }
}
