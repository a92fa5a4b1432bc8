/*
 * Provides the agreement/service choice as a single-select list whose entries are indented by
 * level. It is built like the flat list provider: fresh builder, context-based data provider,
 * empty option, style and "simple" handlers. Its selectable filter differs: it asks each item's
 * isSelectable flag, so agreement items created with selectable false still appear but cannot be
 * chosen, and title items are always rejected. getValue yields a plain AgreementServiceItem for
 * both agreements and services rather than a separate service item.
 */
package ru.weldalix.core.client.content.sccase.agrserv.property;

import com.google.common.base.Predicate;
import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.content.sccase.agrserv.item.AgreementServiceItem;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.WidgetStyleUpdater;
import ru.weldalix.core.client.widgets.clselect.SingleSelectCellList;
import ru.weldalix.core.client.widgets.clselect.build.CLSelectBuilderGinModule;
import ru.weldalix.core.client.widgets.clselect.build.SelectCellListBuilder;
import ru.weldalix.core.client.widgets.clselect.dto.SelectDtOGinModule;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.shared.dto.DtObject;

@SuppressWarnings({ "serial", "unchecked" })
public class AgreementServicePropertyTreeListProvider
        extends AgreementServicePropertyProviderImpl<PropertyBase<IAgreementService, SingleSelectCellList<IAgreementService>>>
{
    // Uses the tree-list data provider factory, unlike the flat list provider.
    @Inject
    private SelectDtOGinModule.AgreementServiceTreeListDataProviderFactory dataProviderFactory;

    // A provider, so each init builds with a fresh builder.
    @Inject
    private Provider<SelectCellListBuilder<IAgreementService, SingleSelectCellList<IAgreementService>, HasSearch, CLSelectBuilderGinModule.EmptyOption>> selectCellListBuilderProvider;

    @Inject
    private WidgetResources resources;
    
    @Inject
    private WidgetStyleUpdater styleUpdater;

    @Override
    public IAgreementService getValue(DtObject agreement, DtObject service)
    {
        // A null agreement gives no value. Agreement "a1" with service "s1" gives an item with
        // code "a1:s1". Because equality ignores level and selectable, this value equals the
        // list's AgreementServiceItem for the same pair.
        return agreement == null ? null : new AgreementServiceItem(agreement, service);
    }

    /** В списке создаём еще и элементы, которые нельзя выбрать. */
    @Override
    protected void initWidget()
    {
        final SelectCellListBuilder<IAgreementService, SingleSelectCellList<IAgreementService>, HasSearch, CLSelectBuilderGinModule.EmptyOption> listBuilder = selectCellListBuilderProvider.get();
        listBuilder.setDataProvider(dataProviderFactory.create(context));
        listBuilder.withEmptyOption();
        final SingleSelectCellList<IAgreementService> w = listBuilder.build();
        Predicate<IAgreementService> selectableFilter = new Predicate<IAgreementService>()
        {
            @Override
            public boolean apply(IAgreementService value)
            {
                // Defers to the item's flag, which TitleItem always answers false.
                return value.isSelectable();
            }
        };
        // The same filter goes to the builder's cell and the built list, so both use one rule.
        listBuilder.getCell().setSelectableFilter(selectableFilter);
        w.setSelectableFilter(selectableFilter);
        w.setStyleName(resources.form().formSelectSelected());
        styleUpdater.setFocusAndBlurHandlers("simple", w);
        styleUpdater.setValidationHandler("simple", w); 
        // Wraps the built list so callers reach it through getProperty.
        property = new PropertyBase<IAgreementService, SingleSelectCellList<IAgreementService>>(w);
    }
}
