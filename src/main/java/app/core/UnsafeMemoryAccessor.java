/*
 * Forwards boolean, byte, float and double field reads and writes to sun.misc.Unsafe. The getters
 * take the offset first and the object second, swapping them for Unsafe, while the putters keep
 * Unsafe's object-then-offset order. Unsafe does no checking, so every offset must belong to a
 * field of the matching type on that object.
 */
package app.core;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends UnsafeAccessor {
  public UnsafeMemoryAccessor(Unsafe unsafe) {
    super(unsafe);
  }

  @Override
  public final boolean getBoolean(long j, Object obj) {
    return this.unsafe.getBoolean(obj, j);
  }

  @Override
  public final byte getByte(long j, Object obj) {
    return this.unsafe.getByte(obj, j);
  }

  @Override
  public final void putBoolean(Object obj, long j, boolean z) {
    this.unsafe.putBoolean(obj, j, z);
  }

  @Override
  public final void putByte(Object obj, long j, byte b) {
    this.unsafe.putByte(obj, j, b);
  }

  @Override
  public final void putFloat(Object obj, long j, float f) {
    this.unsafe.putFloat(obj, j, f);
  }

  @Override
  public final void putDouble(Object obj, long j, double d) {
    this.unsafe.putDouble(obj, j, d);
  }

  @Override
  public final float getFloat(long j, Object obj) {
    return this.unsafe.getFloat(obj, j);
  }

  @Override
  public final double getDouble(long j, Object obj) {
    return this.unsafe.getDouble(obj, j);
  }
}
