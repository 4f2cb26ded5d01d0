/*
 * Gathers named int constants for color entries, most of them in dark and light pairs. Each field
 * is a static final int set from a literal, so Java treats it as a compile-time constant and
 * copies the number into every class that reads it. A changed value therefore reaches those
 * classes only when they are recompiled. Because the class is abstract, it is not instantiated
 * directly and serves only as a holder of constants.
 */
package app.resources;

public abstract class ColorIds {

    /**
     * Every dark and light pair has values one apart, with dark first, as here: 2131099648 for
     * dark and 2131099649 for light.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099648;

    public static final int abc_background_cache_hint_selector_material_light = 2131099649;

    public static final int abc_btn_colored_borderless_text_material = 2131099650;

    /**
     * Values rise with the names but are not contiguous: 2131099650 above is followed here by
     * 2131099652, so no field can be assumed to equal its predecessor plus one.
     */
    public static final int abc_color_highlight_material = 2131099652;

    public static final int abc_primary_text_disable_only_material_dark = 2131099657;

    public static final int abc_primary_text_disable_only_material_light = 2131099658;

    public static final int abc_primary_text_material_dark = 2131099659;

    public static final int abc_primary_text_material_light = 2131099660;

    /**
     * The four search_url_text entries take consecutive values, 2131099661 to 2131099664.
     */
    public static final int abc_search_url_text = 2131099661;

    public static final int abc_search_url_text_normal = 2131099662;

    public static final int abc_search_url_text_pressed = 2131099663;

    public static final int abc_search_url_text_selected = 2131099664;

    public static final int abc_secondary_text_material_dark = 2131099665;

    public static final int abc_secondary_text_material_light = 2131099666;

    /**
     * The six tint entries run consecutively from 2131099667 to 2131099672.
     */
    public static final int abc_tint_btn_checkable = 2131099667;

    public static final int abc_tint_default = 2131099668;

    public static final int abc_tint_edittext = 2131099669;

    public static final int abc_tint_seek_thumb = 2131099670;

    public static final int abc_tint_spinner = 2131099671;

    public static final int abc_tint_switch_track = 2131099672;

    public static final int accent_material_dark = 2131099675;

    public static final int accent_material_light = 2131099676;

    /**
     * av_color1 to av_color4 are 2131099685 to 2131099688, and av_color_bg follows at 2131099689.
     */
    public static final int av_color1 = 2131099685;

    public static final int av_color2 = 2131099686;

    public static final int av_color3 = 2131099687;

    public static final int av_color4 = 2131099688;

    public static final int av_color_bg = 2131099689;

    public static final int background_floating_material_dark = 2131099690;

    public static final int background_floating_material_light = 2131099691;

    public static final int background_material_dark = 2131099692;

    public static final int background_material_light = 2131099693;

    public static final int bright_foreground_disabled_material_dark = 2131099697;

    public static final int bright_foreground_disabled_material_light = 2131099698;

    public static final int bright_foreground_inverse_material_dark = 2131099699;

    public static final int bright_foreground_inverse_material_light = 2131099700;

    public static final int bright_foreground_material_dark = 2131099701;

    public static final int bright_foreground_material_light = 2131099702;

    public static final int button_material_dark = 2131099703;

    public static final int button_material_light = 2131099704;

    public static final int dim_foreground_disabled_material_dark = 2131099779;

    public static final int dim_foreground_disabled_material_light = 2131099780;

    public static final int dim_foreground_material_dark = 2131099781;

    public static final int dim_foreground_material_light = 2131099782;

    public static final int foreground_material_dark = 2131099786;

    public static final int foreground_material_light = 2131099787;

    public static final int highlighted_text_material_dark = 2131099792;

    public static final int highlighted_text_material_light = 2131099793;

    /**
     * A jump from 2131099793 to 2131100130 separates the highlighted text pair from the material
     * palette entries.
     */
    public static final int material_blue_grey_800 = 2131100130;

    public static final int material_blue_grey_900 = 2131100131;

    public static final int material_blue_grey_950 = 2131100132;

    public static final int material_deep_teal_200 = 2131100134;

    public static final int material_deep_teal_500 = 2131100135;

    public static final int material_grey_100 = 2131100202;

    public static final int material_grey_300 = 2131100203;

    /**
     * Names are ordered as text, so grey_50 at 2131100204 sits between grey_300 and grey_600
     * rather than first in the grey run.
     */
    public static final int material_grey_50 = 2131100204;

    public static final int material_grey_600 = 2131100205;

    public static final int material_grey_800 = 2131100206;

    public static final int material_grey_850 = 2131100207;

    public static final int material_grey_900 = 2131100208;

    /**
     * The primary dark and primary entries skip 2131100308 between them, while the two
     * primary_text pairs that follow are back to back from 2131100312 to 2131100315.
     */
    public static final int primary_dark_material_dark = 2131100306;

    public static final int primary_dark_material_light = 2131100307;

    public static final int primary_material_dark = 2131100309;

    public static final int primary_material_light = 2131100310;

    public static final int primary_text_default_material_dark = 2131100312;

    public static final int primary_text_default_material_light = 2131100313;

    public static final int primary_text_disabled_material_dark = 2131100314;

    public static final int primary_text_disabled_material_light = 2131100315;

    public static final int ripple_material_dark = 2131100320;

    public static final int ripple_material_light = 2131100321;

    public static final int secondary_text_default_material_dark = 2131100323;

    public static final int secondary_text_default_material_light = 2131100324;

    public static final int secondary_text_disabled_material_dark = 2131100325;

    public static final int secondary_text_disabled_material_light = 2131100326;

    /**
     * The three switch_thumb pairs fill 2131100331 to 2131100336 with no gap and end the list at
     * its highest value.
     */
    public static final int switch_thumb_disabled_material_dark = 2131100331;

    public static final int switch_thumb_disabled_material_light = 2131100332;

    public static final int switch_thumb_material_dark = 2131100333;

    public static final int switch_thumb_material_light = 2131100334;

    public static final int switch_thumb_normal_material_dark = 2131100335;

    public static final int switch_thumb_normal_material_light = 2131100336;

}
