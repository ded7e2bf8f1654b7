/*
 * Stand-in for ButterKnife (the hybrid 7.x/8.x runtime is not served on Maven Central as one artifact):
 * marks an array field bound by an X_ViewBinding to the views with these ids, in order.
 * A compile-time marker only; the bindings are hand-written classes.
 */
package butterknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface BindViews {
    int[] value();
}
