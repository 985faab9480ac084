/*
 * Lets a lectern carry one LecternLabels.Label, which is read and replaced through these two
 * methods.
 */
package net.veltelin;

import org.jspecify.annotations.Nullable;

/** Access to the label stored on a lectern. */
public interface VltLecternState {
    /** The label carried by this lectern. */
    LecternLabels.@Nullable Label vlt$label();

    void vlt$setLabel(LecternLabels.@Nullable Label label);
}
