/*
 * Builds search request datagrams and turns received datagrams into Message subclasses. Every
 * datagram starts with the five ASCII bytes MDSDP, then a type byte and a 16-bit little-endian
 * sequence number. In the type byte the low six bits give the message kind and the top two bits
 * are flags. parseMessage checks this header, then reads a body that depends on the kind,
 * returning null for anything malformed. parseString and parseUUID advance the shared ByteBuffer,
 * so body fields must be read in their wire order.
 */
package com.component.kinetic.magnasdk;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

//------------------------------------------------------------------------------
// Mdsdp
//------------------------------------------------------------------------------
// Builds and parses MDSDP discovery datagrams: search requests, announces,
// leaving and not-implemented notices.
//
public class Mdsdp {
    public static final int PORT                = 47818;
    /**
     * Upper bounds on the length byte of each announce string, enforced by parseString.
     */
    public static final int ST_STRINGLEN        = 64;
    public static final int DN_STRINGLEN        = 64;
    public static final int DDN_STRINGLEN       = 32;
    public static final int LOC_STRINGLEN       = 32;

    public static final int MSG_TYPE_MASK      = 0x3F;
    public static final int MSG_ANNOUNCE_V4    = 0x00;
    public static final int MSG_ANNOUNCE_V6    = 0x01;
    public static final int MSG_LEAVING        = 0x02;
    public static final int MSG_SEARCH         = 0x03;

    public static final int MSG_FLAG_REQUEST    = 0x80;
    public static final int MSG_FLAG_NOTIMPL    = 0x40;

    //------------------------------------------------------------------------------
    // Message
    //------------------------------------------------------------------------------
    public static class Message {
        /**
         * msg_type keeps the whole byte, flags included; the accessors mask off the flags before
         * comparing.
         */
        int msg_type;
        int sequence;

        public boolean isAnnounce() {
            // Only the V4 kind counts as an announce; V6 is never parsed into a message.
            return (msg_type & MSG_TYPE_MASK) == MSG_ANNOUNCE_V4;
        }

        public boolean isLeaving() {
            return (msg_type & MSG_TYPE_MASK) == MSG_LEAVING;
        }
    }

    //------------------------------------------------------------------------------
    // AnnounceMessage
    //------------------------------------------------------------------------------
    public static class AnnounceMessage extends Message {
        /**
         * The address is read as a big-endian int, and the port and expiry are unsigned 16-bit
         * values.
         */
        int ip_addr = 0;
        int ip_port = 0;
        int expire_s = 0;
        UUID uuid = null;
        UUID st_uuid = null;
        String st = "";
        String dn = "";
        String ddn = "";
        String loc = "";
    }

    //------------------------------------------------------------------------------
    // LeavingMessage
    //------------------------------------------------------------------------------
    public static class LeavingMessage extends Message {
        UUID uuid = null;
    }

    //------------------------------------------------------------------------------
    // SearchMessage
    //------------------------------------------------------------------------------
    public static class SearchMessage extends Message {
    }

    //------------------------------------------------------------------------------
    // NotImplMessage
    //------------------------------------------------------------------------------
    public static class NotImplMessage extends Message {
        UUID uuid = null;
    }

    //------------------------------------------------------------------------------
    // createSearchMessage
    //------------------------------------------------------------------------------
    public static byte [] createSearchMessage(int seq) {
        // Fixed 8-byte layout: 5 prefix bytes, 1 type byte, 2 sequence bytes.
        byte [] msg = new byte[8];

        msg[0] = 'M';
        msg[1] = 'D';
        msg[2] = 'S';
        msg[3] = 'D';
        msg[4] = 'P';

        // The request flag combined with the search kind gives 0x83.
        msg[5] = (byte) (MSG_FLAG_REQUEST | MSG_SEARCH);

        // The sequence is reduced modulo 65536 and written low byte first; e.g. 70000 becomes 4464
        // = 0x1170, stored as 0x70 then 0x11.
        seq %= 0x10000;
        msg[6] = (byte) (seq & 0xFF);
        msg[7] = (byte) ((seq >> 8) & 0xFF);

        return msg;
    }

