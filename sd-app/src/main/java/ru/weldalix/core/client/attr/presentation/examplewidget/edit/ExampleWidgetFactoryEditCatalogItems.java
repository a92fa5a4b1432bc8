package ru.weldalix.core.client.attr.presentation.examplewidget.edit;

import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactory;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select2.multi.DtObjectMultiSelectList;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Фабрика для получения примеров виджетов множественной ссылки на элементы каталога
 *
 * @param <P> Тип модуля представления для атрибута
 */
@Singleton
public class ExampleWidgetFactoryEditCatalogItems<P extends AttributePrsGinModule.Prs>
    extends ExampleWidgetFactoryEdit<Collection<DtObject>, P>
{

    /** Виджет выбора элементов каталога из списка */
    @Inject
    private Provider<DtObjectMultiSelectList> provider;
    /** Фабрика для получения примера значения атрибута */
    @Inject
    private ExampleValueFactory<Collection<DtObject>, P> exampleValueFactory;

    /**
     * Builds a multi-select of catalog items and fills it with the example collection as items
     * only, with nothing selected.
     */
    @Override
    public HasValueOrThrow<Collection<DtObject>> createExampleWidget(PresentationContext presentationContext)
    {
        DtObjectMultiSelectList w = provider.get();
        // bind runs before items are added, so the widget is ready for them.
        w.bind();
        w.addItems(exampleValueFactory.create(presentationContext.getAttribute()));
        return w;
    }

}
