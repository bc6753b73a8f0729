/*
 * MagnaVar holds one device variable: either a raw number or a raw string, plus a pending value
 * being written back to a device. Reads arrive through setRawNumber or setRawString. Writes start
 * with programNumber or programString, which set is_programming_, bump the revision and ask the
 * attached MagnaDevice to publish the variable's topic; notifyProgrammed ends the write and, on
 * success, copies the pending value into the raw one. Most setters route through incRevision,
 * which drops the cached text and calls both change listeners. Shown values pass the raw value
 * through the optional scale and then the optional unit conversion, and rawFromScaled undoes them
 * in reverse order.
 */
package com.component.kinetic.magnasdk;

//------------------------------------------------------------------------------
// MagnaVar
//------------------------------------------------------------------------------
public class MagnaVar {
	
	// SECTION: Static Interface
	
    public static MagnaVar create(String var, String name) {
        // The create overloads pass null for whatever is not given; a null units, format or scale
        // is skipped when the value is converted or shown.
        return new MagnaVar(var, name, null, null, null);
    }

    public static MagnaVar create(String var, String name, VarFormat format) {
        return new MagnaVar(var, name, null, format, null);
    }

    public static MagnaVar create(String var, String name, VarUnits units) {
        return new MagnaVar(var, name, units, null, null);
    }

    public static MagnaVar create(String var, String name, VarUnits units, VarFormat format) {
        return new MagnaVar(var, name, units, format, null);
    }

    public static MagnaVar create(
        String var, String name, VarUnits units, VarFormat format, VarScale scale
    ) {
        return new MagnaVar(var, name, units, format, scale);
    }

    public static MagnaVar createStringVar(String var, String name) {
        MagnaVar mv = new MagnaVar(var, name, null, null, null);
        // The flag is set after construction because the constructor always resets is_string_raw_
        // to false; with no format, toString then shows raw_str_ instead of the scaled number.
        mv.setIsStringRaw(true);
        return mv;
    }

    // SECTION: Constructor
	
    public MagnaVar(String var, String name, VarUnits units,
		VarFormat format, VarScale scale
	) {
        // A new variable starts on the RD topic at revision 0, not yet read, not programming, with
        // programmed_ok_ true and both raw limits at 0.
        topic_ = Topic.RD;
        var_ = var;
        name_ = name;

        // Private setup.
        device_ = null;
        formatted_ = null;
        formatted_with_units_ = null;
        change_listener_ = null;
        internal_change_listener_ = null;
        prog_call_id_ = -1;
        programmed_ok_ = true;

        // Defaults
        format_ = format;
        scale_ = scale;
        units_ = units;
        conv_ = null;
        revision_ = 0;
        min_raw_ = 0.0;
        max_raw_ = 0.0;
        has_been_read_ = false;
        is_programming_ = false;
        is_readonly_ = false;
        is_string_raw_ = false;
        raw_ = 0.0;
        raw_str_ = "";
        program_raw_ = 0.0;
        program_str_ = "";
        formatted_ = null;
        formatted_with_units_ = null;
    }

    public void setDevice(MagnaDevice mdev) {
        device_ = mdev;
    }

    public void incRevision() {
        // Only formatted_ is cleared, because toString rebuilds formatted_with_units_ whenever
        // formatted_ is null; the public listener runs before the internal one.
        formatted_ = null;
        ++revision_;
        if (change_listener_ != null)
            change_listener_.onVarChanged(this);
        if (internal_change_listener_ != null)
            internal_change_listener_.onVarChanged(this);
    }

    public Topic topic() { return topic_; }
    public void setTopic(Topic t) { 
    	// Setting the same topic again is a no-op, so listeners are not called for a repeated
    	// value.
    	if (topic_ != t) {
    		topic_ = t;
    		incRevision();
    	}
    }

    public double minRaw() { return min_raw_; }
    public double maxRaw() { return max_raw_; }

    public void setMinRaw(double n) { 
    	// Doubles are compared exactly, so only a bit-for-bit different limit bumps the revision.
    	if (min_raw_ != n) {
    		min_raw_ = n; 
    		incRevision();
    	}
    }
    
    public void setMaxRaw(double n) { 
    	if (max_raw_ != n) {
    		max_raw_ = n; 
    		incRevision();
    	}
    }


    public String varid() { return var_; }

    public String name() { return name_; }

