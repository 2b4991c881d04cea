/* Stand-in for the client's functional-rights service type (another plug-in of the client). */
package de.vw.exam.client.utilities.util.functionalrights;

import de.vw.exam.shared.ws1.types.FunctionalRight;

/**
 * Tells which functional rights the signed-in user has.
 */
public interface IFunctionalRightsService {

    boolean hasFunctionalRight(FunctionalRight right);
}
