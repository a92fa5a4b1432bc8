/*
 * Collects providers for shared services, widgets, validators, factories and resources behind
 * public fields, so list code holding a ListAdapter can reach them without its own injection.
 * ListAdapterInitializer injects one instance and stores it in the list ginjector's container.
 * Because each field is a Provider, nothing is built until get is called. Whether get returns a
 * new object or a shared one depends on how that type is bound elsewhere.
 */
package ru.weldalix.objectlist.client.gin.adapter;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.storage.client.Storage;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.Collection;
import java.util.Set;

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
import ru.weldalix.objectlist.client.mode.active.extended.advlist.AdvlistActionFactory;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.AdvListFilterUtils;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.ListFilterOrElementDisplay;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

public class ListAdapter
{
    @Inject
    public Provider<EventBus> globalEventBus;

    /**
     * The new qualifier selects a separate EventBus binding, so this provider can hand out a
     * different bus than the unqualified globalEventBus.
     */
    @Inject
    @Named("new")
    public Provider<EventBus> newEventBus;

    @Inject
    public Provider<MetainfoServiceSync> metainfoServiceSync;

    /**
     * Provides the gwt-dispatch client, which executes actions asynchronously with a callback.
     */
    @Inject
    public Provider<DispatchAsync> dispatchAsync;

    @Inject
    public Provider<MetainfoServiceAsync> metainfoServiceAsync;

    @Inject
    public Provider<Formatters> formatters;

    @Inject
    public Provider<CommonMessages> commonMessages;

    @Inject
    public Provider<WidgetResources> widgetResources;

    @Inject
    public Provider<PresentationFactories> prsFactories;

    @Inject
    public Provider<SecurityHelper> securityHelper;

    @Inject
    public Provider<CommonHtmlTemplates> commonHtmlTemplates;

    @Inject
    public Provider<ObjectService> objectService;

    /**
     * Named allOption. This DtObject key is separate from any unqualified DtObject and from the
     * everybody object further down.
     */
    @Inject
    @Named("allOption")
    public Provider<DtObject> allObject;

    @Inject
    public Provider<ToolBarUtils> toolBarUtils;

    @Inject
    public Provider<ToolRegistry> toolRegistry;

    @Inject
    public Provider<SelectListResources> selectListResources;

    /**
     * The field name differs from its type: this provides the validation Processor.
     */
    @Inject
    public Provider<Processor> validationProvider;

    @Inject
    public Provider<NotEmptyValidator> notEmptyValidator;

    /**
     * Tree factory over a collection of DtObjects with Aggregate and WithoutFolders markers.
     * DtObjectTreeFactory below is the BoTree variant over a single DtObject with
     * DtoTreeFactoryContext.
     */
    @Inject
    public Provider<DtoTreeFactory<Collection<DtObject>, DtoTreeGinModule.Aggregate, DtoTreeGinModule.WithoutFolders,
        DtoTreeFactoryAggregateContext>> treeFactory;

    @Inject
    public Provider<StringLengthValidator> stringLenghtValidator;

    @Inject
    public Provider<NotEmptyCollectionValidator<Collection<DtObject>>> notEmptyCollectionValidator;

    /**
     * Named textBox, so this field reaches only that string property binding, not other
     * HasProperties.Property of String keys.
     */
    @Inject
    @Named("textBox")
    public Provider<HasProperties.Property<String>> titlePropertyProvider;

    /**
     * Creates properties through the creator nested in PropertiesGinjector. titlePropertyProvider
     * supplies a ready textBox string property instead.
     */
    @Inject
    public Provider<PropertiesGinjector.PropertyCreator> propertyCreator;

    /**
     * Unqualified DoublePager. The singleton bound under the CommentListPager name is a separate
     * key.
     */
    @Inject
    public Provider<DoublePager> doublePager;

    @Inject
    public Provider<FormatterService> formatterService;

    @Inject
    public Provider<ButtonFactory> buttonFactory;

    @Inject
    public Provider<MetainfoUtils> metainfoUtils;

    /**
     * Registry of toolbar action handlers. toolRegistry, toolBarUtils and actionToolContextFactory
     * are the other toolbar helpers exposed here.
     */
    @Inject
    public Provider<ActionHandlerRegistry> actionHandlerRegistry;

    /**
     * Storage bound under the sessionStorage name. No unqualified Storage is requested here.
     */
    @Inject
    @Named("sessionStorage")
    public Provider<Storage> sessionStorage;

    /**
     * The three NotNullValidator fields differ only in their type argument (String, DtObject,
     * ClassFqn), and each is a separate binding key.
     */
    @Inject
    public Provider<NotNullValidator<String>> notNulValidatorString;

    /**
     * The HasSearch and NoSearch type arguments make strSingleSelectList and conditionListBox
     * separate bindings of the same select-list class.
     */
    @Inject
    public Provider<StringSingleSelectList<HasSearch>> strSingleSelectList;

    @Inject
    public Provider<DtoTreeFactory<DtObject, DtoTreeGinModule.BoTree, DtoTreeGinModule.WithoutFolders, DtoTreeFactoryContext>> DtObjectTreeFactory;

