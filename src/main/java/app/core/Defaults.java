package app.core;

public abstract class Defaults {
  /**
   * Field initializers run in textual order, so memoryAccess is set before the static block.
   */
  public static final MemoryAccessFactory memoryAccess = MemoryAccessFactory.INSTANCE;
  public static final DefaultSettings defaultFormat;

  static {
    // Reading the field makes sure that class is initialized first.
    int initTrigger = DefaultConfig.value;
    defaultFormat = DefaultSettings.INSTANCE;
  }
}
