/*
 * Builds a single-choice list of workflow states for an attribute. create requests the metaclass
 * named by the attribute's declared concrete metaclass from the metainfo service. On success it
 * takes a widget from the provider, binds it, disables the empty option, adds each state of that
 * metaclass's workflow in the order the workflow returns them, and passes the widget to the
 * callback. The state list therefore always comes from the declaring metaclass's workflow.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEdit;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.SingleSelectList;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Фабрика создания {@link HasValueOrThrow}, реализация выпадающего списка состояний, постоянная для объекта форма создания/редактирования - getValue
 * @param <P> тип представления
 */

@SuppressWarnings("unchecked")
public class AttributeSystemStateWidgetFactory<P extends AttributePrsGinModule.Prs>
        implements
            AttributeWidgetFactoryEdit<State, P>
{

    @Inject
    Provider<SingleSelectList<State, HasSearch>> widgetProvider;
    @Inject
    MetainfoServiceAsync metainfoService;

    @Override
    public HasValueOrThrow<State> create(PresentationContext context)
    {
        return null;
    }

    @Override
    public void create(final PresentationContext context, final AsyncCallback<HasValueOrThrow<State>> callback)
    {
        // The lookup key is the declared concrete metaclass, so the states belong to the class
        // that declares the attribute.
        metainfoService.getMetaClass(context.getAttribute().getDeclaredConcretMetaClass(), new BasicCallback<MetaClass>()
        {
            @Override
            public void handleSuccess(MetaClass metaClass)
            {
                SingleSelectList<State, HasSearch> widget = widgetProvider.get();
                widget.bind();
                // The empty option is off, so the user must always pick some state.
                widget.setHasEmptyOption(false);
                Collection<State> colsState = metaClass.getWorkflow().getStates();
                for (State state : colsState)
                {
                    widget.addItem(state);
                }
                // Reached only from the success handler; no widget is produced until the metaclass
                // arrives.
                callback.onSuccess(widget);
            }
        });

    }

}
