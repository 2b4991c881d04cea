/* Stand-in for the shared model of the client and its server (the server cannot be had here). */
package de.vw.exam.shared.ws1.types;

import java.util.ArrayList;
import java.util.List;

/**
 * A text made of fragments: plain text and references.
 */
public class ExamExpressionTO {

    private final List<TextFragmentTO> fragments = new ArrayList<>();

    public ExamExpressionTO(String text) {
        fragments.add(new TextFragmentTO(text));
    }

    public ExamExpressionTO() {
    }

    public List<TextFragmentTO> getFragments() {
        return fragments;
    }

    /** @return the fragments' texts joined */
    public String getDisplayText() {
        StringBuilder text = new StringBuilder();
        for (TextFragmentTO fragment : fragments) {
            text.append(fragment.getText());
        }
        return text.toString();
    }
}
