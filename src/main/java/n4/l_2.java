package n4;

public enum l_2 {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;

    /**
     * Built once when the class loads, from values() in declaration order: PUBLIC, PROTECTED,
     * INTERNAL, PRIVATE.
     */
    private static final z3.a_2 f = z3.b_2.a(values());
}
