package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.ListFilterResources;

/**
 * Presentation для булевых атрибутов в advanced list filter. Добавляет виджету стиль горизонтального
 * размещения radio button - ов и значение по умолчанию.
 */
public class ListFilterOrPresentationInfoBooleanImpl
        extends
            ListFilterOrPresentationInfoDefaultImpl<Boolean, Boolean>
{
    @Inject
    ListFilterResources resources;

    /**
     * Runs after the base widget is created: adds the horizontal style and presets the value,
     * which the controller then copies into an empty content.
     */
    private static class AddStyleDecorator
            extends
                CallbackDecorator<HasValueOrThrow<Boolean>, HasValueOrThrow<Boolean>>
    {
        private final boolean defaultValue;
        private final String style;

        /**
         * Constructor
         * @param decorated - decorated callback
         * @param defaultValue - default value
         * @param style - style
         */
        public AddStyleDecorator(AsyncCallback<HasValueOrThrow<Boolean>> decorated,
                boolean defaultValue,
                String style)
        {
            super(decorated);
            this.defaultValue = defaultValue;
            this.style = style;
        }

        @Override
        protected HasValueOrThrow<Boolean> apply(HasValueOrThrow<Boolean> widget)
        {
            widget.asWidget().addStyleName(style);
            widget.setValue(defaultValue);
            return widget;
        }
    }

    /**
     * Constructor
     * @param prsFactories - presentation factories
     * @param constants - ListFilterOrPresentationConstants
     */
    @Inject
    public ListFilterOrPresentationInfoBooleanImpl(PresentationFactories prsFactories,
            ListFilterOrPresentationConstants constants)
    {
        super(prsFactories, constants);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Инжектит стиль, определённый в {@link ListFilterResources} в стандартный виджет.
     */
    @Override
    public void createWidget(AsyncCallback<HasValueOrThrow<Boolean>> callback)
    {
        super.createWidget(new AddStyleDecorator(callback,
                constants.defaultBooleanValue(),
                resources.style().horizontalBooleanRadioButton()));
    }
}
