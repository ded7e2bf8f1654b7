/*
 * Stand-in for ButterKnife (the hybrid 7.x/8.x runtime is not served on Maven Central as one artifact):
 * marks a method that the generated binding calls when one of these views is clicked.
 * A compile-time marker only; the bindings are hand-written classes.
 */
package butterknife;

import android.view.View;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface OnClick {
    int[] value() default { View.NO_ID };
}
