/*
 * Bound reference whose invoke returns the receiver's simple class name; resolve returns this same
 * object after dereferencing ReflectionSupport.factory.
 */
package app.core;

public final class SimpleNameProvider extends BoundReference implements Producer {
    @Override
    public final Object invoke() {
        return receiver.getClass().getSimpleName();
    }

    @Override
    public final ReflectedCallable resolve() {
        ReflectionSupport.factory.getClass();
        return this;
    }

    public SimpleNameProvider(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
