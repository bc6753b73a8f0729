package com.component.kinetic.magnasdk;

import java.util.Arrays;

/**
 * Splits a byte stream into NUL-terminated JSON messages, carrying a partial message across calls.
 */
public class MagnaStreamQuantizer {
	private byte[] buffer_ = new byte[2048];
	private int len_ = 0;

	MagnaStreamQuantizer() {
	}
	
	void reset() {
		len_ = 0;
	}
	
	boolean pushData(MagnaIO io, byte[] data, int pos, int max) {
		int end = pos + max;
		while (pos < end) {
			// find anything up to the next delemiter \0
			int spos = pos;
			while (pos < end && data[pos] != 0)
				++pos;

			// append to buffer_
			int chunk_size = (pos - spos);
			// Rejects once a buffered message would reach 0x80000 bytes, without clearing the
			// buffer.
			if (len_ + chunk_size >= 0x80000) {
				// 512K limit, something went wrong...
				return false;
			}
			if (chunk_size > buffer_.length - len_) {
				// Grows to at least double, e.g. 2048 buffered plus 3000 new gives 5048.
				int new_size = len_ * 2;
				if (new_size < len_ + chunk_size)
					new_size = len_ + chunk_size;
				buffer_ = Arrays.copyOf(buffer_, new_size);
			}
			while (spos < pos) {
				buffer_[len_++] = data[spos++];
			}
			if (pos == end)
				break;
				
			// we have \0, process buffer_ of len so far
			if (len_ > 0) {
				if (io.onJsonMessage(buffer_, len_)) {
					len_ = 0;
				} else {
			    	// broken json
			    	len_ = 0;
			    	return false;
				}
			}
			
			++pos;
		}
		return true;
	}
}
