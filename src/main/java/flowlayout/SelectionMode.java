package flowlayout;

/**
 * Defines how items can be selected.
 */
public enum SelectionMode {
    /**
     * Declaration order fixes ordinal() and values(), so reordering changes both.
     */
    SINGLE,

    MULTI,

    REQUIRED,

    NONE
}
