/*
 * Packs one schedule slot into a long. Airflow takes bits 0–2, on minutes bits 3–13, off minutes
 * bits 14–24 and the days mask bits 25–31. Setters mask the argument to its field width and
 * replace only that field, so an oversized value wraps instead of spilling into its neighbour.
 */
package com.component.kinetic.magnasdk;

public class MagnaTimeSlot {

	private long value_;
	
	public MagnaTimeSlot() {
		value_ = 0;
	}
	
	public MagnaTimeSlot(long value) {
		value_ = value;
	}

	public boolean equals(MagnaTimeSlot rhs) {
		return value_ == rhs.value_;
	}
	
	public long getValue() {
		return value_;
	}
	public void setValue(long value) {
		value_ = value;
	}

	public int getAirflow() {
		return (int) (value_ >> 0) & 0x7;
	}

	public int getOnMins() {
		return (int) (value_ >> 3) & 0x7FF;
	}
	
	public int getOffMins() {
		return (int) (value_ >> 14) & 0x7FF;
	}
	
	public int getDaysMask() {
		return (int) (value_ >> 25) & 0x7f;
	}
	
	public void setAirflow(int flow) {
		value_ = setBitsWithMaskAndShift(value_, flow, 0x7, 0);
	}
	
	public void setOnMins(int on_mins) {
		value_ = setBitsWithMaskAndShift(value_, on_mins, 0x7FF, 3);
	}

	public void setOffMins(int off_mins) {
		value_ = setBitsWithMaskAndShift(value_, off_mins, 0x7FF, 14);
	}
	
	public void setDaysMask(int days_mask) {
		value_ = setBitsWithMaskAndShift(value_, days_mask, 0x7F, 25);		
	}
	
	/**
	 * Example: value 0 with setAirflow(5) gives 5; setOnMins(30) then ORs in 30 << 3 = 240, giving
	 * 245, and getOnMins returns 245 >> 3 & 0x7FF = 30.
	 */
	private static long setBitsWithMaskAndShift(long value, long bits, long mask, int left_shift) {
		return (value & ~(mask << left_shift)) | ((bits & mask) << left_shift);
	}
	
	
}
