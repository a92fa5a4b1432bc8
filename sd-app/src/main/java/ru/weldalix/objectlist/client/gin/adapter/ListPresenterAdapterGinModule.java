/*
 * Connects a GIN injector to a ListAdapter supplied at run time. Nearly every type the list
 * presenter side asks for is bound to a small nested provider that fetches it from a field of the
 * current ListAdapter. Each of those providers extends ExternalDependencyProvider, which reads the
 * adapter from a Container<ListAdapter> bound as a singleton, so every provider in one injector
 * sees the same adapter. The adapter is looked up on each get() call rather than when the provider
 * is built, so the container must hold an adapter before the first dependency is resolved.
 * configure() maps each type, sometimes with an @Named qualifier, to its provider. Besides the
 * container, only the pager and the two link-attribute predicates get singleton scope, and the
 * predicates are built by the injector itself rather than taken from the adapter.
 */
package ru.weldalix.objectlist.client.gin.adapter;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.storage.client.Storage;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.Collection;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.content.toolbar.ActionHandlerRegistry;
import ru.weldalix.core.client.content.toolbar.ActionToolContextFactory;
import ru.weldalix.core.client.content.toolbar.ToolBarUtils;
import ru.weldalix.core.client.content.toolbar.ToolRegistry;
import ru.weldalix.core.client.content.toolbar.display.AdvlistPrsSelectToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.RefreshObjectListDisplay;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.core.client.listeditor.ListEditorDataUpdater;
import ru.weldalix.core.client.listeditor.ListEditorPresenter;
import ru.weldalix.core.client.listeditor.columns.ListEditorColumnFactoryInj;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactory;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.core.client.tree.dto.impl.aggregate.DtoTreeFactoryAggregateContext;
import ru.weldalix.core.client.validation.DateIntervalTwoBoxesApartSoftValidator;
import ru.weldalix.core.client.validation.IntegerValidator;
import ru.weldalix.core.client.validation.NotEmptyCollectionValidator;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.validation.StringLengthValidator;
import ru.weldalix.core.client.widgets.DoublePager;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetGinjector;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.PropertiesEngineGinjector;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;
import ru.weldalix.core.client.widgets.select.SelectListResources;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select.search.nosearch.NoSearch;
import ru.weldalix.core.client.widgets.select2.single.DtObjectSelectList;
import ru.weldalix.core.client.widgets.select2.single.SingleSelectList;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.attr.FormatterService;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ILocaleInfo;
import ru.weldalix.fts.client.extended.forms.ExtendedSearchFormPresenter;
import ru.weldalix.fts.client.extended.forms.ExtendedSearchPropertiesCreator;
import ru.weldalix.fts.client.extended.forms.SearchContext;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.client.eventaction.EventActionsPresenterSettings;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ListSortElement;
import ru.weldalix.objectlist.client.mode.active.criteria.ProvidesMetaClasses;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.AdvlistActionFactory;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.AdvListFilterUtils;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.ListFilterOrElementDisplay;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;
import ru.weldalix.objectlist.shared.advlist.filtration.LinkAttributePredicate;
import ru.weldalix.objectlist.shared.advlist.filtration.OUOrEmployeeLinkAttributePredicate;

/**
 * Конфигурация ginjector'а ListPresenter'а, получающего зависимости из {@link ListAdapter}'а
 */
public class ListPresenterAdapterGinModule extends AbstractGinModule
{
    /**
     * Serves the ActionHandlerRegistry binding in configure(). Like every sibling, it holds no
     * instance of its own and forwards each request to the adapter that is current at that moment.
     */
    public static class ActionHandlerRegistryProvider extends ExternalDependencyProvider<ActionHandlerRegistry>
    {
        @Override
        protected Provider<ActionHandlerRegistry> getProvider(ListAdapter listAdapter)
        {
            // Returns the adapter's Provider, not an object. ExternalDependencyProvider.get() then
            // calls get() on it, so the adapter-side provider decides whether injections share one
            // registry or get a new one each time.
            return listAdapter.actionHandlerRegistry;
        }
    }

