/*
 * Fills the transition selection list shared by the add and edit change-state marker dialogs. Each
 * active transition of the current metaclass's workflow becomes a pair of option code and readable
 * title. The pairs are sorted by title, and each one is added with the title shown and the code as
 * the value. The subclasses convert the selected codes back into transitions when they apply.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.marker.form.changestatemarker;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.shared.SecConstants;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.sec.ChangeStateMarker;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfoadmin.client.sec.matrix.marker.form.AbstractMarkerFormPresenter;

public abstract class ChangeStateMarkerFormPresenter<F extends ObjectForm> extends AbstractMarkerFormPresenter<ChangeStateMarker, F>
{
    /**
     * Turns a transition into a (code, title) pair. The code comes from the same formatter the
     * edit form uses to preselect stored transitions, so both produce matching option values.
     */
    private static final class FromTransitionConverter implements Function<Transition, Pair<String, String>>
    {
        private final SecConstants.ServiceCall.ChangeStateFunctions.FromTransitionToTitleFunction titleFunction;

        public FromTransitionConverter(MetaClass metaClass)
        {
            // The title lookup is bound to the metaclass workflow once per converter, not once per
            // transition.
            titleFunction = new SecConstants.ServiceCall.ChangeStateFunctions.FromTransitionToTitleFunction(metaClass.getWorkflow());
        }

        @Override
        public Pair<String, String> apply(Transition input)
        {
            String code = SecConstants.ServiceCall.ChangeStateFunctions.FROM_TRANSITION_LITE_TO_CODE_FORMATTER.apply(input);
            String title = titleFunction.apply(input);
            return Pair.create(code, title);
        }

    }

    private static final Comparator<Pair<String, String>> PAIR_COMPARATOR = new Comparator<Pair<String, String>>()
    {
        @Override
        public int compare(Pair<String, String> arg0, Pair<String, String> arg1)
        {
            // Orders by title with String.compareTo, which is case-sensitive: "Zeta" sorts before
            // "alpha" because uppercase letters have lower code units.
            return arg0.getRight().compareTo(arg1.getRight());
        }
    };

    public ChangeStateMarkerFormPresenter(Context context, SecDomain domain, String markerGrp, ChangeStateMarker marker,
            PropertyDialogDisplay display, EventBus eventBus)
    {
        super(context, domain, markerGrp, marker, display, eventBus);
    }

    @Override
    protected void fillSelect()
    {
        // The transformed collection is a lazy view, so it is copied into a list that can be
        // sorted.
        List<Pair<String, String>> transitions = Lists.newArrayList(Collections2.transform(context.getMetainfo().getWorkflow().getActiveTransitions(), new FromTransitionConverter(context.getMetainfo())));
        Collections.sort(transitions, PAIR_COMPARATOR);
        for(Pair<String, String> transition : transitions)
        {
            select.getValueWidget().addItem(transition.getRight(), transition.getLeft());
        }
    }

    @Override
    protected String getSelectCaption()
    {
        return secMessages.transitionsMarkedWithMarker();
    }
}
