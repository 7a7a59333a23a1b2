// Stand-in for the Firebase Realtime Database client (not served here): marks model classes whose unknown
// database keys are ignored. The stand-in's mapper ignores unknown keys for every class, so this only documents it.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
