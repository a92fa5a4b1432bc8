/*
 * Provides the agreement/service choice as a flat single-select list. The inherited init stores
 * the context and calls initWidget. That method takes a fresh list builder, feeds it a data
 * provider created for the context, adds an empty option, and builds the list. It then makes title
 * entries unselectable, applies the form style and the "simple" focus, blur and validation
 * handlers, and wraps the list in a property. Values map to separate agreement or service items
 * through the parent class.
 */
package ru.weldalix.core.client.content.sccase.agrserv.property;

import com.google.common.base.Predicate;
import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.client.content.sccase.agrserv.item.TitleItem;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.WidgetStyleUpdater;
import ru.weldalix.core.client.widgets.clselect.SingleSelectCellList;
import ru.weldalix.core.client.widgets.clselect.build.CLSelectBuilderGinModule;
import ru.weldalix.core.client.widgets.clselect.build.SelectCellListBuilder;
import ru.weldalix.core.client.widgets.clselect.dto.SelectDtOGinModule;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;

/**
 * Провайдер свойства выбора договора/услуги в виде списка.
 */
@SuppressWarnings("serial")
public class AgreementServicePropertyListProvider
        extends AgreementServiceSeparatePropertyProvider<PropertyBase<IAgreementService, SingleSelectCellList<IAgreementService>>>
        implements AgreementServicePropertyProvider
{
    /**
     * A provider, so each initWidget call gets its own builder.
     */
    @Inject
    private Provider<SelectCellListBuilder<IAgreementService, SingleSelectCellList<IAgreementService>, HasSearch, CLSelectBuilderGinModule.EmptyOption>> selectCellListBuilderProvider;

    @Inject
    private SelectDtOGinModule.AgreementServiceListDataProviderFactory dataProviderFactory;

    @Inject
    private WidgetResources resources;
    
    @Inject
    private WidgetStyleUpdater styleUpdater;    

    /** В списке создаём еще и элементы-заголовки, которые нельзя выбрать. */
    @Override
    protected void initWidget()
    {
        final SelectCellListBuilder<IAgreementService, SingleSelectCellList<IAgreementService>, HasSearch, CLSelectBuilderGinModule.EmptyOption> listBuilder = selectCellListBuilderProvider.get();
        // The data provider is created per context, so init must set the context before this runs.
        listBuilder.setDataProvider(dataProviderFactory.create(context));
        listBuilder.withEmptyOption();
        final SingleSelectCellList<IAgreementService> w = listBuilder.build();
        // Rejects TitleItem and its subclasses such as FolderItem. Every other entry passes,
        // whatever its isSelectable flag says.
        Predicate<IAgreementService> selectableFilter = new Predicate<IAgreementService>()
        {
            @Override
            public boolean apply(IAgreementService value)
            {
                return !(value instanceof TitleItem);
            }
        };
        // The same filter goes to the builder's cell and the built list, so both use one rule.
        listBuilder.getCell().setSelectableFilter(selectableFilter);
        w.setSelectableFilter(selectableFilter);
        w.setStyleName(resources.form().formSelectSelected());
        // Uses the "simple" style key for both the focus/blur handlers and the validation handler.
        styleUpdater.setFocusAndBlurHandlers("simple", w);
        styleUpdater.setValidationHandler("simple", w);
        property = new PropertyBase<>(w);
    }
}
