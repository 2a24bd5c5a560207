/*
 * Holds the Rainbow layer boundaries v1 < v2 < ... and derives the layer count and variable span
 * from them. A supplied array is checked by validate; the default array is used without that
 * check.
 */
package crypto.pqc.spec;

import java.security.spec.AlgorithmParameterSpec;

import org.spongycastle.util.Arrays;

public class RainbowParameterSpec
    implements AlgorithmParameterSpec
{

    /**
     * With these defaults there are 4 layers (5 boundaries minus one), and the variable span is 33
     * - 6 = 27.
     */
    private static final int[] DEFAULT_LAYERS = new int[]{ 6, 12, 17, 22, 33 };

    private int[] layers;


    public RainbowParameterSpec()
    {
        this.layers = DEFAULT_LAYERS;
    }

    public RainbowParameterSpec(int[] layers)
    {
        // The caller's array is kept without copying, so later changes to it show through;
        // getLayers, by contrast, returns a copy.
        this.layers = layers;
        this.validate();
    }

    /*
     * Check that the layers fulfill the criteria
     * v_i < v_(i+1). THE LAYERS HAS TO BE IN ORDER !!!!
     */
    private void validate()
    {
        if (layers == null)
        {
            throw new IllegalArgumentException("no layers defined.");
        }

        // At least two boundaries are needed, because n boundaries define n - 1 layers; an array
        // like {5} is rejected.
        if (layers.length <= 1)
        {
            throw new IllegalArgumentException("Rainbow needs at least 1 layer, such that v1 < v2.");
        }

        for (int i = 0; i < (layers.length - 1); i++)
        {
            // Equal neighbours are rejected too, so {3, 3, 7} fails as well as a descending pair.
            if (layers[i] >= layers[i + 1])
            {
                throw new IllegalArgumentException("v[i] has to be smaller than v[i+1]");
            }
        }

    }

    public int getVariableSpan()
    {
        return layers[layers.length - 1] - layers[0];
    }

    public int getLayerCount()
    {
        return layers.length - 1;
    }

    public int[] getLayers()
    {
        return Arrays.clone(layers);
    }
}
