package flowlayout;

/**
 * Styleable attribute ids, used to read the indices of a TypedArray.
 */
public abstract class FlowLayoutStyleables {

    /**
     * Must stay in ascending order, as obtainStyledAttributes expects; an attribute's index in the
     * TypedArray is its position here.
     */
    public static final int[] FLOW_LAYOUT_ATTRS = {
            2130968621, 2130968969, 2130968970, 2130968971,
            2130969123, 2130969227, 2130969399, 2130969595,
            2130969596, 2130969599, 2130969600, 2130969789,
            2130969890, 2130969898
    };

}
