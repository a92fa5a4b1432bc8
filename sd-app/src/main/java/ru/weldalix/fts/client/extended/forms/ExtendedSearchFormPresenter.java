/*
 * Runs the extended search dialog. On bind it asks the metainfo service for searchable metaclasses
 * and registers their extended-searchable attributes and search settings in the shared
 * SearchContext. It then fetches the matching class descriptions, fills the class select and only
 * then displays the dialog. Each change of the selected class replaces the properties creator,
 * which adds that class's property widgets after the class select and can toggle the caption's
 * clear link. Applying fires an extended SearchEvent with the query and filter built by the
 * context, then unbinds, which removes the dialog's properties.
 */
package ru.weldalix.fts.client.extended.forms;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.CurrentUser;
import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.Flushable;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.fts.client.extended.events.SearchEvent;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.HasMetaClass;
import ru.weldalix.metainfo.shared.elements.HasSearchable;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.SearchSetting;
import ru.weldalix.metainfo.shared.filters.AttributeFilters;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;

/**
 * Presenter расширенного поиска
 */
public class ExtendedSearchFormPresenter extends OkCancelPresenter<ExtendedSearchFormDisplay>
{
    /**
     * Количество свойств в левой колонке
     */
    static final int LEFT_SIDE_PROPERTIES_COUNT = 1;

    /**
     * The class select property; fillSelect casts its widget to IStringSelectList.
     */
    @Inject
    @Named("selectList")
    private HasProperties.Property<String> classes;

    @Inject
    private MetainfoServiceAsync service;

    @Inject
    private Provider<ExtendedSearchPropertiesCreator> propertiesCreatorProvider;

    @Inject
    private SearchContext context;
    @Inject
    private ExtendedSearchMessages messages;
    @Inject
    private SecurityHelper securityHelper;

    /**
     * The properties creator for the selected class; it is null until the first selection, and
     * each later selection replaces it.
     */
    private ExtendedSearchPropertiesCreator creator;

    /**
     * Displays the dialog once loading ends, whether or not any class was found.
     */
    AsyncCallback<Void> showCallback = new BasicCallback<Void>()
        {
            @Override
            protected void handleSuccess(Void value)
            {
                getDisplay().display();
            }
        };

    /**
     * Функция управления видимостью кнопки сброса фильтра.
     */
    Function<Boolean, Void> changeVisible = new Function<Boolean, Void>()
        {
            @Override
            public Void apply(Boolean visible)
            {
                getDisplay().getCaptionWiget().setClearVisiblity(visible);
                return null;
            }
        };

