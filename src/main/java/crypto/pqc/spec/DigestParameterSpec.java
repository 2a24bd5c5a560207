/*
 * Holds only a digest name as algorithm parameters. The no-argument constructor picks
 * DEFAULT_DIGEST, and any other name is stored unchecked.
 */
package crypto.pqc.spec;

import java.security.spec.AlgorithmParameterSpec;

public class DigestParameterSpec
    implements AlgorithmParameterSpec
{
    public static final String DEFAULT_DIGEST = "SHA512-256";
    public static final String SHA3_256_DIGEST = "SHA3-256";
    
    private final String digestName;

    public DigestParameterSpec()
    {
        this(DEFAULT_DIGEST);
    }

    public DigestParameterSpec(String digestName)
    {
        this.digestName = digestName;
    }

    public String getDigestName()
    {
        return digestName;
    }
}
