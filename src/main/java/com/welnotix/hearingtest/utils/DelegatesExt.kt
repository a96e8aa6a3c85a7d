/*
 * Backs a property on a View with a Job stored in the view's keyed tags, so a coroutine Job can be
 * read and replaced through that property.
 */
package com.welnotix.hearingtest.utils

import android.view.View
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.Job

object DelegatesExt {
    @Suppress("UNCHECKED_CAST")
    fun <T> viewBindingProperty(): ReadWriteProperty<View, T?> = ViewBindingProperty as ReadWriteProperty<View, T?>

    // Stores a Job in the view's tags, keyed by the view's own id
    object ViewBindingProperty : ReadWriteProperty<View, Job?> {
        override fun getValue(thisRef: View, property: KProperty<*>): Job? {
            // A missing tag or any non-Job value under that key reads as null.
            return if(thisRef.getTag(thisRef.id) is Job) {
                thisRef.getTag(thisRef.id) as Job
            } else null
        }

        override fun setValue(thisRef: View, property: KProperty<*>, value: Job?) {
            thisRef.setTag(thisRef.id, value)
        }

    }
}
