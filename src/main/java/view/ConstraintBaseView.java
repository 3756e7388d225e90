/*
 * Abstract ConstraintLayout host, built with a null context and null attributes.
 */
package view;

import widget.ConstraintHost;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class ConstraintBaseView extends ConstraintLayout implements ConstraintHost {
    public static final int DEFAULT_STATE = 0;

    protected ConstraintBaseView() {
        super(null, null);
    }
}
