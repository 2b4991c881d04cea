/* Stand-in for the shared model of the client and its server (the server cannot be had here). */
package de.vw.exam.shared.ws1.types;

public enum FunctionalRight {
    OPEN_SEQUENCE_DIAGRAM,
    OPEN_ACTIVITY_DIAGRAM,
    OPEN_PYTHON_BODY
}
