/*
 * Holds the owner, dispatcher, job handle and caller context of a scope, each fixed once at
 * construction.
 */
package app.core;

public final class ScopeOwner extends ScopeBase {
    public final OwnerHost owner;
    public final Dispatcher dispatcher;
    public final JobHandle job;
    public final ContextElement callerContext;

    public ScopeOwner(OwnerSource ownerSource, Dispatcher dispatcher, JobHandle jobHandle, ContextElement callerContext) {
        super();
        CalendarUtils.checkParameterNotNull("callerContext", callerContext);
        // The source is cast, so a source that is not an OwnerHost fails here with
        // ClassCastException.
        this.owner = (OwnerHost) ownerSource;
        this.dispatcher = dispatcher;
        this.job = jobHandle;
        this.callerContext = callerContext;
    }
}