    //------------------------------------------------------------------------------
    // parseMessage
    //------------------------------------------------------------------------------
    public static Message parseMessage(byte [] buf, int ofs, int len) {
        // Rejects a null buffer, a negative offset, fewer than the 8 header bytes, or a range
        // running past the array's end.
        if (buf == null || ofs < 0 || len < 8 || len > buf.length - ofs)
            return null;
        ByteBuffer b = ByteBuffer.wrap(buf, ofs, len);
        b.order(ByteOrder.LITTLE_ENDIAN);

        Message msg = null;

        if (buf[ofs] != 'M')
            return null;
        if (buf[ofs+1] != 'D')
            return null;
        if (buf[ofs+2] != 'S')
            return null;
        if (buf[ofs+3] != 'D')
            return null;
        if (buf[ofs+4] != 'P')
            return null;

        // Buffer positions are absolute within the backing array
        b.position(ofs + 5);
        // After the type byte and sequence, the position is ofs + 8, at the start of the body.
        int msg_type   = Unsigned.getUnsignedByte(b);
        int seq        = Unsigned.getUnsignedShort(b);

        // The not-implemented flag is checked before the kind, so a not-implemented reply for any
        // kind becomes a NotImplMessage carrying a 16-byte UUID.
        if ((msg_type & MSG_FLAG_NOTIMPL) != 0) {
            if (b.remaining() < 16)
                return null;
            NotImplMessage note = new NotImplMessage();
            note.msg_type = msg_type;
            note.sequence = seq;
            note.uuid = parseUUID(b);
            msg = note;
        }
        else {
            int msg_type_val = (msg_type & MSG_TYPE_MASK);
            if (MSG_LEAVING == msg_type_val) {

                if (b.remaining() < 16)
                    return null;
                LeavingMessage note = new LeavingMessage();
                note.msg_type = msg_type;
                note.sequence = seq;
                note.uuid = parseUUID(b);
                msg = note;

            }
            else if (MSG_SEARCH == msg_type_val) {
                // A search has no body; any extra bytes are ignored.
                SearchMessage sm = new SearchMessage();
                sm.msg_type = msg_type;
                sm.sequence = seq;
                msg = sm;
            }
            else if (MSG_ANNOUNCE_V4 == msg_type_val) {
                // The fixed part of an announce body is 40 bytes: 4 address, 2 port, 2 expiry and
                // two 16-byte UUIDs; each string's length byte is checked later in parseString.
                if (len < 42 || b.remaining() < 40)
                    return null;
                AnnounceMessage am = new AnnounceMessage();
                am.msg_type = msg_type;
                am.sequence = seq;
                // From here on every field, the UUIDs included, is read big-endian.
                b.order(ByteOrder.BIG_ENDIAN);
                am.ip_addr = b.getInt();
                am.ip_port = Unsigned.getUnsignedShort(b);
                am.expire_s = Unsigned.getUnsignedShort(b);
                am.uuid = parseUUID(b);
                am.st_uuid = parseUUID(b);
                am.st = parseString(b, ST_STRINGLEN);
                am.dn = parseString(b, DN_STRINGLEN);
                am.ddn = parseString(b, DDN_STRINGLEN);
                am.loc = parseString(b, LOC_STRINGLEN);
                // If any one string fails its checks, the whole announce is rejected.
                if (am.st == null || am.dn == null || am.ddn == null|| am.loc == null)
                    return null;
                msg = am;
            }
            else {
                // Every other kind, V6 announces included, is rejected.
                return null;
            }

        }

        return msg;
    }

    //------------------------------------------------------------------------------
    // parseString
    //------------------------------------------------------------------------------
    static String parseString(ByteBuffer b, int limit) {
        // Strings are a single unsigned length byte followed by that many UTF-8 bytes; null is
        // returned when there is no length byte, the length exceeds the limit, or too few bytes
        // remain.
        if (b.position() >= b.limit())
            return null;
        short len = Unsigned.getUnsignedByte(b);
        if (len > limit)
            return null;
        if (len > b.remaining())
            return null;
        byte [] buf = b.array();
        // The bytes are decoded straight from the backing array, with the array offset added to
        // the buffer's position.
        int start = b.arrayOffset() + b.position();
        String s = null;
        try {
            s = new String(buf, start, len, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        // The position is advanced past the string by hand because decoding from the array does
        // not move it.
        b.position(b.position()+len);
        return s;
    }

    //------------------------------------------------------------------------------
    // parseUUID
    //------------------------------------------------------------------------------
    static UUID parseUUID(ByteBuffer b) {
        // The two halves are read in the buffer's current byte order: little-endian for leaving
        // and not-implemented messages, big-endian for announces.
        long hi = b.getLong();
        long lo = b.getLong();
        return new UUID(hi, lo);
    }

}
