/*
 * Supplies a single-choice list of action types for editing an attribute: each type from the
 * injected settings becomes an item whose id is the enum name and whose title is looked up under
 * that name in the constants. The list is filled at once and handed to the callback; the
 * synchronous create returns null.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEdit;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.SingleSelectList;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.client.eventaction.EventActionConstants;
import ru.weldalix.metainfo.client.eventaction.EventActionsPresenterSettings;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.eventaction.ActionType;

/**
 * Фабрика для компонента, отображающего типы воздействия для редактирования атрибута
 */
public class AttributeEventActionActionWidgetFactory implements AttributeWidgetFactoryEdit<DtObject,
        AttributePrsGinModule.EventActionActionEdit>
{
    @Inject
    private Provider<SingleSelectList<DtObject, HasSearch>> widgetProvider;
    @Inject
    private EventActionConstants constants;
    @Inject
    private EventActionsPresenterSettings settings;

    @Override
    public HasValueOrThrow<DtObject> create(PresentationContext context)
    {
        // The synchronous form is not supported here and returns null; callers must use the
        // callback form.
        return null;
    }

    @Override
    public void create(PresentationContext context, AsyncCallback<HasValueOrThrow<DtObject>> callback)
    {
        SingleSelectList<DtObject,HasSearch> widget = widgetProvider.get();
        // The widget is bound before options and items are set.
        widget.bind();
        // No empty item is offered, so the user picks one of the listed action types.
        widget.setHasEmptyOption(false);
        // Items keep the order in which the settings return them; no sorting is applied, unlike
        // the event type list.
        for(ActionType actionType: settings.getActionTypes())
        {
            // The enum name serves both as the stored id and as the key for the title lookup.
            String uuid = actionType.name();
            String title = constants.actionTypes().get(actionType.name());
            widget.addItem(new SimpleDtObject(uuid, title, ClassFqn.parse("")));
        }
        // The callback is invoked synchronously, inside this call.
        callback.onSuccess(widget);
    }
}
