/*
 * Pairs an object identifier with a byte string and encodes the pair as a DER SEQUENCE of the OID
 * followed by an OCTET STRING. getInstance parses that form back through the private sequence
 * constructor. Bytes are copied on the way in and on the way out.
 */
package crypto.asn1;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Object;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.util.Arrays;

public class IdentifiedOctets
        extends ASN1Object
{
    private final ASN1ObjectIdentifier identifier;
    private final ASN1OctetString data;

    public IdentifiedOctets(ASN1ObjectIdentifier identifier, byte[] data){
        this.identifier = identifier;
        // The input array is cloned, so later changes the caller makes to its own array do not
        // alter this value.
        this.data = new DEROctetString(Arrays.clone(data));
    }

    //변환
    public static IdentifiedOctets getInstance(Object o)
    {
        if (o instanceof IdentifiedOctets)
        {
            return (IdentifiedOctets)o;
        }
        else if (o != null)
        {
            // Any other non-null input is parsed as a sequence; input that is not a sequence makes
            // ASN1Sequence.getInstance throw.
            return new IdentifiedOctets(ASN1Sequence.getInstance(o));
        }

        return null;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(identifier);
        v.add(data);
        return new DERSequence(v);
    }

    public ASN1ObjectIdentifier getIdentifier()
    {
        return identifier;
    }

    public byte[] getData()
    {
        // Returns a copy, so callers cannot change the stored octets.
        return Arrays.clone(data.getOctets());
    }

    private IdentifiedOctets(ASN1Sequence s) {
        this.identifier = ASN1ObjectIdentifier.getInstance(s.getObjectAt(0));
        // Element order must match toASN1Primitive: the identifier at index 0, the data at index
        // 1. Only these two elements are read.
        this.data = ASN1OctetString.getInstance(s.getObjectAt(1));
    }
}
