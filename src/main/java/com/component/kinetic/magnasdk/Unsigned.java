package com.component.kinetic.magnasdk;

import java.nio.ByteBuffer;

/**
 * Utility functions for reading/writing unsigned types in ByteBuffer
 */
public class Unsigned
{
  /**
   * Reads unsigned byte type and returns it as a Short.
   * See ByteBuffer.get() for details.
   */
  public static short getUnsignedByte(ByteBuffer buffer)
  {
    // Widening to int copies the sign bit, so the mask is needed: byte 0xFF reads as 255, not -1.
    // The result is always 0..255.
    return (short)(buffer.get() & 0xFF);
  }

  /**
   * Writes unsigned byte argument
   * See ByteBuffer.put(byte)
   */
  public static void putUnsignedByte(ByteBuffer buffer, int v)
  {
    // Only the low 8 bits are kept, with no range check: 256 writes 0x00 and -1 writes 0xFF.
    buffer.put((byte)(v & 0xFF));
  }

  /**
   * Reads unsigned byte type from index and returns it as a Short.
   * See ByteBuffer.get(index) for details.
   */
  public static short getUnsignedByte(ByteBuffer buffer, int index)
  {
    return (short)(buffer.get(index) & 0xFF);
  }

  /**
   * Writes unsigned byte argument at given index
   * See ByteBuffer.put(index, byte)
   */
  public static void putUnsignedByte(ByteBuffer buffer, int index, int v)
  {
    buffer.put(index, (byte)(v & 0xFF));
  }

  /**
   * Reads unsigned short type and returns it as an Integer.
   * See ByteBuffer.getShort() for details.
   */
  public static int getUnsignedShort(ByteBuffer buffer)
  {
    // Range 0..65535; stored 0xFFFF reads as 65535. Byte order follows the buffer's order setting.
    return buffer.getShort() & 0xFFFF;
  }

  /**
   * Writes unsigned short argument
   * See ByteBuffer.putShort(short)
   */
  public static void putUnsignedShort(ByteBuffer buffer, int v)
  {
    // Values outside 0..65535 are cut to their low 16 bits: 65536 writes 0 and -1 writes 0xFFFF.
    buffer.putShort((short)(v & 0xFFFF));
  }

  /**
   * Reads unsigned short type from index and returns it as an Integer.
   * See ByteBuffer.getShort(index) for details.
   */
  public static int getUnsignedShort(ByteBuffer buffer, int index)
  {
    return buffer.getShort(index) & 0xFFFF;
  }

  /**
   * Writes unsigned short argument at given index
   * See ByteBuffer.putShort(index, short)
   */
  public static void putUnsignedShort(ByteBuffer buffer, int index, int v)
  {
    buffer.putShort(index, (short)(v & 0xFFFF));
  }

  /**
   * Reads unsigned int type and returns it as an Long.
   * See ByteBuffer.getInt() for details.
   */
  public static long getUnsignedInt(ByteBuffer buffer)
  {
    // The long literal makes the mask 64-bit; an int mask would leave the value negative. Stored
    // 0xFFFFFFFF reads as 4294967295.
    return buffer.getInt() & 0xffffffffL;
  }

  /**
   * Writes unsigned int argument
   * See ByteBuffer.putInt(int)
   */
  public static void putUnsignedInt(ByteBuffer buffer, long v)
  {
    // Negative values and values above 4294967295 are cut to their low 32 bits without any error.
    buffer.putInt((int)(v & 0xffffffffL));
  }

  /**
   * Reads unsigned int type from index and returns it as an Long.
   * See ByteBuffer.getInt(index) for details.
   */
  public static long getUnsignedInt(ByteBuffer buffer, int index)
  {
    return buffer.getInt(index) & 0xffffffffL;
  }

  /**
   * Writes unsigned int argument at given index
   * See ByteBuffer.putInt(index, int)
   */
  public static void putUnsignedInt(ByteBuffer buffer, int index, long v)
  {
    buffer.putInt(index, (int)(v & 0xffffffffL));
  }
}
