/*
 * Stand-in for ObjectBox on machines without its native library (Arm; see README): what the
 * generated *_ classes tell about an entity: its class, names, properties and cursor factory.
 */
package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public interface EntityInfo<T> {
    Property<T>[] getAllProperties();

    Class<T> getEntityClass();

    String getDbName();

    CursorFactory<T> getCursorFactory();

    int getEntityId();

    String getEntityName();

    IdGetter<T> getIdGetter();
}
