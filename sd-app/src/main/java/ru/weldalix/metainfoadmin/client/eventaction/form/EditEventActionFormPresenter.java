/*
 * Presenter for the form that edits an existing event action. Before the shared initialization of
 * property values runs, it loads the metaclasses linked to the action and puts them into the class
 * selection property. The shared step then runs inside that success handler and is followed by a
 * tab order refresh. onBind locks the action type selector to the action's own type.
 */
package ru.weldalix.metainfoadmin.client.eventaction.form;

import static ru.weldalix.metainfoadmin.client.eventaction.form.EventActionFormGinModule.EVENT_ACTION_TREE;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.eventaction.EventActionConstants;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

public class EditEventActionFormPresenter extends AbstractEventActionFormPresenter
{
    @Inject
    private EventActionConstants eventActionConstants;

    @Inject
    public EditEventActionFormPresenter(@Named(EVENT_ACTION_TREE) Provider<HasProperties.Property<Collection<DtObject>>> treeProvider,
            EventActionFormDisplay display, EventBus eventBus)
    {
        super(treeProvider, display, eventBus);
    }

    @Override
    protected void initPropertiesValues(final EventAction eventAction, final AsyncCallback<Void> callback)
    {
        // The request is asynchronous, so the base initialization and the given callback are
        // reached only once the metaclasses arrive; on failure this code calls neither.
        getMetainfoService().getMetaClasses(eventAction.getLinkedClasses(), new BasicCallback<List<MetaClassLite>>(getDisplay())
        {
            @Override
            protected void handleSuccess(List<MetaClassLite> metaClasses)
            {
                // Each loaded metaclass becomes a DtObject for the class selection property.
                getFqn().setValue(CollectionUtils.transform(metaClasses, DtObject.CREATE_FROM_METACLASSLITE));
                EditEventActionFormPresenter.super.initPropertiesValues(eventAction, callback);
                //обновляем порядок вкладок с учетом добавленных свойств
                eventBus.fireEvent(new UpdateTabOrderEvent(true));
            }
        });
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().setCaptionText(getEventActionMessages().editFormCaption());
        @SuppressWarnings("unchecked")
        IStringSelectList<String> selList = (IStringSelectList<String>) getAction().getValueWidget();
        String actionType = getEventAction().getAction().getActionType().name();
        selList.addItem(eventActionConstants.actionTypes().get(actionType), actionType);
        getAction().setDisable();
        getAction().setValue(actionType);
    }
}
