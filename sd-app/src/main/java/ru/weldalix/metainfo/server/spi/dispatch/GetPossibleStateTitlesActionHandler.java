/*
 * Builds one display string from the titles of workflow transitions that lead from each given
 * current state into a single target state. For each (class, state) pair in the action, the
 * class's workflow is looked up and its transition into the target state is inspected. Enabled
 * transitions with a non-empty title contribute that title. The titles are then deduplicated,
 * sorted ignoring case and joined with "/".
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetPossibleStateTitlesAction;
import ru.weldalix.metainfo.shared.dispatch2.GetPossibleStateTitlesResponse;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;

/**
 * @see ru.weldalix.metainfo.shared.dispatch2.GetPossibleStateTitlesAction
 */
@Component
public class GetPossibleStateTitlesActionHandler
extends TransactionalReadActionHandler<GetPossibleStateTitlesAction, GetPossibleStateTitlesResponse>
{

    @Inject
    private MetainfoService metainfoService;

    @Override
    public GetPossibleStateTitlesResponse executeInTransaction(GetPossibleStateTitlesAction action,
            ExecutionContext context) throws DispatchException
    {
        // TreeSet drops exact duplicates, so two objects sharing a transition title yield it once,
        // while titles differing only in case are both kept.
        SortedSet<String> titles = new TreeSet<String>();
        for (Pair<ClassFqn, String> state : action.getCurrentStates())
        {
            ClassFqn fqn = state.getLeft();
            Workflow wf = metainfoService.getMetaClass(fqn).getWorkflow();
            Transition tr = wf.getTransition(state.getRight(), action.getTargetState());
            // A missing, disabled or untitled transition contributes nothing.
            if (tr != null && tr.isEnabled() && !StringUtilities.isEmpty(tr.getTitle()))
            {
                titles.add(tr.getTitle());
            }
        }
        // With no qualifying transition, including an empty list of current states, the response
        // holds an empty string.
        if (titles.isEmpty())
        {
            return new GetPossibleStateTitlesResponse("");
        }
        List<String> sortedTitles = Lists.newArrayList(titles);
        // Re-sorted because TreeSet orders by case-sensitive code points: {"B", "a"} comes out of
        // the set as B, a, becomes a, B here and is joined as "a/B".
        Collections.sort(sortedTitles, String.CASE_INSENSITIVE_ORDER);
        return new GetPossibleStateTitlesResponse(StringUtilities.join(sortedTitles, "/"));
    }

}