    public int revision() { return revision_; }

    public boolean hasBeenRead() { return has_been_read_; }

    public boolean isProgramming() { return is_programming_; }

    public boolean isReadOnly() { return is_readonly_; }
    
    public void setIsReadOnly(boolean need_eliminate_warning) {
    	// A read-only variable still records programmed values, but publish() will not ask the
    	// device to send them.
    	is_readonly_ = need_eliminate_warning;
    }

    public boolean isStringRaw() { return is_string_raw_; }
    public void setIsStringRaw(boolean is_string_raw) { 
    	is_string_raw_ = is_string_raw;
    }

    public String getProgramString() { return program_str_; }

    public double getProgramNumber() { return program_raw_; }

    public double getRawOrProgramRaw() {
        // While a write is pending this returns the requested value, not the last one read.
        return is_programming_ ? program_raw_ : raw_;
    }

    public boolean programNumber(double n) {
        return programNumber(n, false);
    }

    public boolean programNumber(double n, boolean force) {
        // A write is new if it differs from the pending value or from the last read value, or if
        // force is set; e.g. with raw_ 5 and program_raw_ 7 after a failed write, programNumber(7)
        // still counts as new and is sent again.
        boolean is_new = ((program_raw_ != n) || (raw_ != n) || force);
        if (is_new) {
            // The value and flag are set before incRevision so that listeners and toString already
            // see the pending value; publishing comes last.
            program_raw_ = n;
            is_programming_ = true;
            incRevision();
            publish();
        }
        return is_new;
    }

    public boolean programScaledNumber(double n) {
        // The shown value is turned back into raw units first; with no scale and no conversion,
        // 12.5 passes through unchanged.
        return programNumber(rawFromScaled(n), false);
    }

    public boolean programScaledNumber(double n, boolean force) {
        return programNumber(rawFromScaled(n), force);
    }

    public boolean programString(String str){
        // Same rule as programNumber without a force option: new if it differs from the pending
        // string or from the last read string.
        boolean is_new = ((!program_str_.equals(str)) || (!raw_str_.equals(str)));
        if (is_new) {
            program_str_ = str;
            is_programming_ = true;
            incRevision();
            publish();
        }
        return is_new;
    }

    private void publish() {
        // The whole topic is published, not just this variable; nothing is sent while no device is
        // attached.
        if (device_ != null && !isReadOnly())
            device_.publishTopic(this.topic());
    }

    public void notifyProgrammed(boolean write_ok) {
        // On failure raw_ keeps the last read value and the pending value stays in program_raw_;
        // both number and string are copied on success, whichever was programmed.
        is_programming_ = false;
        programmed_ok_ = write_ok;
        if (write_ok) {
            raw_ = program_raw_;
            raw_str_ = program_str_;
        }
        // The call id goes back to -1 whether or not the write succeeded, and the revision bump
        // tells listeners that programming ended.
        prog_call_id_ = -1;
        incRevision();
    }

    public boolean wasProgrammedOK() { return programmed_ok_; }

    /**
     * The caller stores the id of its outstanding write here; -1 means no call is pending.
     */
    public void setProgrammingCallId(int i) { prog_call_id_ = i; }

    public int getProgrammingCallId() { return prog_call_id_; }

    public void setRawNumber(double n) {
        if (raw_ != n) {
            raw_ = n;
            incRevision();
        }
        // This is marked even when the value is unchanged, so a first read equal to the default
        // 0.0 counts as read without a revision bump.
        has_been_read_ = true;
    }

    public void setRawString(String raw) {
        if (!raw_str_.equals(raw)) {
        	raw_str_ = raw;
        	incRevision();
        }
        has_been_read_ = true;
    }

    public String rawString() { return raw_str_; }
    public double rawNumber() { return raw_; }

    public double scaledNumber() {
        // During programming the pending value is shown; the scale is applied first, then the unit
        // conversion.
        double d = (is_programming_) ? program_raw_ : raw_;
        if (scale_ != null)
            d = scale_.apply(d);
        if (conv_ != null)
            d = conv_.apply(d);
        return d;
    }

    public double rawFromScaled(double d) {
        // Inverse of scaledFromRaw, undone in reverse order: the conversion first, then the scale.
        if (conv_ != null)
            d = conv_.inverse(d);
        if (scale_ != null)
            d = scale_.inverse(d);
        return d;
    }

