/*
 * Builds a tree of object identifiers by appending arcs with branch. BASE_OID plus "1.1" gives
 * 0.4.0.127.0.7.1.1, and "4.1" more gives 0.4.0.127.0.7.1.1.4.1. Each leaf adds one final arc, so
 * LEAF_SIX_OID is 0.4.0.127.0.7.1.1.4.1.6.
 */
package crypto.oid;

import org.spongycastle.asn1.ASN1ObjectIdentifier;

public interface ObjectIdentifiers {

    ASN1ObjectIdentifier BASE_OID = new ASN1ObjectIdentifier("0.4.0.127.0.7");
    ASN1ObjectIdentifier ROOT_BRANCH_OID = BASE_OID.branch("1.1");
    ASN1ObjectIdentifier CATEGORY_OID = ROOT_BRANCH_OID.branch("4.1");

    ASN1ObjectIdentifier LEAF_ONE_OID = CATEGORY_OID.branch("1");
    ASN1ObjectIdentifier LEAF_TWO_OID = CATEGORY_OID.branch("2");
    ASN1ObjectIdentifier LEAF_THREE_OID = CATEGORY_OID.branch("3");
    ASN1ObjectIdentifier LEAF_FOUR_OID = CATEGORY_OID.branch("4");
    ASN1ObjectIdentifier LEAF_FIVE_OID = CATEGORY_OID.branch("5");
    ASN1ObjectIdentifier LEAF_SIX_OID = CATEGORY_OID.branch("6");
}
