/*
 * Stand-in for ObjectBox on machines without its native library (Arm; build profile objectbox-standin,
 * see README): marks a class kept in the store. The entity's properties come from its generated
 * EntityInfo (model/*_), so the annotation carries nothing.
 */
package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Entity {
}
