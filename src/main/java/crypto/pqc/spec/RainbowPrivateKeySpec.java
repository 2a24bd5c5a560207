/*
 * Bundles the arrays a1, b1, a2, b2 and vi together with Layer objects as a KeySpec. The
 * constructor takes them in the order a1, b1, a2, b2, vi, layers, which is not the order the
 * fields are declared in. Every array is stored and returned as given, with no copy or check, so
 * the caller and the spec share them.
 */
package crypto.pqc.spec;

import java.security.spec.KeySpec;

import org.spongycastle.pqc.crypto.rainbow.Layer;

public class RainbowPrivateKeySpec
    implements KeySpec
{
    private short[][] a1, a2;
    private short[] b1, b2;
    private int[] vi;

    private Layer[] layers;


    public RainbowPrivateKeySpec(short[][] a1, short[] b1, short[][] a2, short[] b2, int[] vi,
                                 Layer[] layers)
    {
        this.a1 = a1;
        this.b1 = b1;
        this.a2 = a2;
        this.b2 = b2;
        this.vi = vi;
        this.layers = layers;
    }

    public short[] getB1()
    {
        return b1;
    }

    public short[] getB2()
    {
        return b2;
    }

    public short[][] getA1()
    {
        return a1;
    }

    public short[][] getA2()
    {
        return a2;
    }

    public Layer[] getLayers()
    {
        return layers;
    }

    public int[] getVi()
    {
        return vi;
    }
}
