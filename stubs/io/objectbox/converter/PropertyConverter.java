/*
 * Stand-in for ObjectBox on machines without its native library (Arm; see README): turns an entity's
 * field value (P) into the value stored (D) and back. The generated cursors call it on put; the
 * stand-in's Box calls it on read, through the converter class the Property names.
 */
package io.objectbox.converter;

public interface PropertyConverter<P, D> {
    P convertToEntityProperty(D databaseValue);

    D convertToDatabaseValue(P entityProperty);
}
