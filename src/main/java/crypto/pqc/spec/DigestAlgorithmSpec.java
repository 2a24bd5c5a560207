/*
 * Carries a digest size and a digest name as algorithm parameters. The four name constants are
 * ready-made values for the name. The constructor accepts any name and any size without checking
 * them.
 */
package crypto.pqc.spec;

import java.security.spec.AlgorithmParameterSpec;

public class DigestAlgorithmSpec
    implements AlgorithmParameterSpec
{
    public static final String SHAKE128_NAME = "SHAKE128";
    public static final String SHAKE256_NAME = "SHAKE256";
    public static final String SHA256_NAME = "SHA256";
    public static final String SHA512_NAME = "SHA512";

    private final int digestSize;
    private final String digestName;

    public DigestAlgorithmSpec(int digestSize, String digestName)
    {
        this.digestSize = digestSize;
        this.digestName = digestName;
    }

    public int getDigestSize()
    {
        return digestSize;
    }

    public String getDigestName()
    {
        return digestName;
    }
}