    @Inject
    public Provider<NotNullValidator<DtObject>> notNulValidatorDtObject;

    @Inject
    public Provider<IntegerValidator> integerValidator;

    /**
     * Factory for the two-box date interval widget. Its soft validator is the next field, and the
     * two are obtained separately.
     */
    @Inject
    public Provider<WidgetGinjector.DateIntervalTwoBoxesWidgetFactory> dti2BoxesFactory;

    @Inject
    public Provider<DateIntervalTwoBoxesApartSoftValidator> dti2BoxesValidator;

    @Inject
    public Provider<NotNullValidator<ClassFqn>> notNulValidatorClassFqn;

    /**
     * Select lists keyed by value type: ClassFqn here and Attribute in attributeListBox, both with
     * HasSearch.
     */
    @Inject
    public Provider<SingleSelectList<ClassFqn, HasSearch>> selectListClassFqn;

    @Inject
    public Provider<Dialogs> dialogs;

    @Inject
    public Provider<CoreGinjector.FormDisplayFactory> formDisplayFactory;

    @Inject
    public Provider<AdvlistActionFactory> advlistActionFactory;

    /**
     * Toolbar displays for presentation selection and list refresh, along with the OR filter
     * element display, are new or shared according to their own bindings.
     */
    @Inject
    public Provider<AdvlistPrsSelectToolDisplay> advlistPrsSelectToolDisplay;

    @Inject
    public Provider<ListFilterOrElementDisplay> listFilterOrElementDisplay;

    @Inject
    public Provider<RefreshObjectListDisplay> refreshObjectListDisplay;

    @Inject
    public Provider<ActionToolContextFactory> actionToolContextFactory;

    @Inject
    public Provider<ListEditorColumnFactoryInj> listEditorColumnFactory;

    /**
     * Paired editor presenter and data updater for ListSortElement. attributeListEditorPresenter
     * and attributeDataUpdater form the same pair for Attribute.
     */
    @Inject
    public Provider<ListEditorPresenter<ListSortElement>> listSortEditorPresenter;

    @Inject
    public Provider<ListEditorDataUpdater<ListSortElement>> listSortModelUpdater;

    @Inject
    public Provider<PropertiesEngineGinjector.PropertyContainerPresenterFactory> propertyContainerPresenterFactory;

    /**
     * The edit and add form property factories for AdvlistSettings differ only in the
     * ObjectFormEdit or ObjectFormAdd marker type.
     */
    @Inject
    public Provider<PropertyControllerFactory<AdvlistSettings, ObjectFormEdit>> editAdvlistSettingsFormPropertyFactory;

    @Inject
    public Provider<PropertyControllerFactory<AdvlistSettings, ObjectFormAdd>> addAdvlistSettingsFormPropertyFactory;

    /**
     * Named everybody. This is a different DtObject key from allObject, although both provide
     * DtObject.
     */
    @Inject
    @Named("everybody")
    public Provider<DtObject> everybodyDtObject;

    /**
     * The advlistPrsTreeContext name separates this aggregate tree context from any unnamed
     * DtoTreeFactoryAggregateContext binding.
     */
    @Inject
    @Named("advlistPrsTreeContext")
    public Provider<DtoTreeFactoryAggregateContext> advlistSettingsTreeFactoryAggregateContext;

    @Inject
    public Provider<MultiImageFactory<AdvlistSettingsClient>> multiImageFactory;

    @Inject
    public Provider<SingleSelectList<Attribute, HasSearch>> attributeListBox;

    @Inject
    public Provider<StringSingleSelectList<NoSearch>> conditionListBox;

    @Inject
    public Provider<ListEditorPresenter<Attribute>> attributeListEditorPresenter;

    @Inject
    public Provider<ListEditorDataUpdater<Attribute>> attributeDataUpdater;

    /**
     * The search form presenter, its properties creator and searchContext are the extended
     * full-text search pieces available to lists.
     */
    @Inject
    public Provider<ExtendedSearchPropertiesCreator> searchPropertiesCreator;

    @Inject
    public Provider<ExtendedSearchFormPresenter> searchFormPresenter;

    @Inject
    public Provider<DtObjectSelectList> dtObjectSelectList;

    @Inject
    public Provider<CommandFactory> commandFactory;

    @Inject
    public Provider<SearchContext> searchContext;

    @Inject
    public Provider<AdvListFilterUtils> advlistFilterUtils;

    /**
     * PlaceController and PlaceHistoryMapper are the GWT place objects. The mapper converts
     * between places and history tokens.
     */
    @Inject
    public Provider<PlaceController> placeController;

    @Inject
    public Provider<PlaceHistoryMapper> placeHistoryMapper;

    @Inject
    public Provider<EventActionsPresenterSettings> eventActionsPresenterSettings;

    @Inject
    public Provider<ILocaleInfo> localeInfo;

    /**
     * A set of strings bound under the editMode name. Any other Set of String binding is not
     * reached through this field.
     */
    @Inject
    @Named("editMode")
    public Provider<Set<String>> editModeContents;
}
