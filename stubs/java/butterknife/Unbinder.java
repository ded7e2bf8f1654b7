/*
 * Stand-in for ButterKnife (the hybrid 7.x/8.x runtime is not served on Maven Central as one artifact):
 * what ButterKnife.bind hands back; unbind() releases the views and listeners that the binding set.
 */
package butterknife;

public interface Unbinder {
    void unbind();

    /** Returned when a class has no binding of either style. */
    Unbinder EMPTY = new Unbinder() {
        @Override
        public void unbind() {
        }
    };
}
