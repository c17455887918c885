/*
 * Maps each FilterType to the thumbnail drawable, name string and label color resources that
 * FilterAdapter shows for it. The three switches run in parallel, and any type without a case
 * falls back to NONE's resources, so a new filter needs a case in every method to get its own
 * look. Switching on a null enum throws NullPointerException, so callers must pass a non-null
 * type.
 */
package melratro.vison.com.ceshi.helper;

import com.valdelix.baselibrary.egl.filter.type.FilterType;

import melratro.vison.com.ceshi.R;

public class FilterTypeHelper {

    /**
     * Returns a drawable resource id for the thumbnail; unlisted types get the original thumbnail.
     */
    public static int FilterType2Thumb(FilterType type) {
        switch (type) {
            case NONE:
                return R.drawable.filter_thumb_original;
            case SUNSET:
                return R.drawable.filter_thumb_sunset;
            case COOL:
                return R.drawable.filter_thumb_cool;
            case EVERGREEN:
                return R.drawable.filter_thumb_evergreen;
            case FAIRYTALE:
                return R.drawable.filter_thumb_fairytale;
            case ROMANCE:
                return R.drawable.filter_thumb_romance;
            case ANTIQUE:
                return R.drawable.filter_thumb_antique;
            case NOSTALGIA:
                return R.drawable.filter_thumb_nostalgia;
            case CALM:
                return R.drawable.filter_thumb_calm;
            case LATTE:
                return R.drawable.filter_thumb_latte;
            case SKETCH:
                return R.drawable.filter_thumb_sketch;
            default:
                return R.drawable.filter_thumb_original;
        }
    }

    /**
     * Returns a string resource id, which FilterAdapter passes to setText.
     */
    public static int FilterType2Name(FilterType type) {
        switch (type) {
            case NONE:
                return R.string.filter_none;
            case SUNSET:
                return R.string.filter_sunset;
            case COOL:
                return R.string.filter_cool;
            case EVERGREEN:
                return R.string.filter_evergreen;
            case FAIRYTALE:
                return R.string.filter_fairytale;
            case ROMANCE:
                return R.string.filter_romance;
            case ANTIQUE:
                return R.string.filter_antique;
            case NOSTALGIA:
                return R.string.filter_nostalgia;
            case CALM:
                return R.string.filter_calm;
            case LATTE:
                return R.string.filter_latte;
            case SKETCH:
                return R.string.filter_sketch;
            default:
                return R.string.filter_none;
        }
    }

    /**
     * Returns a color resource id, not a color value; callers resolve it with getColor. SKETCH has
     * no case here, so it takes the default grey.
     */
    public static int FilterType2Color(FilterType type) {
        switch (type) {
            case NONE:
                return R.color.filter_color_grey_light;
            case SUNSET:
                return R.color.filter_color_brown_light;
            case COOL:
                return R.color.filter_color_blue_dark;
            case EVERGREEN:
                return R.color.filter_color_blue_dark_dark;
            case FAIRYTALE:
                return R.color.filter_color_blue;
            case ROMANCE:
                return R.color.filter_color_green_dark;
            // ROMANCE, ANTIQUE and NOSTALGIA share one green, so their labels look the same.
            case ANTIQUE:
                return R.color.filter_color_green_dark;
            case NOSTALGIA:
                return R.color.filter_color_green_dark;
            case CALM:
                // CALM and LATTE share the same brown.
                return R.color.filter_color_brown;
            case LATTE:
                return R.color.filter_color_brown;
            default:
                return R.color.filter_color_grey_light;
        }
    }
}
