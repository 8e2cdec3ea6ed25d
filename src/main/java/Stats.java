/*
 * Computes information-content statistics over sequences of base codes 0 to 3. calculateDerived
 * stores Rfreq and the expected small-sample entropy E_Hnb into Param, and Rsequence reads that
 * E_Hnb, so calculateDerived must run first.
 */
import java.util.Arrays;

class Stats {

    private static final double Hg = 2.0; // log2(4)
    // Expected sample entropy for sample sizes below the table length
    private static final double[] E_Hnb_50 = {
        0, 0, 0.75, 1.1109, 1.32399, 1.46291, 1.55923, 1.629, 1.68129,
        1.72155, 1.75328, 1.77879, 1.79966, 1.81699, 1.83159, 1.84403, 1.85475, 1.86408, 1.87227, 1.87952,
        1.88598, 1.89177, 1.89699, 1.90172, 1.90604, 1.90998, 1.91361, 1.91695, 1.92003, 1.9229,
        1.92557, 1.92805, 1.93038, 1.93256, 1.9346, 1.93652, 1.93834, 1.94005, 1.94167, 1.94321,
        1.94466, 1.94604, 1.94736, 1.94861, 1.9498, 1.95094, 1.95203, 1.95307, 1.95407, 1.95503, 1.95594};

    public static void calculateDerived(Param p) {
        // Casting before dividing keeps the fraction, so 64 and 16 give log2(4) = 2.0.
        p.Rfreq = log2((double) p.getInt(3) / p.getInt(4));
        computeSamplingInfo(p);
    }

    private static void computeSamplingInfo(Param p) {
        int x = p.getInt(4);
        // The table covers sample sizes 0 to 50, and larger sizes use the approximation.
        if (x < E_Hnb_50.length) {
            p.E_Hnb = E_Hnb_50[x];
        } else {
            p.E_Hnb = computeAE_Hnb(x);
        }
    }

    // Approximate expected entropy for larger sample sizes
    private static double computeAE_Hnb(int x) {
        // For example, x = 100 gives 2 - 3/(2*0.693*100), which is about 1.978.
        return Hg - 3.0 / (2.0 * LN2 * x);
    }


    public static double Rsequence(Param p, final int positions[], final byte[] readseq) {
        final int windowSize = p.getInt(5);
        final int statistics = positions.length;
        double d = 0.0;
        final int x[] = new int[4];

        for (int col = 0; col < windowSize; ++col) {
            Arrays.fill(x, 0);

            for (int i = 0; i < statistics; ++i) {
                // Every byte must be 0 to 3, and positions[i]+col must stay inside readseq.
                ++x[readseq[positions[i] + col]];
            }

            double h = 0.0;

            for (int bas = 0; bas <= 3; ++bas) {
                // Zero counts are skipped because 0*log2(0) would give NaN.
                if (x[bas] > 0) {
                    final double pbas = (double) x[bas] / statistics;
                    h -= pbas * log2(pbas);
                }
            }

            d += p.E_Hnb - h;
        }

        return d;
    }


    private static final double LN2 = Math.log(2);

    public static double log2(double d) {
        return Math.log(d) / LN2;
    }
}
