/* Stand-in for the shared model of the client and its server (the server cannot be had here). */
package de.vw.exam.shared.ws1.devel;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.types.ElementVersionIdTO;

/**
 * Turns id strings into element version ids (see {@link IdUtil} for their form).
 */
public final class IdUtilTO {

    private IdUtilTO() {
    }

    public static ElementVersionIdTO asEVI(String id) {
        if (id != null && id.startsWith(IdUtil.EV_PREFIX)) {
            String[] parts = id.split(":");
            if (parts.length == 4) {
                return new ElementVersionIdTO(id, Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), true);
            }
        }
        return new ElementVersionIdTO(id, 0, 0, false);
    }

    public static ElementVersionIdTO asEVI(ModelElementTO element) {
        return asEVI(element.getId());
    }
}
