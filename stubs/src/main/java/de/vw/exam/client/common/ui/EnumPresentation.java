/* Stand-in for the client's UI plug-in enum labels. */
package de.vw.exam.client.common.ui;

import java.util.Locale;

/**
 * Readable labels for enum constants: OPERATION_DECLARATION gives "Operation Declaration".
 */
public final class EnumPresentation {

    private EnumPresentation() {
    }

    public static String getLabel(Enum<?> value) {
        if (value == null) {
            return "";
        }
        StringBuilder label = new StringBuilder();
        for (String word : value.name().split("_")) {
            if (label.length() > 0) {
                label.append(' ');
            }
            // Short words such as SD or AD are abbreviations and stay upper case.
            label.append(word.length() <= 2 ? word
                    : word.charAt(0) + word.substring(1).toLowerCase(Locale.ROOT));
        }
        return label.toString();
    }
}
