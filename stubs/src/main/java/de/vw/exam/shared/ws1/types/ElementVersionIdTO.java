/* Stand-in for the shared model of the client and its server (the server cannot be had here). */
package de.vw.exam.shared.ws1.types;

/**
 * An element id with the branch and version it names; see IdUtilTO for the id strings.
 */
public class ElementVersionIdTO {

    private final String id;
    private final int branchId;
    private final int versionId;
    private final boolean versioned;

    public ElementVersionIdTO(String id, int branchId, int versionId, boolean versioned) {
        this.id = id;
        this.branchId = branchId;
        this.versionId = versionId;
        this.versioned = versioned;
    }

    public String getId() {
        return id;
    }

    public int getBranchId() {
        return branchId;
    }

    public int getVersionId() {
        return versionId;
    }

    public boolean isVersioned() {
        return versioned;
    }
}
