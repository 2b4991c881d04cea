/* Stand-in for the shared model of the client and its server (the server cannot be had here). */
package de.vw.exam.shared.ws1.pythonbody;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.FullnameTO;

/**
 * An operation implemented by a Python body.
 */
public class PBOperationCTO extends ModelElementTO {

    private FullnameTO fullname;
    private String uuid;
    private ExamExpressionTO body;

    public FullnameTO getFullname() {
        return fullname;
    }

    public void setFullname(FullnameTO fullname) {
        this.fullname = fullname;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public ExamExpressionTO getBody() {
        return body;
    }

    public void setBody(ExamExpressionTO body) {
        this.body = body;
    }
}
