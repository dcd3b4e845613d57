// Part of the small UpdateAppUtils stand-in (see update/UpdateAppUtils.java): told of a tap on one of
// the update dialog's buttons.
package listener;

public interface OnBtnClickListener {
    /** The answer is whether the tap was handled here; the stand-in ignores it. */
    boolean onClick();
}
