/*
 * Checks that a TLS peer's first certificate matches the requested host. A host that matches the
 * address pattern is compared with IP-type subject alternative names, and any other host with
 * DNS-type names. DNS matching lower-cases both sides with Locale.US, adds a trailing '.', and
 * allows a wildcard only as the first character, where it stands for exactly one label. The
 * constructor flag makes wildcard checks stricter.
 */
package com.vivo.unionsdk.ssl;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public final class CertHostnameVerifier implements HostnameVerifier {

    /**
     * Compiled once and shared by every instance.
     */
    private static final Pattern IP_ADDRESS_PATTERN = Pattern.compile(ByteXorDecoder.decode(new byte[0], 237));

    // When set, wildcard patterns must contain at least two labels after the wildcard
    private final boolean strictWildcardMatching;

    public CertHostnameVerifier(boolean z) {
        this.strictWildcardMatching = z;
    }

    /**
     * The whole string must match the pattern. The result alone picks the IP path or the DNS path
     * in verifyHostname.
     */
    public static boolean isIpAddress(String str) {
        return IP_ADDRESS_PATTERN.matcher(str).matches();
    }

    // Subject alternative name type 7 is an IP address entry
    private boolean verifyIpAddress(String str, X509Certificate x509Certificate) {
        // Case-insensitive exact match; any equal entry accepts, and an empty list rejects.
        List<String> altNames = getSubjectAltNames(x509Certificate, 7);
        int size = altNames.size();
        for (int i = 0; i < size; i++) {
            if (str.equalsIgnoreCase(altNames.get(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean verifyHostname(String str, X509Certificate x509Certificate) {
        return isIpAddress(str) ? verifyIpAddress(str, x509Certificate) : verifyDnsName(str, x509Certificate);
    }

    @Override // javax.net.ssl.HostnameVerifier
    public boolean verify(String str, SSLSession sSLSession) {
        try {
            // Only the first certificate in the peer chain is checked. An SSLException, such as
            // one for an unverified peer, gives false instead of being thrown.
            return verifyHostname(str, (X509Certificate) sSLSession.getPeerCertificates()[0]);
        } catch (SSLException unused) {
            return false;
        }
    }

    // Subject alternative name type 2 is a DNS name entry
    private boolean verifyDnsName(String str, X509Certificate x509Certificate) {
        // Hosts holding spaces, control characters or non-ASCII are rejected before lower-casing.
        // Locale.US keeps the case mapping from depending on the device locale.
        if (!isPrintableAscii(str)) {
            return false;
        }
        String lowerCase = str.toLowerCase(Locale.US);
        List<String> altNames = getSubjectAltNames(x509Certificate, 2);
        int size = altNames.size();
        for (int i = 0; i < size; i++) {
            if (matchesHostname(lowerCase, altNames.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each entry is a list of [Integer type, value]. Null entries, entries shorter than two, other
     * types and null values are skipped. A missing extension or a parse failure gives an empty
     * list, so both callers then return false.
     */
    private static List<String> getSubjectAltNames(X509Certificate x509Certificate, int i) {
        ArrayList arrayList = new ArrayList();
        try {
            Collection<List<?>> subjectAlternativeNames = x509Certificate.getSubjectAlternativeNames();
            if (subjectAlternativeNames == null) {
                return Collections.emptyList();
            }
            for (List<?> list : subjectAlternativeNames) {
                if (list != null && list.size() >= 2) {
                    Integer num = (Integer) list.get(0);
                    if (num != null && num.intValue() == i) {
                        String str = (String) list.get(1);
                        if (str != null) {
                            arrayList.add(str);
                        }
                    }
                }
            }
            return arrayList;
        } catch (CertificateParsingException unused) {
            return Collections.emptyList();
        }
    }

    // Compares a lower-case host name with a certificate name that may hold a leading wildcard
    private boolean matchesHostname(String str, String str2) {
        // Empty or null names, and names that start or end with the checked markers, are rejected
        // before any matching.
        if (str == null || str.length() == 0 || str.startsWith(StringDecoder.decode(new byte[0], 130)) || str.endsWith(StringDecoder.decode(new byte[0], 125)) || str2 == null || str2.length() == 0 || str2.startsWith(ByteXorDecoder.decode(new byte[0], 72)) || str2.endsWith(StringDecoder.decode(new byte[0], 40))) {
            return false;
        }
        // Adding a trailing '.' to both sides lets a host given with and without the final dot
        // match the same certificate name.
        if (!str.endsWith(ByteXorDecoder.decode(new byte[0], 114))) {
            str = str + '.';
        }
        if (!str2.endsWith(StringDecoder.decode(new byte[0], 197))) {
            str2 = str2 + '.';
        }
        if (!isPrintableAscii(str2)) {
            return false;
        }
        String lowerCase = str2.toLowerCase(Locale.US);
        if (!lowerCase.contains(ByteXorDecoder.decode(new byte[0], 197))) {
            return str.equals(lowerCase);
        }
        // The wildcard character (char 42) may appear only at index 0; indexOf from index 1
        // rejects any later one.
        if (!lowerCase.startsWith(StringDecoder.decode(new byte[0], 16)) || lowerCase.indexOf(42, 1) != -1) {
            return false;
        }
        if (str.length() < lowerCase.length()) {
            return false;
        }
        if (ByteXorDecoder.decode(new byte[0], 203).equals(lowerCase)) {
            return false;
        }
        // In strict mode, the text from index 2 up to the trailing character must contain a '.'
        // (char 46). For a 6-character name, substring(2, 5) checks 3 characters, and a '.' must
        // be among them.
        if (this.strictWildcardMatching && lowerCase.substring(2, lowerCase.length() - 1).indexOf(46) < 0) {
            return false;
        }
        // Dropping the first character leaves the part the host must end with.
        String substring = lowerCase.substring(1);
        if (!str.endsWith(substring)) {
            return false;
        }
        // The host part in front of that suffix must hold no '.', so the wildcard covers exactly
        // one label. For example, with a 16-character host and a 13-character suffix, indexes 2
        // down to 0 are searched, and a '.' found there rejects the match.
        int length = str.length() - substring.length();
        return length <= 0 || str.lastIndexOf(46, length + (-1)) == -1;
    }

    /**
     * An empty string passes. Any character at or below space, or at or above 127, fails.
     */
    public static boolean isPrintableAscii(String str) {
        if (str == null) {
            return false;
        }
        char[] charArray = str.toCharArray();
        int length = charArray.length;
        for (int i = 0; i < length; i++) {
            if (charArray[i] <= ' ' || charArray[i] >= 127) {
                return false;
            }
        }
        return true;
    }
}
