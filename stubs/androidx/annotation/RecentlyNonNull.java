// Stands in for androidx.annotation.RecentlyNonNull, which Android's SDK stubs (android.jar) carry but neither the
// androidx.annotation artifact nor Robolectric's android-all does; the bundled ML Kit smart reply files use it.
package androidx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
public @interface RecentlyNonNull {
}
