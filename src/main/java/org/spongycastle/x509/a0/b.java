/*
 * Decodes certificate extension values. a strips the outer wrapping that getExtensionValue adds,
 * and b walks the resulting sequence into a list of two-element lists. c and d choose the
 * extension to read through s1.h and s1.g, and both share b for the decoding.
 */
package org.spongycastle.x509.a0;

import java.io.IOException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.spongycastle.asn1.b4.d;
import org.spongycastle.asn1.p_2;
import org.spongycastle.asn1.q_2;
import org.spongycastle.asn1.t_2;
import org.spongycastle.asn1.u_2;
import org.spongycastle.asn1.x509.b0;
import org.spongycastle.asn1.x509.s1;
import org.spongycastle.asn1.z_2;
import org.spongycastle.util.g_2;

public class b {

    public static t_2 a(byte[] encoded) throws IOException {
        // X509Certificate.getExtensionValue returns the extension content wrapped in a DER OCTET
        // STRING. So the bytes are parsed once, cast to q_2, and its z() contents are parsed
        // again.
        return t_2.r(((q_2)t_2.r(encoded)).z());
    }

    private static Collection b(final byte[] encoded) throws CertificateParsingException {
        // A certificate without the extension yields an empty, immutable list rather than an
        // exception.
        if ( encoded == null ) return Collections.EMPTY_LIST;

        try {

            final Collection altNames = new ArrayList();
            Enumeration genNames = u_2.x(a(encoded)).B();
            while (genNames.hasMoreElements()) {
                b0 generalName = b0.p(genNames.nextElement());
                // Each entry is a list of the tag number and the decoded name.
                List listItem = new ArrayList();
                listItem.add(g_2.c(generalName.i()));
                switch ( generalName.i() ) {

                case 0:
                case 3:
                case 5:
                    listItem.add(generalName.r().c());
                    break;
                case 1:
                case 2:
                case 6:
                    listItem.add(((z_2) generalName.r()).d());
                    break;
                case 4:
                    listItem.add(d.q(generalName.r()).toString());
                    break;
                case 7:
                    listItem.add(q_2.x(generalName.r()).z());
                    break;
                case 8:
                    listItem.add(p_2.C(generalName.r()).B());
                    break;
                default:
                    // An unknown tag aborts the whole collection. The catch below converts it,
                    // like any decoding error, into CertificateParsingException with only the
                    // message.
                    throw new IOException("Bad tag number: " + generalName.i());
                }
                altNames.add ( listItem );
            }

            // The outer collection is unmodifiable, but each inner list is a plain ArrayList.
            return Collections.unmodifiableCollection(altNames);
        } catch ( Exception e ) {

            throw new CertificateParsingException ( e.getMessage() );
        }
    }

    public static Collection c ( X509Certificate cert ) throws CertificateParsingException {
        return b(cert.getExtensionValue(s1.h.B()));
    }

    public static Collection d ( X509Certificate cert ) throws CertificateParsingException {
        return b(cert.getExtensionValue(s1.g.B()));
    }
}
