/*
 * Holds five ASN.1 object identifiers as interface fields, which Java makes implicitly public,
 * static and final, so each is built once when the interface initializes.
 */
package app.crypto.oids;

import org.spongycastle.asn1.ASN1ObjectIdentifier;

public interface OidConstants {
    ASN1ObjectIdentifier oidPolicy4 = new ASN1ObjectIdentifier("1.2.410.200004.1.4");

    ASN1ObjectIdentifier oidPolicy7 = new ASN1ObjectIdentifier("1.2.410.200004.1.7");

    ASN1ObjectIdentifier oidPolicy15 = new ASN1ObjectIdentifier("1.2.410.200004.1.15");

    ASN1ObjectIdentifier oidCertificateType = new ASN1ObjectIdentifier("1.2.410.200004.7.1.1.1");

    ASN1ObjectIdentifier oidSigningCertificate = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.0.24");
}
