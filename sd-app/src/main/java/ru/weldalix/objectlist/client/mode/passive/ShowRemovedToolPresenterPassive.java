/*
 * Passive "Show removed" tool presenter: refreshDisplay first runs the base tool refresh, then
 * sets the title from the localized caption with a fallback message, then decides visibility. The
 * button is hidden for lists whose class is ServiceCall or Root; otherwise an action context is
 * built and the not-computable-relation predicate decides. The final setVisible call overrides any
 * visibility the base refresh set.
 */
package ru.weldalix.objectlist.client.mode.passive;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.AbstractActionToolPresenter;
import ru.weldalix.core.client.content.toolbar.ActionHandlerRegistry;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.ActionToolContextFactory;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.content.toolbar.predicates.RelListNotComputableContextPredicate;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.ShowRemovedTool;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.toolbar.ShowRemovedToolPresenter;

/**
 * Реализация пассивного режима отображения. Кнопка "Показать удаленные"
 */
public class ShowRemovedToolPresenterPassive<D extends ButtonToolDisplay, R extends ObjectListContext>
        extends AbstractActionToolPresenter<R, D, ShowRemovedTool> implements ShowRemovedToolPresenter<R, D>
{
    /**
     * Локализация
     */
    @Inject
    CommonMessages messages;
    /**
     * Фабрика кнопок
     */
    @Inject
    ButtonFactory buttonFactory;

    @Inject
    RelListNotComputableContextPredicate relListNotComputableContextPredicate;

    @Inject
    ActionToolContextFactory actionToolContextFactory;

    @Inject
    private MetainfoUtils metainfoUtils;

    @Inject
    public ShowRemovedToolPresenterPassive(D display, EventBus eventBus, ActionHandlerRegistry registry)
    {
        super(display, eventBus, registry, "ShowRemovedTool");
    }

    @Override
    public void refreshDisplay()
    {
        // Runs before the title and visibility steps so they are applied on top of the base
        // refresh rather than overwritten by it.
        super.refreshDisplay();

        String titleFromContent = metainfoUtils.getLocalizedValue(getContent().getCaption());
        if(!ObjectUtils.isEmpty(titleFromContent))
        {
            getDisplay().setText(titleFromContent);
        }
        else
        {
            getDisplay().setText(messages.showRemoved());
        }

        //не показываем кнопку для списков групп (ServiceCall, Root),
        //также не показываем для обратных аттрибутов
        @SuppressWarnings("unchecked")
        ObjectListBase objectList = (ObjectListBase)getContent().getAssociatedContent();
        // Assumes the associated content is an ObjectListBase; anything else fails the cast above
        // with ClassCastException.
        ClassFqn childFqnOfClass = objectList.getFqnOfClass();

        boolean visible = !Constants.ServiceCall.FQN.isSomeClass(childFqnOfClass)
                && !Constants.Root.FQN.isSomeClass(childFqnOfClass);

        // The context is only built for lists that passed the class check; for example, a
        // ServiceCall list stays hidden without consulting the predicate.
        if(visible)
        {
            ActionToolContext ctx = actionToolContextFactory.create(getContent(), getContext(), this,
                    getContent().getAction());

            visible = relListNotComputableContextPredicate.apply(ctx);
        }

        // Always called, so the computed visibility replaces whatever the base refresh chose.
        getDisplay().setVisible(visible);

    }
}
