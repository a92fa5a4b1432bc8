/*
 * Assisted-injection factory that creates a conditions table for a context, a state, and either
 * its pre-conditions or its post-conditions.
 */
package ru.weldalix.metainfoadmin.client.wf;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.elements.wf.State;

public interface ConditionsPresenterFactory
{
    ConditionsPresenter create(Context context, State state, boolean isPreConditions);
}
