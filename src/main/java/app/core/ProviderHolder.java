/*
 * Builds once, at class load, a one-element array holding a ClassPropertyReference for this class.
 */
package app.core;

public final class ProviderHolder {

    public static final ReflectedProperty[] providers;

    static {
        ClassPropertyReference reference = new ClassPropertyReference(ProviderHolder.class);
        ReflectionSupport.factory.getClass();
        providers = new ReflectedProperty[]{reference};
    }
}
