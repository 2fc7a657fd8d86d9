/*
 * Continuation that re-enters ChannelSource.receiveResult when resumed and keeps the resumed value
 * in result.
 */
package app.core;

public final class ResumeContinuation extends SuspendBlock {
    public final ChannelSource owner;
    public Object result;
    public int label;

    public ResumeContinuation(ChannelSource source, SuspendBlock continuation) {
        super(continuation);
        this.owner = source;
    }

    @Override // app.core.SuspendBlock
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object outcome = ChannelSource.receiveResult(this.owner, this);
        // The suspended marker is passed back unchanged; any other outcome is wrapped in a
        // ReceiveResult.
        return outcome == SuspendState.COROUTINE_SUSPENDED ? outcome : new ReceiveResult(outcome);
    }
}
