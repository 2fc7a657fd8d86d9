/*
 * Adapts an ActionTarget to a zero-argument callable. invoke calls runAlternate when index is 1
 * and runDefault for any other index, and returns the unit value in both cases.
 */
package app.core;

public final class IndexedAction extends ArityFunction implements Producer {
    public final int index;
    public final ActionTarget target;

    public IndexedAction(ActionTarget target, int index) {
        super(0);
        this.index = index;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                target.runDefault();
                return UnitValue.INSTANCE;
            case 1:
                target.runAlternate();
                return UnitValue.INSTANCE;
            default:
                target.runDefault();
                return UnitValue.INSTANCE;
        }
    }
}
