package viewport;

/** Where a view sits in its viewport (no member is called). */
public interface ViewportInfo {
}
