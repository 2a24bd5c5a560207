/*
 * Bundles a Rainbow public key as a document length plus three arrays p1, p2 and p3. The
 * constructor takes docLength first, then p1, p2, p3. All arrays are stored and handed back as
 * given, without copying or validation.
 */
package crypto.pqc.spec;

import java.security.spec.KeySpec;

public class RainbowPublicKeySpec
    implements KeySpec
{
    private short[][] p1, p2;
    private short[] p3;
    private int docLength;

    public RainbowPublicKeySpec(int docLength, short[][] p1, short[][] p2, short[] p3)
    {
        this.docLength = docLength;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
    }

    /**
     * @return the p1
     */
    public short[][] getP1()
    {
        return p1;
    }

    /**
     * @return the p3
     */
    public short[] getP3()
    {
        return p3;
    }

    /**
     * @return the p2
     */
    public short[][] getP2()
    {
        return p2;
    }

    /**
     * @return the docLength
     */
    public int getDocLength()
    {
        return docLength;
    }

}
