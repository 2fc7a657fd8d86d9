/*
 * Routes every throwable given to this handler to the shared uncaught-exception handling with its
 * context, then reports it as handled.
 */
package app.core;

public class ExceptionHandler extends AbstractHandler {
    @Override
    public final boolean handleException(Throwable th) {
        ExceptionHandlers.handleUncaught(context, th);
        return true;
    }

    public ExceptionHandler(ContextElement element, boolean scope) {
        super(element, scope);
    }
}
