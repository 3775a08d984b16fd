/*
 * Supplies the fixed catalogue of filter entries through one lazily created provider. getInstance
 * creates the provider on its first call. getFilters builds the catalogue anew each time: one
 * NORMAL entry followed by 45 ACV entries, each ACV type paired with the raw resource of the same
 * name. Each entry carries a type that FilterFactory turns into a filter.
 */
package lanrotra.dslrcamera.editor.filters;

import java.util.ArrayList;
import java.util.List;

import lanrotra.dslrcamera.R;
import lanrotra.dslrcamera.editor.FilterFactory;

public class FilterProvider {
    /**
     * Created on the first getInstance call and returned from this static field afterwards.
     */
    private static FilterProvider instance;

    private FilterProvider() {
    }

    /**
     * Checks for null once without locking and again inside the class lock, so two threads racing
     * on the first call still create only one provider, and later calls skip the lock.
     */
    public static FilterProvider getInstance() {
        if (instance == null) {
            synchronized (FilterProvider.class) {
                if (instance == null) {
                    instance = new FilterProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a new list on every call, so a caller may reorder or trim its copy without affecting
     * other callers. Ids run from "1" to "46" in list order, so an entry's id is its index plus
     * one, and every variant is 0.
     */
    public List<FilterItem> getFilters() {
        List<FilterItem> list = new ArrayList<>();
        // NORMAL comes first, so position 0 is the NORMAL entry. Its resource id is the same
        // afterglow resource as entry "2", so resId alone does not tell those two apart.
        list.add(new FilterItem("1", FilterFactory.FilterType.NORMAL, 0, R.raw.afterglow));
        // From here on, each ACV type is paired with the raw resource of the same name.
        list.add(new FilterItem("2", FilterFactory.FilterType.ACV_afterglow, 0, R.raw.afterglow));
        list.add(new FilterItem("3", FilterFactory.FilterType.ACV_alice_in_wonderland, 0, R.raw.alice_in_wonderland));
        list.add(new FilterItem("4", FilterFactory.FilterType.ACV_ambers, 0, R.raw.ambers));
        list.add(new FilterItem("5", FilterFactory.FilterType.ACV_august_march, 0, R.raw.august_march));
        list.add(new FilterItem("6", FilterFactory.FilterType.ACV_aurora, 0, R.raw.aurora));
        list.add(new FilterItem("7", FilterFactory.FilterType.ACV_blood_orange, 0, R.raw.blood_orange));
        list.add(new FilterItem("8", FilterFactory.FilterType.ACV_blue_poppies, 0, R.raw.blue_poppies));
        list.add(new FilterItem("9", FilterFactory.FilterType.ACV_carousel, 0, R.raw.carousel));
        list.add(new FilterItem("10", FilterFactory.FilterType.ACV_cold_desert, 0, R.raw.cold_desert));
        list.add(new FilterItem("11", FilterFactory.FilterType.ACV_cold_heart, 0, R.raw.cold_heart));
        list.add(new FilterItem("12", FilterFactory.FilterType.ACV_digital_film, 0, R.raw.digital_film));
        list.add(new FilterItem("13", FilterFactory.FilterType.ACV_documentary, 0, R.raw.documentary));
        list.add(new FilterItem("14", FilterFactory.FilterType.ACV_electric, 0, R.raw.electric));
        list.add(new FilterItem("15", FilterFactory.FilterType.ACV_ghosts_in_your_head, 0, R.raw.ghosts_in_your_head));
        list.add(new FilterItem("16", FilterFactory.FilterType.ACV_good_luck_charm, 0, R.raw.good_luck_charm));
        list.add(new FilterItem("17", FilterFactory.FilterType.ACV_green_envy, 0, R.raw.green_envy));
        list.add(new FilterItem("18", FilterFactory.FilterType.ACV_humming_bees, 0, R.raw.humming_bees));
        list.add(new FilterItem("19", FilterFactory.FilterType.ACV_hummingbirds, 0, R.raw.hummingbirds));
        list.add(new FilterItem("20", FilterFactory.FilterType.ACV_kiss_kiss, 0, R.raw.kiss_kiss));
        list.add(new FilterItem("21", FilterFactory.FilterType.ACV_left_hand_blues, 0, R.raw.left_hand_blues));
        list.add(new FilterItem("22", FilterFactory.FilterType.ACV_light_parades, 0, R.raw.light_parades));
        list.add(new FilterItem("23", FilterFactory.FilterType.ACV_lullabye, 0, R.raw.lullabye));
        list.add(new FilterItem("24", FilterFactory.FilterType.ACV_midnight_hour, 0, R.raw.midnight_hour));
        list.add(new FilterItem("25", FilterFactory.FilterType.ACV_moth_wings, 0, R.raw.moth_wings));
        list.add(new FilterItem("26", FilterFactory.FilterType.ACV_old_postcards, 0, R.raw.old_postcards));
        list.add(new FilterItem("27", FilterFactory.FilterType.ACV_old_postcards_ii, 0, R.raw.old_postcards_ii));
        list.add(new FilterItem("28", FilterFactory.FilterType.ACV_peacock_feathers, 0, R.raw.peacock_feathers));
        list.add(new FilterItem("29", FilterFactory.FilterType.ACV_pistol, 0, R.raw.pistol));
        list.add(new FilterItem("30", FilterFactory.FilterType.ACV_ragdoll, 0, R.raw.ragdoll));
        list.add(new FilterItem("31", FilterFactory.FilterType.ACV_rivers_and_rain, 0, R.raw.rivers_and_rain));
        list.add(new FilterItem("32", FilterFactory.FilterType.ACV_rose_thorns_one, 0, R.raw.rose_thorns_one));
        list.add(new FilterItem("33", FilterFactory.FilterType.ACV_rose_thorns_two, 0, R.raw.rose_thorns_two));
        list.add(new FilterItem("34", FilterFactory.FilterType.ACV_set_you_free, 0, R.raw.set_you_free));
        list.add(new FilterItem("35", FilterFactory.FilterType.ACV_snow_white, 0, R.raw.snow_white));
        list.add(new FilterItem("36", FilterFactory.FilterType.ACV_sparks, 0, R.raw.sparks));
        list.add(new FilterItem("37", FilterFactory.FilterType.ACV_toes_in_the_ocean, 0, R.raw.toes_in_the_ocean));
        list.add(new FilterItem("38", FilterFactory.FilterType.ACV_twin_lungs, 0, R.raw.twin_lungs));
        list.add(new FilterItem("39", FilterFactory.FilterType.ACV_tz_curves_s, 0, R.raw.tz_curves_s));
        list.add(new FilterItem("40", FilterFactory.FilterType.ACV_wild_at_heart, 0, R.raw.wild_at_heart));
        list.add(new FilterItem("41", FilterFactory.FilterType.ACV_window_warmth, 0, R.raw.window_warmth));
        list.add(new FilterItem("42", FilterFactory.FilterType.ACV_daisyspell, 0, R.raw.daisyspell));
        list.add(new FilterItem("43", FilterFactory.FilterType.ACV_goldvase, 0, R.raw.goldvase));
        list.add(new FilterItem("44", FilterFactory.FilterType.ACV_lemonpell, 0, R.raw.lemonpell));
        list.add(new FilterItem("45", FilterFactory.FilterType.ACV_oldpoppy, 0, R.raw.oldpoppy));
        list.add(new FilterItem("46", FilterFactory.FilterType.ACV_ivorybow, 0, R.raw.ivorybow));
        // The list holds 46 entries, in the order added above.
        return list;
    }
}
