/* Stand-in for the shared model of the client and its server (the server cannot be had here). */
package de.vw.exam.shared.ws1.base;

public class OperationImplementationTO extends OperationTO {
}