    public double scaledFromRaw(double d) {
        if (scale_ != null)
            d = scale_.apply(d);
        if (conv_ != null)
            d = conv_.apply(d);
        return d;
    }

    public String getUnitsDerivedPostfix() {
        String u = null;
        // A unit conversion's postfix takes precedence over the plain units; the result is null
        // when neither is set.
        if (conv_ != null) {
            u = conv_.derivedPostfix();
        } else if (units_ != null) {
            u = units_.postfix();
        }
        return u;
    }

    public String getUnitsDerived() {
        String u = null;
        if (conv_ != null) {
            u = conv_.derivedUnits();
        } else if (units_ != null) {
            u = units_.getUnits();
        }
        return u;
    }

    public String toString() {
        // The text is cached until incRevision clears it; the source is the format if set, else
        // the raw string for string variables, else String.valueOf of the scaled number, so 3
        // shows as "3.0".
        if (formatted_ == null) {
            if (format_ != null) {
                formatted_ = format_.format(this);
            }
            else {
                if (is_string_raw_)
                    formatted_ = raw_str_;
                else
                    formatted_ = String.valueOf(scaledNumber());
            }
            String u = getUnitsDerivedPostfix();
            if (u != null) {
                formatted_with_units_ = formatted_ + u;
            }
            else {
                formatted_with_units_ = formatted_;
            }
        }
        return formatted_with_units_;
    }

    public String toStringNoUnits() {
        // The call is made only to fill the formatted_ cache, which holds the text without the
        // postfix.
        toString(); // force compute
        return formatted_;
    }

    public void setUnits(VarUnits units) {
    	if (units_ != units) {
    		units_ = units;
    		incRevision();
    	}
    }
    
    public void setFormat(VarFormat format) {
    	if (format_ != format ) {
    		format_ = format;
    		incRevision();
    	}
    }
    
    public void setScale(VarScale scale) {
    	if (scale_ != scale) {
    		scale_ = scale;
    		incRevision();
    	}
    }
    
    public void setUnitConversion(VarUnitConversion conv) {
        // Unlike the other setters, this does not bump the revision or clear the cached text, so
        // toString keeps its old string until another change calls incRevision.
        conv_ = conv;
    }

    public VarUnits getUnits() {return units_;}
    public VarFormat getFormat() {return format_;}
    public VarScale getScale() {return scale_;}
    VarUnitConversion getUnitConversion() {return conv_;}

    public void setChangedDelegate(MagnaVarChangeListener delegate) {
        change_listener_ = delegate;
    }

    public void _setInternalChangedDelegate(MagnaVarChangeListener delegate) {
        // A separate slot, so setting the public delegate never replaces this one; both are called
        // on every revision bump.
        internal_change_listener_ = delegate;
    }

    public double getRawStepSize() { 
    	return raw_step_size_; 
    }
	
    public void setRawStepSize(double step_size) { 
    	raw_step_size_ = step_size; 
    }

    public double getMinScaled() {
        // The raw limits are passed through the same scale and conversion as the value itself.
        return scaledFromRaw(minRaw());
    }

    public double getMaxScaled() {
        return scaledFromRaw(maxRaw());
    }

    /**
     * Each variable belongs to one topic, which publish() hands to the device.
     */
    public enum Topic {RD, WR, EE};

    private String var_;
    private String name_;
    private Topic topic_;
    private VarFormat format_;
    private VarScale scale_;
    private VarUnits units_;
    private int revision_;
    /**
     * raw_ and raw_str_ hold the last read or last successfully programmed value; program_raw_ and
     * program_str_ hold the pending one.
     */
    private double raw_;
    private String raw_str_;
    private double program_raw_;
    private String program_str_;
    private boolean has_been_read_;
    private boolean is_programming_;
    private boolean is_readonly_;
    private boolean is_string_raw_;
    private String formatted_;
    private String formatted_with_units_;
    private VarUnitConversion conv_ = null;
    private double min_raw_ = 0.0;
    private double max_raw_ = 0.0;
    private double raw_step_size_ = 0.0;
    private MagnaVarChangeListener change_listener_ = null;
    private MagnaVarChangeListener internal_change_listener_ = null;
    private int prog_call_id_ = -1;
    private boolean programmed_ok_ = true;
    private MagnaDevice device_ = null;
}
