package callbacks;

/** Callbacks of an action (no member is called). */
public interface ActionCallback {
}
