/* Stand-in for the shared model of the client and its server (the server cannot be had here). */
package de.vw.exam.shared.ws1.basetypes;

public enum ElementKind {
    TEST_FLOW,
    OPERATION_DECLARATION,
    OPERATION_IMPLEMENTATION,
    ARTIFICIAL_OPERATION,
    SIGNAL
}