    /**
     * Feeds the ActionToolContextFactory binding from the adapter field of the same name. Because
     * the lookup happens per request, whatever that field holds at injection time is what
     * presenters receive.
     */
    public static class ActionToolContextFactoryProvider
            extends ExternalDependencyProvider<ActionToolContextFactory>
    {
        @Override
        protected Provider<ActionToolContextFactory> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.actionToolContextFactory;
        }
    }

    /**
     * Supplies the PropertyControllerFactory keyed on AdvlistSettings and ObjectFormAdd. The
     * edit-form variant reads a different adapter field, so the two generic keys never hand out
     * the same factory unless the adapter makes them equal.
     */
    public static class AddAdvlistSettingsFormPropertyFactoryProvider extends ExternalDependencyProvider<PropertyControllerFactory<AdvlistSettings, ObjectFormAdd>>
    {
        @Override
        protected Provider<PropertyControllerFactory<AdvlistSettings, ObjectFormAdd>> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.addAdvlistSettingsFormPropertyFactory;
        }
    }

    /**
     * Backs the unqualified AdvlistActionFactory binding, read from the adapter's
     * advlistActionFactory field.
     */
    public static class AdvlistActionFactoryProvider extends ExternalDependencyProvider<AdvlistActionFactory>
    {
        @Override
        protected Provider<AdvlistActionFactory> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.advlistActionFactory;
        }
    }

    /**
     * Binding key AdvListFilterUtils is served from the adapter field advlistFilterUtils;
     * configure() links them through AdvlistFilterUtilsProvider.
     */
    public static class AdvlistFilterUtilsProvider extends ExternalDependencyProvider<AdvListFilterUtils>
    {
        @Override
        protected Provider<AdvListFilterUtils> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.advlistFilterUtils;
        }
    }

    /**
     * Serves the AdvlistPrsSelectToolDisplay binding. No scope is added in configure(), so sharing
     * depends on the adapter's provider.
     */
    public static class AdvlistPrsSelectToolDisplayProvider
            extends ExternalDependencyProvider<AdvlistPrsSelectToolDisplay>
    {
        @Override
        protected Provider<AdvlistPrsSelectToolDisplay> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.advlistPrsSelectToolDisplay;
        }
    }

    /**
     * Answers requests for MultiImageFactory parameterised with AdvlistSettingsClient. Gin matches
     * on the full generic type, so a MultiImageFactory with another type argument is not served by
     * this provider.
     */
    public static class AdvlistSettingsMultiImageFactoryProvider
            extends ExternalDependencyProvider<MultiImageFactory<AdvlistSettingsClient>>
    {
        @Override
        protected Provider<MultiImageFactory<AdvlistSettingsClient>> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.multiImageFactory;
        }
    }

    public static class AdvlistSettingsTreeFactoryAggregateContextProvider
            extends ExternalDependencyProvider<DtoTreeFactoryAggregateContext>
    {
        @Override
        protected Provider<DtoTreeFactoryAggregateContext> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.advlistSettingsTreeFactoryAggregateContext;
        }
    }

    public static class AllDtObjectProvider extends ExternalDependencyProvider<DtObject>
    {
        @Override
        protected Provider<DtObject> getProvider(ListAdapter listAdapter)
        {
            // Reads the adapter field allObject; the qualifier name in configure() and this field
            // name differ, so both must be tracked when renaming.
            return listAdapter.allObject;
        }
    }

    /**
     * Supplies the attribute select list with search, bound under the exact key
     * SingleSelectList<Attribute, HasSearch>. The ClassFqn variant of the same generic type is
     * served separately by SingleSelectListClassFqnProvider.
     */
    public static class AttributeListBoxProvider extends ExternalDependencyProvider<SingleSelectList<
            Attribute, HasSearch>>
    {
        @Override
        protected Provider<SingleSelectList<Attribute, HasSearch>> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.attributeListBox;
        }
    }

    /**
     * Serves ListEditorDataUpdater<Attribute> from attributeDataUpdater. The ListSortElement
     * updater is a distinct key with its own provider.
     */
    public static class AttributeListEditorDataUpdaterProvider extends ExternalDependencyProvider<ListEditorDataUpdater<Attribute>>
    {
        @Override
        protected Provider<ListEditorDataUpdater<Attribute>> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.attributeDataUpdater;
        }
    }

    /**
     * Serves ListEditorPresenter<Attribute>. The presenter and its updater come from separate
     * adapter fields, and nothing in this module ties them together.
     */
    public static class AttributeListEditorPresenterProvider extends ExternalDependencyProvider<ListEditorPresenter<Attribute>>
    {
        @Override
        protected Provider<ListEditorPresenter<Attribute>> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.attributeListEditorPresenter;
        }
    }

    /**
     * Backs the ButtonFactory binding from the adapter's buttonFactory field.
     */
    public static class ButtonFactoryProvider extends ExternalDependencyProvider<ButtonFactory>
    {
        @Override
        protected Provider<ButtonFactory> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.buttonFactory;
        }
    }

    /**
     * Backs the CommandFactory binding, resolved per request from the current adapter.
     */
    public static class CommandFactoryProvider extends ExternalDependencyProvider<CommandFactory>
    {
        @Override
        protected Provider<CommandFactory> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.commandFactory;
        }
    }

    /**
     * Serves CommonHtmlTemplates from the adapter field of the same name.
     */
    public static class CommonHtmlTemplatesProvider extends ExternalDependencyProvider<CommonHtmlTemplates>
    {
        @Override
        protected Provider<CommonHtmlTemplates> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.commonHtmlTemplates;
        }
    }

    /**
     * Serves CommonMessages. The messages object therefore comes from the adapter rather than
     * being created by this injector.
     */
    public static class CommonMessagesProvider extends ExternalDependencyProvider<CommonMessages>
    {
        @Override
        protected Provider<CommonMessages> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.commonMessages;
        }
    }

    /**
     * Supplies StringSingleSelectList<NoSearch>, a different key from the
     * StringSingleSelectList<HasSearch> served by StrSingleSelectListProvider. Which list is
     * injected depends only on the search type argument at the injection point.
     */
    public static class ConditionListBoxProvider extends ExternalDependencyProvider<StringSingleSelectList<
            NoSearch>>
    {
        @Override
        protected Provider<StringSingleSelectList<NoSearch>> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.conditionListBox;
        }
    }
    
    /**
     * Backs the Dialogs binding from the adapter's dialogs field.
     */
    public static class DialogsProvider extends ExternalDependencyProvider<Dialogs>
    {
        @Override
        protected Provider<Dialogs> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.dialogs;
        }
    }
    
    /**
     * Backs DispatchAsync, so remote actions issued through this injector go through whatever
     * dispatcher the adapter holds.
     */
    public static class DispatchAsyncProvider extends ExternalDependencyProvider<DispatchAsync>
    {
        @Override
        protected Provider<DispatchAsync> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.dispatchAsync;
        }
    }

    /**
     * Serves DateIntervalTwoBoxesApartSoftValidator from dti2BoxesValidator. The widget factory
     * for the same two-box control has its own provider just below.
     */
    public static class DTI2BoxesValidatorProvider extends ExternalDependencyProvider<DateIntervalTwoBoxesApartSoftValidator>
    {
        @Override
        protected Provider<DateIntervalTwoBoxesApartSoftValidator> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.dti2BoxesValidator;
        }
    }

    /**
     * Serves the nested WidgetGinjector.DateIntervalTwoBoxesWidgetFactory type from the adapter
     * field dti2BoxesFactory.
     */
    public static class DTI2BoxesWidgetFactoryProvider extends ExternalDependencyProvider<WidgetGinjector.DateIntervalTwoBoxesWidgetFactory>
    {
        @Override
        protected Provider<WidgetGinjector.DateIntervalTwoBoxesWidgetFactory> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.dti2BoxesFactory;
        }
    }

    /**
     * Backs the unqualified DtObjectSelectList binding.
     */
    public static class DtObjectSelectListProvider extends ExternalDependencyProvider<DtObjectSelectList>
    {
        @Override
        protected Provider<DtObjectSelectList> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.dtObjectSelectList;
        }
    }

    /**
     * The long generic type must match the TypeLiteral in configure() argument for argument. Gin
     * keys DtoTreeFactory bindings by the full parameterised type, which is why this Aggregate
     * variant and the BoTree one below coexist.
     */
    public static class DtoTreeFactoryAggregateProvider extends ExternalDependencyProvider<DtoTreeFactory<Collection<DtObject>, DtoTreeGinModule.Aggregate, DtoTreeGinModule.WithoutFolders, DtoTreeFactoryAggregateContext>>
    {
        @Override
        protected Provider<DtoTreeFactory<Collection<DtObject>, DtoTreeGinModule.Aggregate, DtoTreeGinModule.WithoutFolders, DtoTreeFactoryAggregateContext>> getProvider(ListAdapter listAdapter)
        {
            // Reads treeFactory, the Collection<DtObject> variant; DtoTreeFactoryDtObjectProvider
            // reads a separate field for the single-DtObject tree.
            return listAdapter.treeFactory;
        }
    }

    /**
     * Serves the BoTree, single-DtObject DtoTreeFactory that works with a DtoTreeFactoryContext
     * rather than the aggregate context.
     */
    public static class DtoTreeFactoryDtObjectProvider extends ExternalDependencyProvider<DtoTreeFactory<DtObject, DtoTreeGinModule.BoTree, DtoTreeGinModule.WithoutFolders, DtoTreeFactoryContext>>
    {
        @Override
        protected Provider<DtoTreeFactory<DtObject, DtoTreeGinModule.BoTree, DtoTreeGinModule.WithoutFolders, DtoTreeFactoryContext>> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.DtObjectTreeFactory;
        }
    }

    /**
     * Edit-form counterpart of AddAdvlistSettingsFormPropertyFactoryProvider, keyed on
     * ObjectFormEdit instead of ObjectFormAdd.
     */
    public static class EditAdvlistSettingsFormPropertyFactoryProvider
        extends ExternalDependencyProvider<PropertyControllerFactory<AdvlistSettings, ObjectFormEdit>>
    {
        @Override
        protected Provider<PropertyControllerFactory<AdvlistSettings, ObjectFormEdit>> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.editAdvlistSettingsFormPropertyFactory;
        }
    }

    public static class EditModeContentsProvider extends ExternalDependencyProvider<Set<String>>
    {
        @Override
        protected Provider<Set<String>> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.editModeContents;
        }
    }

    /**
     * Serves EventActionsPresenterSettings from the adapter field of the same name.
     */
    public static class EventActionsPresenterSettingsProvider extends ExternalDependencyProvider<EventActionsPresenterSettings>
    {
        @Override
        protected Provider<EventActionsPresenterSettings> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.eventActionsPresenterSettings;
        }
    }

    public static class EverybodyDtObjectProvider extends ExternalDependencyProvider<DtObject>
    {
        @Override
        protected Provider<DtObject> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.everybodyDtObject;
        }
    }

    /**
     * Базовый провайдер, зависящий от определенного {@link ListAdapter}'а
     *
     * @param <T> тип внешней зависимости
     */
    public abstract static class ExternalDependencyProvider<T> implements Provider<T>
    {
        /**
         * Field-injected, so subclasses need no constructor. Because configure() makes the
         * container a singleton, every subclass instance created by one injector reads the same
         * ListAdapter.
         */
        @Inject
        private Container<ListAdapter> listAdapter;

        /**
         * Resolves the adapter only now, on each call, rather than when the provider is created.
         * The container must already hold an adapter when the first dependency is requested; if
         * getValue() returned null, the field read inside getProvider would throw
         * NullPointerException.
         */
        @Override
        public T get()
        {
            // Picks the adapter's provider for T, then calls it. Whether the caller gets a fresh
            // or a shared instance is decided by that provider, unless configure() adds its own
            // scope.
            return getProvider(listAdapter.getValue()).get();
        }

        /**
         * Возвращает провайдер внешней зависимости
         *
         * @param listAdapter адаптер списка, в контексте которого получается зависимость
         */
        protected abstract Provider<T> getProvider(final ListAdapter listAdapter);
    }

    /**
     * Serves FormatterService. It is a different type from Formatters, which FormattersProvider
     * reads from another adapter field.
     */
    public static class FormatterServiceProvider extends ExternalDependencyProvider<FormatterService>
    {
        @Override
        protected Provider<FormatterService> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.formatterService;
        }
    }

    /**
     * Backs the Formatters binding from the adapter field formatters.
     */
    public static class FormattersProvider extends ExternalDependencyProvider<Formatters>
    {
        @Override
        protected Provider<Formatters> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.formatters;
        }
    }

    /**
     * Serves the nested CoreGinjector.FormDisplayFactory type, taken from the adapter's
     * formDisplayFactory field.
     */
    public static class FormDisplayFactoryProvider extends ExternalDependencyProvider<CoreGinjector.FormDisplayFactory>
    {
        @Override
        protected Provider<CoreGinjector.FormDisplayFactory> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.formDisplayFactory;
        }
    }

    public static class GlobalEventBusProvider extends ExternalDependencyProvider<EventBus>
    {
        @Override
        protected Provider<EventBus> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.globalEventBus;
        }
    }

    /**
     * Backs IntegerValidator from the adapter's integerValidator field.
     */
    public static class IntegerValidatorProvider extends ExternalDependencyProvider<IntegerValidator>
    {
        @Override
        protected Provider<IntegerValidator> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.integerValidator;
        }
    }

    /**
     * Serves ListEditorColumnFactoryInj from the adapter field listEditorColumnFactory.
     */
    public static class ListEditorColumnFactoryProvider extends ExternalDependencyProvider<ListEditorColumnFactoryInj>
    {
        @Override
        protected Provider<ListEditorColumnFactoryInj> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.listEditorColumnFactory;
        }
    }

    /**
     * Backs the ListFilterOrElementDisplay binding; a display is requested from the adapter on
     * every injection.
     */
    public static class ListFilterOrElementDisplayProvider
            extends ExternalDependencyProvider<ListFilterOrElementDisplay>
    {
        @Override
        protected Provider<ListFilterOrElementDisplay> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.listFilterOrElementDisplay;
        }
    }

    /**
     * Serves ListEditorPresenter<ListSortElement>, a key distinct from the Attribute-typed
     * presenter above.
     */
    public static class ListSortEditorPresenterProvider extends ExternalDependencyProvider<ListEditorPresenter<ListSortElement>>
    {
        @Override
        protected Provider<ListEditorPresenter<ListSortElement>> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.listSortEditorPresenter;
        }
    }

    /**
     * Supplies ListEditorDataUpdater<ListSortElement> from listSortModelUpdater, pairing with
     * ListSortEditorPresenterProvider only by type argument.
     */
    public static class ListSortModelUpdaterProvider extends ExternalDependencyProvider<ListEditorDataUpdater<ListSortElement>>
    {
        @Override
        protected Provider<ListEditorDataUpdater<ListSortElement>> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.listSortModelUpdater;
        }
    }

    /**
     * Serves ILocaleInfo from the adapter's localeInfo field.
     */
    public static class LocaleInfoProvider extends ExternalDependencyProvider<ILocaleInfo>
    {
        @Override
        protected Provider<ILocaleInfo> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.localeInfo;
        }
    }

    /**
     * Serves MetainfoServiceAsync. The sync service has a separate provider and field.
     */
    public static class MetainfoServiceAsyncProvider extends ExternalDependencyProvider<MetainfoServiceAsync>
    {
        @Override
        protected Provider<MetainfoServiceAsync> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.metainfoServiceAsync;
        }
    }

    /**
     * Used by configure() for two keys, MetainfoServiceSync and ProvidesMetaClasses. The second
     * binding compiles only because MetainfoServiceSync is a subtype of ProvidesMetaClasses, so
     * both injections draw from the adapter's metainfoServiceSync provider.
     */
    public static class MetainfoServiceSyncProvider extends ExternalDependencyProvider<MetainfoServiceSync>
    {
        @Override
        protected Provider<MetainfoServiceSync> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.metainfoServiceSync;
        }
    }

    /**
     * Backs MetainfoUtils from the adapter field of the same name.
     */
    public static class MetainfoUtilsProvider extends ExternalDependencyProvider<MetainfoUtils>
    {
        @Override
        protected Provider<MetainfoUtils> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.metainfoUtils;
        }
    }

    public static class NewEventBusProvider extends ExternalDependencyProvider<EventBus>
    {
        @Override
        protected Provider<EventBus> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.newEventBus;
        }
    }

    /**
     * Supplies NotEmptyCollectionValidator parameterised with Collection<DtObject>. Other
     * collection type arguments are not matched by this binding.
     */
    public static class NotEmptyCollectionValidatorProvider extends ExternalDependencyProvider<NotEmptyCollectionValidator<Collection<DtObject>>>
    {
        @Override
        protected Provider<NotEmptyCollectionValidator<Collection<DtObject>>> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.notEmptyCollectionValidator;
        }
    }

    /**
     * Backs NotEmptyValidator from notEmptyValidator.
     */
    public static class NotEmptyValidatorProvider extends ExternalDependencyProvider<NotEmptyValidator>
    {
        @Override
        protected Provider<NotEmptyValidator> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.notEmptyValidator;
        }
    }

    /**
     * One of three NotNullValidator providers told apart only by type argument; this one serves
     * ClassFqn, read from notNulValidatorClassFqn.
     */
    public static class NotNullValidatorClassFqnProvider extends ExternalDependencyProvider<NotNullValidator<ClassFqn>>
    {
        @Override
        protected Provider<NotNullValidator<ClassFqn>> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.notNulValidatorClassFqn;
        }
    }

    /**
     * NotNullValidator for DtObject, read from notNulValidatorDtObject.
     */
    public static class NotNullValidatorDtObjectProvider extends ExternalDependencyProvider<NotNullValidator<DtObject>>
    {
        @Override
        protected Provider<NotNullValidator<DtObject>> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.notNulValidatorDtObject;
        }
    }

    /**
     * NotNullValidator for String, read from notNulValidatorString.
     */
    public static class NotNullValidatorStrProvider extends ExternalDependencyProvider<NotNullValidator<String>>
    {
        @Override
        protected Provider<NotNullValidator<String>> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.notNulValidatorString;
        }
    }

    /**
     * Serves ObjectService from the adapter's objectService field.
     */
    public static class ObjectServiceProvider extends ExternalDependencyProvider<ObjectService>
    {
        @Override
        protected Provider<ObjectService> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.objectService;
        }
    }

    /**
     * Backs PlaceController, so navigation done through this injector uses the adapter's
     * controller.
     */
    public static class PlaceControllerProvider extends ExternalDependencyProvider<PlaceController>
    {
        @Override
        protected Provider<PlaceController> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.placeController;
        }
    }

    /**
     * Serves PlaceHistoryMapper from the adapter field of the same name.
     */
    public static class PlaceHistoryMapperProvider extends ExternalDependencyProvider<PlaceHistoryMapper>
    {
        @Override
        protected Provider<PlaceHistoryMapper> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.placeHistoryMapper;
        }
    }

    /**
     * Serves PresentationFactories from the adapter field prsFactories.
     */
    public static class PresentationFactoriesProvider extends ExternalDependencyProvider<PresentationFactories>
    {
        @Override
        protected Provider<PresentationFactories> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.prsFactories;
        }
    }

    /**
     * Backs the Processor binding; its source field on the adapter is named validationProvider.
     */
    public static class ProcessorProvider extends ExternalDependencyProvider<Processor>
    {
        @Override
        protected Provider<Processor> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.validationProvider;
        }
    }

    /**
     * Serves the nested PropertiesEngineGinjector.PropertyContainerPresenterFactory type from
     * propertyContainerPresenterFactory.
     */
    public static class PropertyContainerPresenterFactoryProvider extends ExternalDependencyProvider<PropertiesEngineGinjector.PropertyContainerPresenterFactory>
    {
        @Override
        protected Provider<PropertiesEngineGinjector.PropertyContainerPresenterFactory> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.propertyContainerPresenterFactory;
        }
    }

    /**
     * Serves the nested PropertiesGinjector.PropertyCreator type from the adapter's
     * propertyCreator field.
     */
    public static class PropertyCreatorProvider extends ExternalDependencyProvider<PropertiesGinjector.PropertyCreator>
    {
        @Override
        protected Provider<PropertiesGinjector.PropertyCreator> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.propertyCreator;
        }
    }

    /**
     * Backs RefreshObjectListDisplay, fetched from the adapter on each injection.
     */
    public static class RefreshObjectListDisplayProvider extends ExternalDependencyProvider<RefreshObjectListDisplay>
    {
        @Override
        protected Provider<RefreshObjectListDisplay> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.refreshObjectListDisplay;
        }
    }

    /**
     * Serves SearchContext from the adapter's searchContext field.
     */
    public static class SearchContextProvider extends ExternalDependencyProvider<SearchContext>
    {
        @Override
        protected Provider<SearchContext> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.searchContext;
        }
    }

    /**
     * Backs ExtendedSearchFormPresenter from searchFormPresenter.
     */
    public static class SearchFormPresenterProvider extends ExternalDependencyProvider<ExtendedSearchFormPresenter>
    {
        @Override
        protected Provider<ExtendedSearchFormPresenter> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.searchFormPresenter;
        }
    }

    /**
     * Backs ExtendedSearchPropertiesCreator from searchPropertiesCreator.
     */
    public static class SearchPropertiesCreatorProvider extends ExternalDependencyProvider<ExtendedSearchPropertiesCreator>
    {
        @Override
        protected Provider<ExtendedSearchPropertiesCreator> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.searchPropertiesCreator;
        }
    }

    /**
     * Serves SecurityHelper from the adapter's securityHelper field.
     */
    public static class SecurityHelperProvider extends ExternalDependencyProvider<SecurityHelper>
    {
        @Override
        protected Provider<SecurityHelper> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.securityHelper;
        }
    }

    /**
     * Serves SelectListResources from the adapter field of the same name.
     */
    public static class SelectListResourcesProvider extends ExternalDependencyProvider<SelectListResources>
    {
        @Override
        protected Provider<SelectListResources> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.selectListResources;
        }
    }

    public static class SessionStorageProvider extends ExternalDependencyProvider<Storage>
    {
        @Override
        protected Provider<Storage> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.sessionStorage;
        }
    }

    /**
     * Supplies the DoublePager named "advlistPager". Because configure() puts that binding in
     * singleton scope, this provider's get() runs at most once per injector.
     */
    public static class SimplePagerProvider extends ExternalDependencyProvider<DoublePager>
    {
        @Override
        protected Provider<DoublePager> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.doublePager;
        }
    }

    /**
     * Serves SingleSelectList<ClassFqn, HasSearch> from selectListClassFqn.
     */
    public static class SingleSelectListClassFqnProvider extends ExternalDependencyProvider<SingleSelectList<ClassFqn, HasSearch>>
    {
        @Override
        protected Provider<SingleSelectList<ClassFqn, HasSearch>> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.selectListClassFqn;
        }
    }

    /**
     * Backs StringLengthValidator from the adapter field stringLenghtValidator.
     */
    public static class StringLengthValidatorProvider extends ExternalDependencyProvider<StringLengthValidator>
    {
        @Override
        protected Provider<StringLengthValidator> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.stringLenghtValidator;
        }
    }

    /**
     * Serves StringSingleSelectList<HasSearch>, the searchable counterpart of the NoSearch list
     * from ConditionListBoxProvider.
     */
    public static class StrSingleSelectListProvider extends ExternalDependencyProvider<StringSingleSelectList<
            HasSearch>>
    {
        @Override
        protected Provider<StringSingleSelectList<HasSearch>> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.strSingleSelectList;
        }
    }

    public static class TitlePropertyProvider extends ExternalDependencyProvider<HasProperties.Property<String>>
    {
        @Override
        protected Provider<HasProperties.Property<String>> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.titlePropertyProvider;
        }
    }

    /**
     * Backs ToolBarUtils from the adapter's toolBarUtils field.
     */
    public static class ToolBarUtilsProvider extends ExternalDependencyProvider<ToolBarUtils>
    {
        @Override
        protected Provider<ToolBarUtils> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.toolBarUtils;
        }
    }

    /**
     * Serves the ToolRegistry binding from the adapter's toolRegistry field.
     */
    public static class ToolRegistryUtilsProvider extends ExternalDependencyProvider<ToolRegistry>
    {
        @Override
        protected Provider<ToolRegistry> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.toolRegistry;
        }
    }

    /**
     * Serves WidgetResources, so widgets built by this injector share the adapter's resource
     * bundle instance only if the adapter's provider returns one.
     */
    public static class WidgetResourcesProvider extends ExternalDependencyProvider<WidgetResources>
    {
        @Override
        protected Provider<WidgetResources> getProvider(ListAdapter listAdapter)
        {
            return listAdapter.widgetResources;
        }
    }

    /**
     * Maps each key to its adapter-backed provider. A type needed by the presenter side but absent
     * here fails at injector build or injection time, not when the adapter is set.
     */
    @Override
    protected void configure()
    {
        // Untargeted singleton binding. The injector builds one Container and gives that same
        // instance to every ExternalDependencyProvider; without the scope, each provider would get
        // its own container and could read a different adapter.
        bind(new TypeLiteral<Container<ListAdapter>>() {}).in(Singleton.class);
        bind(DispatchAsync.class).toProvider(DispatchAsyncProvider.class);
        // The unqualified EventBus key resolves to the adapter's global bus.
        bind(EventBus.class).toProvider(GlobalEventBusProvider.class);
        // The same type under @Named("new") resolves to the adapter's newEventBus. Injection
        // points choose between the two buses only by this qualifier.
        bind(EventBus.class).annotatedWith(Names.named("new")).toProvider(NewEventBusProvider.class);
        bind(MetainfoServiceSync.class).toProvider(MetainfoServiceSyncProvider.class);
        // Reuses MetainfoServiceSyncProvider, so ProvidesMetaClasses injections receive the same
        // kind of object as MetainfoServiceSync injections, drawn from one adapter field.
        bind(ProvidesMetaClasses.class).toProvider(MetainfoServiceSyncProvider.class);
        bind(MetainfoServiceAsync.class).toProvider(MetainfoServiceAsyncProvider.class);
        bind(Formatters.class).toProvider(FormattersProvider.class);
        bind(WidgetResources.class).toProvider(WidgetResourcesProvider.class);
        bind(CommonMessages.class).toProvider(CommonMessagesProvider.class);
        bind(PresentationFactories.class).toProvider(PresentationFactoriesProvider.class);
        bind(SecurityHelper.class).toProvider(SecurityHelperProvider.class);
        bind(CommonHtmlTemplates.class).toProvider(CommonHtmlTemplatesProvider.class);
        bind(ObjectService.class).toProvider(ObjectServiceProvider.class);
        // Qualified DtObject for the "allOption" name. Together with "everybody" below, these are
        // the only DtObject bindings in the module.
        bind(DtObject.class).annotatedWith(Names.named("allOption")).toProvider(AllDtObjectProvider.class);
        bind(ToolBarUtils.class).toProvider(ToolBarUtilsProvider.class);
        bind(ToolRegistry.class).toProvider(ToolRegistryUtilsProvider.class);
        bind(SelectListResources.class).toProvider(SelectListResourcesProvider.class);
        bind(Processor.class).toProvider(ProcessorProvider.class);
        bind(NotEmptyValidator.class).toProvider(NotEmptyValidatorProvider.class);
        // An anonymous TypeLiteral subclass keeps the generic arguments at run time. A plain class
        // literal could not tell this DtoTreeFactory from the BoTree variant bound further down.
        bind(new TypeLiteral<DtoTreeFactory<Collection<DtObject>, DtoTreeGinModule.Aggregate, DtoTreeGinModule.WithoutFolders, DtoTreeFactoryAggregateContext>>(){}).toProvider(DtoTreeFactoryAggregateProvider.class);
        bind(StringLengthValidator.class).toProvider(StringLengthValidatorProvider.class);
        bind(new TypeLiteral<NotEmptyCollectionValidator<Collection<DtObject>>>(){}).toProvider(NotEmptyCollectionValidatorProvider.class);
        bind(new TypeLiteral<HasProperties.Property<String>>() {}).annotatedWith(Names.named("textBox")).toProvider(TitlePropertyProvider.class);
        bind(PropertiesGinjector.PropertyCreator.class).toProvider(PropertyCreatorProvider.class);
        // Singleton scope over a provider caches the first pager. For example, two presenters in
        // one injector asking for @Named("advlistPager") receive the same DoublePager, and the
        // adapter's provider is not called again.
        bind(DoublePager.class).annotatedWith(Names.named("advlistPager")).toProvider(SimplePagerProvider.class)
                .in(Singleton.class);
        bind(FormatterService.class).toProvider(FormatterServiceProvider.class);
        bind(ButtonFactory.class).toProvider(ButtonFactoryProvider.class);
        bind(MetainfoUtils.class).toProvider(MetainfoUtilsProvider.class);
        bind(ActionHandlerRegistry.class).toProvider(ActionHandlerRegistryProvider.class);
        // The storage is reachable only under the name "sessionStorage".
        bind(Storage.class).annotatedWith(Names.named("sessionStorage")).toProvider(SessionStorageProvider.class);
        bind(new TypeLiteral<NotNullValidator<String>>() {}).toProvider(NotNullValidatorStrProvider.class);
        bind(new TypeLiteral<StringSingleSelectList<HasSearch>>() {}).toProvider(StrSingleSelectListProvider.class);
        // Second DtoTreeFactory key, differing from the one above in every type argument, so the
        // two never collide.
        bind(new TypeLiteral<DtoTreeFactory<DtObject, DtoTreeGinModule.BoTree, DtoTreeGinModule.WithoutFolders, DtoTreeFactoryContext>>(){}).toProvider(DtoTreeFactoryDtObjectProvider.class);
        bind(new TypeLiteral<NotNullValidator<DtObject>>() {}).toProvider(NotNullValidatorDtObjectProvider.class);
        bind(IntegerValidator.class).toProvider(IntegerValidatorProvider.class);
        // Nested factory interfaces are bound by their class literal like any other type.
        bind(WidgetGinjector.DateIntervalTwoBoxesWidgetFactory.class).toProvider(DTI2BoxesWidgetFactoryProvider.class);
        bind(DateIntervalTwoBoxesApartSoftValidator.class).toProvider(DTI2BoxesValidatorProvider.class);
        bind(new TypeLiteral<NotNullValidator<ClassFqn>>() {}).toProvider(NotNullValidatorClassFqnProvider.class);
        bind(new TypeLiteral<SingleSelectList<ClassFqn, HasSearch>>() {}).toProvider(SingleSelectListClassFqnProvider.class);
        bind(Dialogs.class).toProvider(DialogsProvider.class);
        bind(CoreGinjector.FormDisplayFactory.class).toProvider(FormDisplayFactoryProvider.class);
        bind(AdvlistActionFactory.class).toProvider(AdvlistActionFactoryProvider.class);
        bind(AdvlistPrsSelectToolDisplay.class).toProvider(AdvlistPrsSelectToolDisplayProvider.class);
        bind(ListFilterOrElementDisplay.class).toProvider(ListFilterOrElementDisplayProvider.class);
        bind(PlaceController.class).toProvider(PlaceControllerProvider.class);
        bind(PlaceHistoryMapper.class).toProvider(PlaceHistoryMapperProvider.class);
        bind(RefreshObjectListDisplay.class).toProvider(RefreshObjectListDisplayProvider.class);
        bind(ActionToolContextFactory.class).toProvider(ActionToolContextFactoryProvider.class);
        bind(ListEditorColumnFactoryInj.class).toProvider(ListEditorColumnFactoryProvider.class);
        bind(new TypeLiteral<ListEditorPresenter<ListSortElement>>(){}).toProvider(ListSortEditorPresenterProvider.class);
        bind(new TypeLiteral<ListEditorDataUpdater<ListSortElement>>(){}).toProvider(ListSortModelUpdaterProvider.class);
        bind(PropertiesEngineGinjector.PropertyContainerPresenterFactory.class).toProvider(PropertyContainerPresenterFactoryProvider.class);
        // Edit and add PropertyControllerFactory keys differ only in the form type argument,
        // ObjectFormEdit versus ObjectFormAdd.
        bind(new TypeLiteral<PropertyControllerFactory<AdvlistSettings, ObjectFormEdit>>(){}).toProvider(EditAdvlistSettingsFormPropertyFactoryProvider.class);
        bind(new TypeLiteral<PropertyControllerFactory<AdvlistSettings, ObjectFormAdd>>(){}).toProvider(AddAdvlistSettingsFormPropertyFactoryProvider.class);
        // The qualifier "everybody" selects the adapter's everybodyDtObject rather than allObject.
        bind(DtObject.class).annotatedWith(Names.named("everybody")).toProvider(EverybodyDtObjectProvider.class);
        // The aggregate context is injectable only under @Named("advlistPrsTreeContext").
        bind(DtoTreeFactoryAggregateContext.class).annotatedWith(Names.named("advlistPrsTreeContext")).toProvider(AdvlistSettingsTreeFactoryAggregateContextProvider.class);
        bind(new TypeLiteral<MultiImageFactory<AdvlistSettingsClient>>() {}).toProvider(AdvlistSettingsMultiImageFactoryProvider.class);
        bind(new TypeLiteral<SingleSelectList<Attribute, HasSearch>>(){}).toProvider(AttributeListBoxProvider.class);
        // Same raw type as the HasSearch list bound above, told apart by the NoSearch type
        // argument.
        bind(new TypeLiteral<StringSingleSelectList<NoSearch>>(){}).toProvider(ConditionListBoxProvider.class);
        bind(new TypeLiteral<ListEditorPresenter<Attribute>>(){}).toProvider(AttributeListEditorPresenterProvider.class);
        bind(new TypeLiteral<ListEditorDataUpdater<Attribute>>(){}).toProvider(AttributeListEditorDataUpdaterProvider.class);
        bind(ExtendedSearchPropertiesCreator.class).toProvider(SearchPropertiesCreatorProvider.class);
        bind(ExtendedSearchFormPresenter.class).toProvider(SearchFormPresenterProvider.class);
        bind(DtObjectSelectList.class).toProvider(DtObjectSelectListProvider.class);
        bind(CommandFactory.class).toProvider(CommandFactoryProvider.class);
        bind(SearchContext.class).toProvider(SearchContextProvider.class);
        bind(AdvListFilterUtils.class).toProvider(AdvlistFilterUtilsProvider.class);
        bind(EventActionsPresenterSettings.class).toProvider(EventActionsPresenterSettingsProvider.class);
        bind(ILocaleInfo.class).toProvider(LocaleInfoProvider.class);
        // Qualified Set<String>. Injection points must carry @Named("editMode") to receive the
        // adapter's editModeContents.
        bind(new TypeLiteral<Set<String>>() {}).annotatedWith(Names.named("editMode"))
                .toProvider(EditModeContentsProvider.class);
        // Linked to itself, so the injector constructs the predicate instead of taking it from the
        // adapter. Singleton scope means one instance per injector, and it is reachable under
        // @Named("linkAttributePredicate") only.
        bind(LinkAttributePredicate.class).annotatedWith(Names.named("linkAttributePredicate"))
                .to(LinkAttributePredicate.class).in(Singleton.class);
        // Same pattern for OUOrEmployeeLinkAttributePredicate: built by the injector, shared once
        // per injector, and matched only with @Named("ouOrEmployeeLinkAttributePredicate").
        bind(OUOrEmployeeLinkAttributePredicate.class)
                .annotatedWith(Names.named("ouOrEmployeeLinkAttributePredicate"))
                .to(OUOrEmployeeLinkAttributePredicate.class).in(Singleton.class);
    }
}
