/*
 * Builds an i_2 value from raw encoded bytes, an s1, a y_2, a certificate or a public key. The
 * certificate and key paths go through the static helpers w and x. Each helper assembles an i_2,
 * takes its c() result as a u_2 and passes that to the superclass constructor. Any failure in a
 * helper becomes the checked exception its constructor declares.
 */
package org.spongycastle.x509.a0;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;

import org.spongycastle.asn1.q_2;
import org.spongycastle.asn1.u_2;
import org.spongycastle.asn1.x509.b0;
import org.spongycastle.asn1.x509.b1;
import org.spongycastle.asn1.x509.c0;
import org.spongycastle.asn1.x509.i_2;
import org.spongycastle.asn1.x509.s1;
import org.spongycastle.asn1.x509.y_2;
import org.spongycastle.jce.g_2;

public class a
    extends i_2
{

    private static u_2 w(
        X509Certificate cert) throws CertificateParsingException
    {
        try
        {
            i_2 seq;

            // Certificates other than version 3 skip the extension lookup; they are built from the
            // encoded public key plus issuer and serial. Version 3 certificates use the extension
            // value when it is present.
            if (cert.getVersion() != 3)
            {
                b0 name = new b0(g_2.b(cert));

                c0 issuer = new c0(name);
                BigInteger serial = cert.getSerialNumber();

                seq = new i_2(b1.q(cert.getPublicKey().getEncoded()), issuer, serial);
            }
            else
            {
                b0 name = new b0(g_2.b(cert));

                c0 issuer = new c0(name);
                BigInteger serial = cert.getSerialNumber();

                // getExtensionValue returns null when the certificate lacks the y_2.q extension,
                // which sends control to the public-key fallback below. Otherwise b.a unwraps the
                // value and its z() bytes are used.
                byte[] idBytes = cert.getExtensionValue(y_2.q.B());
                if (idBytes != null)
                {
                    q_2 keyId = (q_2) b.a(idBytes);
                    seq = new i_2(keyId.z(), issuer, serial);
                }
                else
                {
                    seq = new i_2(b1.q(cert.getPublicKey().getEncoded()), issuer, serial);
                }
            }

            return (u_2) seq.c();
        }
        catch (Exception e)
        {
            // Every failure, including a failed cast of b.a's result, becomes
            // CertificateParsingException carrying only the original exception's text.
            throw new CertificateParsingException("Exception extracting certificate details: " + e.toString());
        }
    }

    private static u_2 x(
        PublicKey pubKey) throws InvalidKeyException
    {
        try
        {
            b1 si = b1.q(pubKey.getEncoded());

            return (u_2) new i_2(si).c();
        }
        catch (Exception e)
        {
            throw new InvalidKeyException("can't process key: " + e);
        }
    }

    public a(byte[] bytes) throws IOException
    {
        super((u_2) b.a(bytes));
    }

    public a(
        s1 issuerSerial)
    {
        super((u_2) issuerSerial.b());
    }

    public a(
        y_2 principal)
    {
        super((u_2) principal.t());
    }

    /**
     * Constructs an instance from a certificate.
     *  @param cert The certificate.
     * @throws CertificateParsingException if there is a problem parsing/processing the cert.
     */
    public a(X509Certificate cert) throws CertificateParsingException
    {
        super(w(cert));
    }

    /**
     * Constructs an instance from a PublicKey.
     * @param pubKey the PublicKey.
     * @throws InvalidKeyException if there is a problem parsing the PublicKey.
     */
    public a(PublicKey pubKey) throws InvalidKeyException
    {
        super(x(pubKey));
    }
}
