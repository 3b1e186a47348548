/*
 * Queries an SNTP server over UDP port 123 and keeps the clock offset, the derived network time
 * and the monotonic time of that sync. query builds a 48-byte client packet, stamps the transmit
 * time, reuses the same buffer for the reply, reads the server's timestamps, validates the header
 * and only then updates the fields. The helpers convert between Java milliseconds and NTP's
 * big-endian 64-bit seconds-and-fraction timestamps.
 */
package app.assetloader;

import android.os.SystemClock;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

public class SntpClient {

    /**
     * Milliseconds to add to local wall time to get server time, from the last successful query.
     */
    public long clockOffset;
    public long netTime;
    public long elapsedAtSync;

    public static class SntpException extends Exception {
        public SntpException(String msg) { super(msg); }
    }


    /**
     * Rejects leap indicator 3, a mode other than 4 or 5, stratum 0 or above 15, and a zero
     * transmit time; txSeconds is really the millisecond value from readTimestamp.
     */
    public static void validateHeader(byte li, byte mode, int stratum, long txSeconds) throws SntpException {
        if (li == 3) throw new SntpException(ByteXorDecoder.decode(new byte[]{}, 125));
        if (mode != 4 && mode != 5) throw new SntpException(ByteXorDecoder.decode(new byte[]{}, 65) + (int) mode);
        if (stratum == 0 || stratum > 15) throw new SntpException(StringDecoder.decode(new byte[]{}, 131) + stratum);
        if (txSeconds == 0) throw new SntpException(ByteXorDecoder.decode(new byte[]{}, 158));
    }

    public long getElapsedAtSync() {
        return elapsedAtSync;
    }

    public final void writeTimestamp(byte[] buf, int offset, long tsMillis) {
        // Zero is written as eight zero bytes, which readTimestamp maps back to 0.
        if (tsMillis == 0) {
            Arrays.fill(buf, offset, offset + 8, (byte) 0);
            return;
        }
        long seconds = tsMillis / 1000;
        long ms = tsMillis - seconds * 1000;
        seconds += 0x83AA7E80L; // NTP epoch offset
        // Fraction in units of 1/2^32 second; 500 ms gives 0x80000000.
        long fraction = (ms * 0x100000000L) / 1000;
        buf[offset++] = (byte) (seconds >>> 24);
        buf[offset++] = (byte) (seconds >>> 16);
        buf[offset++] = (byte) (seconds >>> 8);
        buf[offset++] = (byte) (seconds >>> 0);
        buf[offset++] = (byte) (fraction >>> 24);
        buf[offset++] = (byte) (fraction >>> 16);
        buf[offset++] = (byte) (fraction >>> 8);
        // The lowest fraction byte is random rather than derived from the time.
        buf[offset++] = (byte) (Math.random() * 255.0);
    }

    public final long readUnsignedInt(byte[] buf, int offset) {
        int b0 = buf[offset];
        int b1 = buf[offset + 1];
        int b2 = buf[offset + 2];
        int b3 = buf[offset + 3];

        // Turns a negative byte into its unsigned value, e.g. -1 becomes 127 + 128 = 255.
        if ((b0 & (byte) 0x80) == (byte) 0x80) b0 = (b0 & 0x7F) + 0x80;
        if ((b1 & (byte) 0x80) == (byte) 0x80) b1 = (b1 & 0x7F) + 0x80;
        if ((b2 & (byte) 0x80) == (byte) 0x80) b2 = (b2 & 0x7F) + 0x80;
        if ((b3 & (byte) 0x80) == (byte) 0x80) b3 = (b3 & 0x7F) + 0x80;

        return ((long) b0 << 24L)
                + ((long) b1 << 16L)
                + ((long) b2 << 8L)
                + (long) b3;
    }

    public final long readTimestamp(byte[] buf, int offset) {
        long hi = readUnsignedInt(buf, offset);
        long lo = readUnsignedInt(buf, offset + 4);
        if (hi == 0 && lo == 0) return 0;
        // Seconds since 1900 become milliseconds since 1970, plus the fraction scaled to ms;
        // fraction 0x80000000 adds 500.
        return (hi - 0x83AA7E80L) * 1000 + (lo * 1000) / 0x100000000L;
    }


    public boolean query(String server, int timeout) {

        DatagramSocket socket = null;

        try {
            InetAddress addr = InetAddress.getByName(server);

            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);

            final byte[] buf = new byte[48];
            final DatagramPacket request = new DatagramPacket(buf, 0, 48, addr, 123);
            buf[0] = 0x1b; // LI=0, Version=3, Mode=3 (client)

            // Wall time goes into the packet; the monotonic clock measures the round trip
            // unaffected by wall-clock changes.
            long requestTicks = System.currentTimeMillis();
            long requestTicksMT = SystemClock.elapsedRealtime();

            writeTimestamp(buf, 40, requestTicks);

            socket.send(request);

            DatagramPacket response = new DatagramPacket(buf, 0, buf.length);
            socket.receive(response);

            long responseTicksMT = SystemClock.elapsedRealtime();
            long roundTripTicks = responseTicksMT - requestTicksMT;
            // Local receive time is rebuilt from the monotonic delta instead of reading the wall
            // clock again.
            long responseTicks = requestTicks + roundTripTicks;

            byte li = (byte) ((buf[0] >> 6) & 0x03);
            byte mode = (byte) (buf[0] & 0x07);
            int stratum = buf[1] & 0xff;

            // The buffer now holds the reply: offsets 24, 32 and 40 are the echoed origin, server
            // receive and server transmit timestamps.
            long originateTime = readTimestamp(buf, 24);
            long receiveTime = readTimestamp(buf, 32);
            long xmitTime = readTimestamp(buf, 40);

            validateHeader(li, mode, stratum, xmitTime);

            // e.g. originate 1000, receive 1510, transmit 1520 and local receive 1040 give (510 +
            // 480) / 2 = 495.
            long offset = ((receiveTime - originateTime) + (xmitTime - responseTicks)) / 2;
            // round trip minus the time the server spent between receive and transmit
            long roundTripTime = roundTripTicks - (xmitTime - receiveTime);

            LogUtils.debugTagged(TimeSync.LOG_TAG, StringDecoder.decode(new byte[]{}, 17) + addr.toString() + ByteXorDecoder.decode(new byte[]{}, 83) + roundTripTime);
            LogUtils.debugTagged(TimeSync.LOG_TAG, StringDecoder.decode(new byte[]{}, 165) + roundTripTime + ByteXorDecoder.decode(new byte[]{}, 44) + offset + StringDecoder.decode(new byte[]{}, 201));

            // Fields change only after validation passes, so a failed query keeps the previous
            // sync.
            clockOffset = offset;
            netTime = responseTicks + offset;
            elapsedAtSync = responseTicksMT;

            return true;
        } catch (Exception ex) {
            // A timeout, socket error or rejected header is logged and the method returns false.
            LogUtils.debugTagged(TimeSync.LOG_TAG, ByteXorDecoder.decode(new byte[]{}, 94) + server + StringDecoder.decode(new byte[]{}, 10) + ex.getMessage());
        } finally {
            if (socket != null) socket.close();
        }

        return false;
    }

    public long getNetTime() {
        return netTime;
    }

    public long getClockOffset() {
        return clockOffset;
    }
}
