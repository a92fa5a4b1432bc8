/*
 * Base class for the two presentation presenters. Its helpers build a full-width, captioned object
 * list for an attribute group and append it, with an optional title widget first, to the
 * presentation display. Both helpers read the context field, so they only work after init has set
 * it.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.IsWidget;

import javax.annotation.Nullable;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.MassProblems;
import ru.weldalix.metainfo.shared.ui.Position;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.client.ListPresenter;

/**
 * Presenter использующийся для представления контента массовых проблем
 */
public class MassProblemsPrsContentPresenterImpl<T extends MassProblemsPrs>
        extends AbstractContentPresenter<MassProblemsPrsDisplay<T>, MassProblems, UIContext>
        implements MassProblemsPrsContentPresenter<T>
{
    protected MassProblemsPrsContentPresenterImpl(MassProblemsPrsDisplay<T> display, EventBus eventBus, String debugPrefix)
    {
        super(display, eventBus, debugPrefix);
    }

    protected void bindListPresenter(ListPresenter<CustomList, UIContext, ?, ?> listPresenter,
            @Nullable IsWidget blockTitle, CustomList listContent)
    {
        // The list presenter is initialised and bound before its display is appended. The title is
        // added first so that it sits above the list.
        listPresenter.init(listContent, context);
        listPresenter.bind();
        if(null != blockTitle)
        {
            getDisplay().add(blockTitle);
        }
        getDisplay().add(listPresenter.getDisplay());
    }

    protected CustomList buildCustomList(String attrGroupCode)
    {
        CustomList result = new CustomList();
        result.setAttributeGroup(attrGroupCode);
        ClassFqn fqn = context.getMetainfo().getFqn();
        // When the edited metainfo has no class FQN, the list uses the service-call class FQN as
        // its case.
        result.getCase().add(null == fqn ? Constants.ServiceCall.FQN : fqn);
        result.setPosition(Position.FULL);
        result.setShowCaption(true);

        return result;
    }
}
