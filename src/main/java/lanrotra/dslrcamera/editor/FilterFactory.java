/*
 * Builds the GPUImage filter for one filter-strip entry. NORMAL gives a plain GPUImageFilter,
 * which leaves pixels unchanged; any other type gives a tone-curve filter read at run time from a
 * raw resource looked up by name. Each enum name must therefore match a raw resource once its
 * four-character prefix is dropped.
 */
package lanrotra.dslrcamera.editor;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/**
 * Builds the filter for each entry of the filter strip.
 */
public class FilterFactory {

    /**
     * NORMAL leaves the image as it is; each ACV_ type is the tone curve in the raw resource named
     * after what follows the ACV_ prefix.
     */
    public enum FilterType {
        /**
         * The text after ACV_ must equal a raw resource name exactly, case included, for the
         * lookup in createFilter to find it.
         */
        NORMAL, ACV_afterglow, ACV_alice_in_wonderland, ACV_ambers, ACV_august_march, ACV_aurora,
        ACV_blood_orange, ACV_blue_poppies, ACV_carousel, ACV_cold_desert, ACV_cold_heart,
        ACV_digital_film, ACV_documentary, ACV_electric, ACV_ghosts_in_your_head,
        ACV_good_luck_charm, ACV_green_envy, ACV_humming_bees, ACV_hummingbirds, ACV_kiss_kiss,
        ACV_left_hand_blues, ACV_light_parades, ACV_lullabye, ACV_midnight_hour, ACV_moth_wings,
        ACV_old_postcards, ACV_old_postcards_ii, ACV_peacock_feathers, ACV_pistol, ACV_ragdoll,
        ACV_rivers_and_rain, ACV_rose_thorns_one, ACV_rose_thorns_two, ACV_set_you_free,
        ACV_snow_white, ACV_sparks, ACV_toes_in_the_ocean, ACV_twin_lungs, ACV_tz_curves_s,
        ACV_wild_at_heart, ACV_window_warmth, ACV_daisyspell, ACV_goldvase, ACV_lemonpell,
        ACV_oldpoppy, ACV_ivorybow
    }

    public static GPUImageFilter createFilter(Context context, FilterType type) {
        if (type == FilterType.NORMAL) {
            return new GPUImageFilter();
        }
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        Resources resources = context.getResources();
        // substring(4) drops "ACV_", so ACV_ambers is looked up as the raw resource "ambers" in
        // this app's package.
        int id = resources.getIdentifier(type.name().substring(4), "raw", context.getPackageName());
        // try-with-resources closes the raw stream once the curve file has been parsed.
        try (InputStream input = resources.openRawResource(id)) {
            filter.setFromCurveFileInputStream(input);
        } catch (IOException e) {
            // A read error is only printed, and the filter is still returned without the curve
            // fully applied.
            e.printStackTrace();
        }
        return filter;
    }
}