    @Inject
    public ExtendedSearchFormPresenter(ExtendedSearchFormDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void onApply()
    {
        // The current creator is updated before the context builds the query and filter; this step
        // is skipped when no class has been chosen yet.
        if (creator != null)
            creator.update();
        eventBus.fireEvent(new SearchEvent(context.buildQuery(), context.buildSearchFilter(),
                SearchEvent.SearchType.extended));
        unbind();
    }

    @Override
    public void refreshDisplay()
    {
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        WidgetResources.INSTANCE.form().ensureInjected();
        setCaption(messages.extendedSearch());
        setApplyButtonCaption(messages.search());
        // Starts the asynchronous class loading; showCallback displays the dialog when loading
        // completes, not onBind.
        bindSelect();
        bindHandlers();

        // Reserves one left-side slot: the class select added below fills it, and creators start
        // their properties at index one.
        getDisplay().setLeftSideProperiesCount(LEFT_SIDE_PROPERTIES_COUNT);
        // The clear link stays hidden until the creator's change function shows it.
        getDisplay().getCaptionWiget().setClearVisiblity(false);
        getDisplay().add(classes, "classes");
        refreshDisplay();
    }

    @Override
    protected void onUnbind()
    {
        getDisplay().clearProperties();
    }

    void bindHandlers()
    {
        classes.addValueChangeHandler(new ValueChangeHandler<String>()
            {
                @Override
                public void onValueChange(ValueChangeEvent<String> event)
                {
                    // Updates the previous creator, then takes a fresh one from the provider for
                    // the chosen class code. The fresh creator is initialised, given the change
                    // function and a start index after the class select, and then binds and adds
                    // its properties. The tab order event is fired only after the new widgets
                    // exist.
                    if (creator != null)
                        creator.update();
                    creator = propertiesCreatorProvider.get();
                    creator.init(event.getValue());
                    creator.setChangeFunction(changeVisible);
                    creator.setStartIndex(LEFT_SIDE_PROPERTIES_COUNT);
                    creator.bindProperties();
                    creator.addProperties(getDisplay());
                    eventBus.fireEvent(new UpdateTabOrderEvent(false));
                }
            });

        getDisplay().getCaptionWiget().getClear().addClickHandler(new ClickHandler()
            {
                @Override
                public void onClick(ClickEvent event)
                {
                    // Clears both the shared context and the current creator's values, then hides
                    // the link until a value change shows it again.
                    context.clearValues();
                    creator.clearValues();
                    getDisplay().getCaptionWiget().setClearVisiblity(false);
                }
            });
    }

    void bindSelect()
    {
        // Requests full metainfo for metaclasses that are not abstract, not catalog items, not
        // system and not events, then narrows them with hasSearchable before calling
        // determineClasses.
        service.getFullMetaInfo(MetaClassFilters.and(MetaClassFilters.isNotAbstract(),
            MetaClassFilters.not(MetaClassFilters.isCatalogItem()),
            MetaClassFilters.isNotSystem(),
            MetaClassFilters.isNotEvent()), new BasicCallback<List<MetaClass>>()
            {
                @Override
                protected void handleSuccess(List<MetaClass> value)
                {
                    determineClasses(FunctionalIterables.make(value).select(hasSearchable()).toList());
                }
            });
    }

    void determineClasses(List<MetaClass> metaClasses)
    {
        // The metaclasses are sorted by title, and classes are fed to fillContext before all other
        // metaclasses, each group in title order.
        List<MetaClass> sortedMetaClasses = ITitled.ORDER.sortedCopy(metaClasses);

        List<ClassFqn> targetFqn = FunctionalIterables.make(sortedMetaClasses)
          .filter(MetaClassFilters.isClass())
          .concat(FunctionalIterables.make(sortedMetaClasses)
          .filter(MetaClassFilters.not(MetaClassFilters.isClass())))
          .each(fillContext())
          .map(Functions.compose(ClassFqn.CLASS_EXTRACTOR, MetaClassLite.FQN_EXTRACTOR))
          .uniq().toList();

        // With nothing to offer, the dialog is shown at once, without querying the service or
        // filling the select.
        if (targetFqn.isEmpty()) {
            showCallback.onSuccess(null);
            return;
        }
        // Fetches light descriptions for the reduced fqns, and fills the select before the dialog
        // is displayed.
        service.getMetaClasses(MetaClassFilters.in(targetFqn), new BasicCallback<List<MetaClassLite>>()
            {
                @Override
                protected void handleSuccess(List<MetaClassLite> value)
                {
                    fillSelect(value);
                    showCallback.onSuccess(null);
                }
            });
    }

    /**
     * Registers an attribute's search setting under the metaclass fqn; the title is set again for
     * each attribute, always to the same metaclass title.
     */
    private Block<Attribute> addAttributes(final MetaClass mc)
    {
        return new Block<Attribute>()
            {
                @Override
                public void apply(Attribute attr)
                {
                    context.add(mc.getFqn(), attr.getSearchSetting());
                    context.title(mc.getFqn(), mc.getTitle());
                }
            };
    }

    /**
     * Chooses the attribute predicate by licence. A null input accepts attributes searchable in
     * either mode. An unlicensed non-admin user gets the unlicensed predicate. Everyone else gets
     * the licensed one, so an admin without a licence for the class still gets it.
     */
    private Predicate<HasSearchable> determineExtendedSearchable(MetaClass input)
    {
        Predicate<HasSearchable> extendedSearchablePredicate;

        CurrentUser currentUser = securityHelper.getCurrentUser();

        if (input == null)
        {
            extendedSearchablePredicate = Predicates.or(AttributeFilters.isExtendedSearchableForLicensed(),
                    AttributeFilters.isExtendedSearchableForNotLicensed());
        }
        else if (!securityHelper.isCurrentUserLicensed(input.getFqn()) && !currentUser.isAdmin())
        {
            extendedSearchablePredicate = AttributeFilters.isExtendedSearchableForNotLicensed();
        }
        else
        {
            extendedSearchablePredicate = AttributeFilters.isExtendedSearchableForLicensed();
        }

        return extendedSearchablePredicate;
    }

    private Block<MetaClass> fillContext()
    {
        return new Block<MetaClass>()
            {
                @Override
                public void apply(final MetaClass input)
                {
                    // Takes the attributes in title order and keeps those that are declared or
                    // belong to a class metaclass, that pass the user's licence predicate, and
                    // that are not timers with a time view.
                    FunctionalIterables.make(ITitled.ORDER.sortedCopy(input.getAttributes()))
                        .filter(Predicates.and(Predicates.and(Predicates.or(AttributeFilters.declared(),
                            Predicates.compose(MetaClassFilters.isClass(),
                            HasMetaClass.HasMetaClassFunctions.metaClass())),
                            determineExtendedSearchable(input)), AttributeFilters.isNotTimerWithTimeView()))
                        .each(addAttributes(input));

                    // Only class metaclasses contribute search settings, filtered by the same
                    // licence predicate.
                    if (input.getFqn().isClass())
                        FunctionalIterables.make(input.getSearchSettings()).filter(determineExtendedSearchable(input))
                                .each(fillContext(input));
                }
            };
    }

    /**
     * Registers a search setting under the metaclass that the setting names, while the title is
     * stored for the metaclass being processed.
     */
    private Block<SearchSetting> fillContext(final MetaClass mc)
    {
        return new Block<SearchSetting>()
            {
                @Override
                public void apply(SearchSetting searchSetting)
                {
                    context.add(searchSetting.getMetaclass(), searchSetting);
                    context.title(mc.getFqn(), mc.getTitle());
                }
            };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void fillSelect(List<MetaClassLite> metaClasses)
    {
        IStringSelectList select = (IStringSelectList)classes.getValueWidget();
        select.clear();
        // Remembers the first code in title order as the fallback selection; it stays null when
        // the list is empty.
        String first = null;
        for (MetaClassLite metaClass : ITitled.ORDER.sortedCopy(metaClasses))
        {
            if (first == null)
                first = metaClass.getCode();
            select.addItem(metaClass.getTitle(), metaClass.getCode());
        }
        if (select instanceof Flushable)
            ((Flushable)select).flush();
        // Keeps the context's current class when one is set; otherwise it selects the first item.
        // For example, items Call and Employee with no current value select Call's code.
        String value = Strings.isNullOrEmpty(context.getCurrent()) ? first : context.getCurrent();
        classes.setValue(value);
    }

    /**
     * Uses the null-input predicate, so a metaclass qualifies when its attributes are searchable
     * in either licence mode; per-user narrowing happens later in fillContext.
     */
    private Predicate<MetaClass> hasSearchable()
    {
        return MetaClassFilters.hasSearchableAttr(determineExtendedSearchable(null));
    }
}
