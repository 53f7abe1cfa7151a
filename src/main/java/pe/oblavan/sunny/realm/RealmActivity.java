/*
 * Two activity states; Realm stores their ordinals, not their names, in RealmData's opened field.
 */
package pe.oblavan.sunny.realm;

public enum RealmActivity {
    ACTIVE, INACTIVE
}
