/*
 * Builds the info card presenter for a given action or condition of a workflow state within a
 * context.
 */
package ru.weldalix.metainfoadmin.client.wf;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.WfActionCondition;

public interface ACInfoPresenterFactory<T extends WfActionCondition>
{
    public ACInfoPresenterBase<T> create(Context context, State state, T ac);
}
