/*
 * A continuation with two fixed instances chosen by kind. Kind 0 is the already-complete one:
 * getContext and resumeWith throw IllegalStateException, and toString returns that same message.
 * Any other kind returns EmptyContext.INSTANCE as its context and discards resumed values.
 */
package app.core;

public final class EmptyContinuation implements Continuation {
  public static final EmptyContinuation ALREADY_COMPLETE = new EmptyContinuation(0);
  public static final EmptyContinuation DEFAULT_INSTANCE = new EmptyContinuation(1);
  public final int kind;

  public EmptyContinuation(int i) {
    this.kind = i;
  }

  @Override
  public final ContextElement getContext() {
    switch (this.kind) {
      case 0:
        throw new IllegalStateException("This continuation is already complete");
      default:
        return EmptyContext.INSTANCE;
    }
  }

  @Override
  public final void resumeWith(Object obj) {
    switch (this.kind) {
      case 0:
        throw new IllegalStateException("This continuation is already complete");
      default:
        return;
    }
  }

  @Override
  public String toString() {
    switch (this.kind) {
      case 0:
        return "This continuation is already complete";
      default:
        return super.toString();
    }
  }

  private final void ignoreResult(Object obj) {
  }
}
