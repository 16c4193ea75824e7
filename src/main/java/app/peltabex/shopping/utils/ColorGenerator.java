package app.peltabex.shopping.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Picks a colour from a fixed palette. The same key always gets the same colour, so an item keeps
 * its colour across list refreshes.
 */
public class ColorGenerator {

    /**
     * Material Design 500 shades dark enough to carry white text.
     */
    public static final ColorGenerator MATERIAL = new ColorGenerator(Arrays.asList(
            0xFFF44336, // red
            0xFFE91E63, // pink
            0xFF9C27B0, // purple
            0xFF673AB7, // deep purple
            0xFF3F51B5, // indigo
            0xFF2196F3, // blue
            0xFF03A9F4, // light blue
            0xFF00BCD4, // cyan
            0xFF009688, // teal
            0xFF4CAF50, // green
            0xFF8BC34A, // light green
            0xFFFF9800, // orange
            0xFFFF5722, // deep orange
            0xFF795548, // brown
            0xFF607D8B  // blue grey
    ));

    private final List<Integer> colors;

    private ColorGenerator(List<Integer> colors) {
        this.colors = colors;
    }

    /**
     * The colour is chosen from the key's hash, e.g. every "Kothrud" row gets the same colour.
     */
    public int getColor(String key) {
        // Masking the sign bit keeps the index non-negative for every hash, Integer.MIN_VALUE too.
        return colors.get((key.hashCode() & 0x7FFFFFFF) % colors.size());
    }
}
