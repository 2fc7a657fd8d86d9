package app.core;

public final class AlwaysTrueFlag extends ListHead implements ActiveState {
    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final AlwaysTrueFlag getList() {
        return this;
    }

    @Override
    public final boolean isRemoved() {
        return false;
    }
}
