/*
 * Adds a suppressed exception to a throwable by invoking the reflected addSuppressed method from
 * ThrowableMethods, and does nothing when that method is null. Any throwable from the parameter
 * checks or the reflective call is rethrown unchanged through sneakyThrow. newInstance returns a
 * new DefaultPlatformService.
 */
package app.core;

import java.lang.reflect.Method;

public class ThrowableHelper {
    public void addSuppressed(Throwable throwable, Throwable exception) {
        try {
            CalendarUtils.checkParameterNotNull("cause", throwable);
            CalendarUtils.checkParameterNotNull("exception", exception);
            Method method = ThrowableMethods.addSuppressed;
            if (method != null) {
                method.invoke(throwable, exception);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public PlatformService newInstance() {
        return new DefaultPlatformService();
    }

    // Rethrows the throwable unchanged without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
