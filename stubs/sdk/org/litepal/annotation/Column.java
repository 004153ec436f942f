// Stand-in for LitePal (org.litepal): column options read by the small ORM in LitePalDb.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /** Columns are always created nullable here; kept for the callers' annotations. */
    boolean nullable() default true;

    /** A field marked ignore is neither stored nor read back. */
    boolean ignore() default false;
}
