/*
 * Stand-in for the application core plug-in's functional-rights source provider: the rights of
 * the user come from the server stand-in's seed (its rights line).
 */
package de.vw.exam.client.utilities.util.functionalrights;

import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;

/**
 * Provides the user's functional rights under the name {@link #NAME}.
 */
public class FunctionalRightsSourceProvider extends AbstractSourceProvider implements IFunctionalRightsService {

    public static final String NAME = "de.vw.exam.client.application.core.functionalRights";

    @Override
    public boolean hasFunctionalRight(FunctionalRight right) {
        return ExamServerRepo.INSTANCE.srv().rights().contains(right);
    }

    @Override
    public Map<String, Object> getCurrentState() {
        return Map.of(NAME, ExamServerRepo.INSTANCE.srv().rights());
    }

    @Override
    public String[] getProvidedSourceNames() {
        return new String[] { NAME };
    }

    @Override
    public void dispose() {
    }
}
