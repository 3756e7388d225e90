package flowlayout;

/**
 * Horizontal alignment of the children within a FlowLayout.
 */
public enum Gravity {

    /**
     * Declaration order fixes ordinal() and values(), so reordering changes both.
     */
    LEFT,

    RIGHT,

    CENTER,

    STAGGERED
}
