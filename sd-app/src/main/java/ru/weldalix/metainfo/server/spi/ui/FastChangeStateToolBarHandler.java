/*
 * Sets a permission for a toolbar with the fastChangeState feature, one for each active workflow
 * transition that leaves the object's current state. The constructor gives the superclass the
 * union of editState, CommentAdd and the responsible markers, and isPossible filters on the
 * feature. After the superclass pass, doProcess asks the authorizer about each such transition. It
 * writes each answer into the shared permissions under a key derived from that transition.
 */
package ru.weldalix.metainfo.server.spi.ui;

import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.shared.SecConstants;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;
import ru.weldalix.metainfo.shared.filters.WorkflowFilters;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ToolBar;

/**
 * Обработчик прав для {@link ToolBar} с быстрой сменой статуса
 */
@Component
public class FastChangeStateToolBarHandler
        extends AbstractSecurityContentHandler<ToolBar>
{
    @Inject
    private AccessorHelper accessorHelper;

    public FastChangeStateToolBarHandler()
    {
        // Sets.union is an unmodifiable view over both sets rather than a copy.
        super(Sets.union(ImmutableSet.of("editState", "CommentAdd"), SecConstants.ServiceCall.RESPONSIBLE_MARKERS));
    }

    @Override
    public boolean isPossible(Content content, UiSecurityContext context)
    {
        return super.isPossible(content,
                context) && ((ToolBar)content).getFeatures().contains("fastChangeState");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void doProcess(ToolBar content, UiSecurityContext context)
    {
        super.doProcess(content, context);
        MetaClass metaClass = metainfoService.getMetaClass(context.getFqn());
        // Classes without a workflow get no transition entries, only what the superclass pass set.
        if (!metaClass.isHasWorkflow())
        {
            return;
        }
        // The current state is the only begin state in the filter, so transitions starting from
        // any other state are left out.
        String beginState = (String)accessorHelper.getAttributeValue(context.getObject(), "state");
        Collection<Transition> transitions =
                Collections2.filter(metaClass.getWorkflow().getActiveTransitions(), WorkflowFilters.beginStates(Sets.newHashSet(beginState)));
        for (Transition transition : transitions)
        {
            // A fresh context is built for each transition, and the transition is converted to its
            // lite form before the change-state check.
            boolean permission =
                    authorize.hasChangeStatePermission(new SimpleAuthorizationContext(context.getObject(), context.getFqn()),
                            SecConstants.ServiceCall.ChangeStateFunctions.FROM_TRANSITION_TO_TRANSITION_LITE_FORMATTER.apply(transition));
            // Written straight into the permissions under an id generated from the transition,
            // rather than against the toolbar content. Each transition therefore gets its own
            // entry, with a code formatted from the same transition.
            context.getPermissions().setPermission(
                    TransitionLite.FAST_CHANGE_STATE_ON_OBJECT_CARD_UUID_GENERATOR.apply(transition),
                    SecConstants.ServiceCall.ChangeStateFunctions.FROM_TRANSITION_LITE_TO_PERMISSION_CODE_FORMATTER.apply(transition), permission);
        }
    }
}
