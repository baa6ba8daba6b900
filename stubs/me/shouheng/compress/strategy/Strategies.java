// Stand-in for me.shouheng.compress: the strategies on offer.
package me.shouheng.compress.strategy;

import me.shouheng.compress.strategy.compress.Compressor;

public final class Strategies {
    private Strategies() {
    }

    public static Compressor compressor() {
        return new Compressor();
    }
}
