/*
 * Configures the GIN bindings for the select list widgets. It installs the cell module and binds
 * the popup list parts for String values. It also installs one selection-model module each for
 * multi and single selection, and one search module each for the HasSearch and NoSearch marker
 * types. The last four bindings map each pairing of value type, selection model and search marker
 * to a concrete widget, so the kind of widget depends on the generic type requested at the
 * injection point. The anonymous TypeLiteral subclasses capture the full generic types, which
 * plain class literals would lose.
 */
package ru.weldalix.core.client.widgets.select;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.List;

import ru.weldalix.core.client.widgets.select.popup.PopupListSelectCell;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectDisplay;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectDisplayImpl;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectPresenter;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectResources;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectionEventDefaultHandlerProvider;
import ru.weldalix.core.client.widgets.select.search.SelectListSearchGinModule;
import ru.weldalix.core.client.widgets.select.search.hassearch.FocusFeatureControllerHasSearchImpl;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select.search.hassearch.SearchFeatureControllerHasSearchImpl;
import ru.weldalix.core.client.widgets.select.search.nosearch.NoSearch;
import ru.weldalix.core.client.widgets.select.search.nosearch.SearchFeatureControllerNoSearchImpl;
import ru.weldalix.core.client.widgets.select.selmodel.SelectFirstFeatureControllerImpl;
import ru.weldalix.core.client.widgets.select.selmodel.SelectListCellGinModule;
import ru.weldalix.core.client.widgets.select.selmodel.SelectListSelModelGinModule;
import ru.weldalix.core.client.widgets.select.selmodel.multi.FirstItemTitleExtractorMultiImpl;
import ru.weldalix.core.client.widgets.select.selmodel.multi.MultiSelectListCell;
import ru.weldalix.core.client.widgets.select.selmodel.multi.SelectListEventTranslatorMultiImpl;
import ru.weldalix.core.client.widgets.select.selmodel.single.FirstItemTitleExtractorSingleImpl;
import ru.weldalix.core.client.widgets.select.selmodel.single.SelectFirstFeatureControllerHasSelectFirstImpl;
import ru.weldalix.core.client.widgets.select.selmodel.single.SelectListCell;
import ru.weldalix.core.client.widgets.select.selmodel.single.SelectListEventTranslatorSingleImpl;

/**
 * Модуль для работы с виджетом выбора элемента справочника. Подключение биндингов для разных видов отображения, отличающихся поиском
 */
public class SelectWidgetGinModule extends AbstractGinModule
{
    @Override
	protected void configure() 
    {
        install(new SelectListCellGinModule());
        
        // This untargeted binding makes the presenter from its own class, and declaring it here
        // makes the injector aware of it.
        bind(new TypeLiteral<PopupListSelectPresenter>()
        {
        }); 
        
        // The String popup uses a single-selection model over String, and takes its cell and
        // resources from the cell-table variants bound below.
        bind(new TypeLiteral<PopupListSelectDisplay<String>>()
        {
        }).to(new TypeLiteral<PopupListSelectDisplayImpl<String, SingleSelectionModel<String>>>()
        {
        });
        bind(new TypeLiteral<PopupListSelectCell<String>>()
        {
        }).to(CellTablePopupListSelectCell.class);
        bind(new TypeLiteral<PopupListSelectResources>()
        {
        }).to(CellTablePopupListSelectResources.class);
        // Both handlers are bound under the same name and differ only by type argument, so an
        // injection point must combine the name popupListSelectionHandler with the matching type.
        // Each one is supplied by the default provider for its type.
        bind(new TypeLiteral<CellPreviewEvent.Handler<String>>()
        {
        }).annotatedWith(Names.named("popupListSelectionHandler"))
        .toProvider(Key.get(new TypeLiteral<PopupListSelectionEventDefaultHandlerProvider<String>>()
        {
        }));
        bind(new TypeLiteral<CellPreviewEvent.Handler<SelectItem>>()
        {
        }).annotatedWith(Names.named("popupListSelectionHandler"))
        .toProvider(Key.get(new TypeLiteral<PopupListSelectionEventDefaultHandlerProvider<SelectItem>>()
        {
        }));
        
        /* Мультиселект */
        install(SelectListSelModelGinModule.create(new TypeLiteral<MultiSelectionModel<SelectItem>>()
                                                   {
                                                   }).
                                            setCell(MultiSelectListCell.class).
                                            setEventTranslator(SelectListEventTranslatorMultiImpl.class).
                                            setFirstItemTitleExtractor(FirstItemTitleExtractorMultiImpl.class).
                                            setSelectFirstFeatureController(new TypeLiteral<SelectFirstFeatureControllerImpl<MultiSelectionModel<SelectItem>>>()
                                            {
                                            }));
        
        /* Сингл селект */
        install(SelectListSelModelGinModule.create(new TypeLiteral<SingleSelectionModel<SelectItem>>()
                                                   {
                                                   }).
                                            setActualSelectionModel(new TypeLiteral<SelectListSingleSelectionModel<SelectItem>>(){}).
                                            setCell(SelectListCell.class).
                                            setEventTranslator(SelectListEventTranslatorSingleImpl.class).
                                            setFirstItemTitleExtractor(FirstItemTitleExtractorSingleImpl.class).
                                            setSelectFirstFeatureController(SelectFirstFeatureControllerHasSelectFirstImpl.class));
        
        /* Активен поиск */
        install(SelectListSearchGinModule.create(HasSearch.class).
                setFocusFeatureController(FocusFeatureControllerHasSearchImpl.class).
                setSearchFeatureController(SearchFeatureControllerHasSearchImpl.class));
        
        /* Неактивен поиск */
        install(SelectListSearchGinModule.create(NoSearch.class).
                setSearchFeatureController(SearchFeatureControllerNoSearchImpl.class));
        
        // String values with single selection map to SingleSelectListWidget, and List of String
        // values with multi selection map to MultiSelectListWidget. Each mapping is made once per
        // search marker, which gives four widget bindings in total.
        bind(new TypeLiteral<AbstractSelectListWidget<String, SingleSelectionModel<SelectItem>, HasSearch>>()
        {
        }).to(new TypeLiteral<SingleSelectListWidget<HasSearch>>()
        {
        });
        
        bind(new TypeLiteral<AbstractSelectListWidget<String, SingleSelectionModel<SelectItem>, NoSearch>>()
                {
                }).to(new TypeLiteral<SingleSelectListWidget<NoSearch>>()
                {
                });
        
        bind(new TypeLiteral<AbstractSelectListWidget<List<String>, MultiSelectionModel<SelectItem>, HasSearch>>()
        {
        }).to(new TypeLiteral<MultiSelectListWidget<HasSearch>>()
        {
        });  
        
        bind(new TypeLiteral<AbstractSelectListWidget<List<String>, MultiSelectionModel<SelectItem>, NoSearch>>()
                {
                }).to(new TypeLiteral<MultiSelectListWidget<NoSearch>>()
                {
                });   
        
    }
}
