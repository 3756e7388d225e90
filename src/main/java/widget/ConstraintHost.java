package widget;

/** A view that lays out its children by constraints (no member is called). */
public interface ConstraintHost {
}
