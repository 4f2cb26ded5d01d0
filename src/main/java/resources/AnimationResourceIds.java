package resources;

import com.garreno.teltalio.R;

/** The slide animations of the meter screens' fragment changes. */
public abstract class AnimationResourceIds {
    public static final int enter_from_right = R.anim.enter_from_right;
    public static final int exit_to_left = R.anim.exit_to_left;
    public static final int enter_from_left = R.anim.enter_from_left;
    public static final int exit_to_right = R.anim.exit_to_right;
}
