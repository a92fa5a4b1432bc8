/*
 * Dialog presenter that edits one attribute's full-text search settings. init stores the
 * SearchSetting and the result callback, and onBind depends on both. onBind builds two value lists
 * of search modes, one for licensed and one for not licensed users, adds alias, boost and analyzer
 * fields, preselects everything from the setting and shows the dialog in a deferred step. onApply
 * validates the form and gathers the selected modes into searchAttrs. It then sends all values to
 * the metainfo modification service; on success it may request a reindex, then unbinds and passes
 * the updated MetaClass to the callback.
 */
package ru.weldalix.metainfoadmin.client.fts.forms;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.licensing.LicensingService;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.client.widgets.properties.ValueCellListProperty;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.licensing.policy.MetaClassPolicy;
import ru.weldalix.fts.client.SearchServiceAsync;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.SearchSetting;
import ru.weldalix.metainfoadmin.client.fts.AttributeLite;
import ru.weldalix.metainfoadmin.client.fts.FtsMessages;
import ru.weldalix.metainfoadmin.client.fts.SearchAttributeConstructor;
import ru.weldalix.metainfoadmin.client.fts.SearchMapper;

public class EditAttributeSearchableFormPresenter
        extends OkCancelPresenter<PropertyDialogDisplay> implements AttributeSearchableFormPresenter
{
    /**
     * Set by init before binding; onBind, the filter predicate and the not-licensed list's
     * predicate all read it.
     */
    @SuppressWarnings("undocumented")
    SearchSetting searchSetting;

    @SuppressWarnings("undocumented")
    AsyncCallback<MetaClass> callback;

    @Inject
    private MetainfoModificationServiceAsync metainfoModificationService;

    private final FtsMessages messages;

    /**
     * Both lists are created in setUpProperty, not in the constructor, so they are null until that
     * injected method has run.
     */
    private ValueCellListProperty<AttributeLite> searchableForLicensed;
    private ValueCellListProperty<AttributeLite> searchableForNotLicensed;
    @Inject
    @Named("textBox")
    private HasProperties.Property<String> alias;
    @Inject
    @Named("listBox")
    private HasProperties.Property<String> boost;
    @Inject
    @Named("listBox")
    private HasProperties.Property<String> analyzer;
    
    @Inject
    private Processor validation;
    @Inject
    private NotNullValidator<String> notNullValidator;
    @Inject
    private SearchMapper searchMaper;
    
    @Inject
    private SearchServiceAsync searchService;
    
    @Inject
    private LicensingService licensingService;

    /**
     * Fixed choices built once in the constructor: the simple and extended search modes for each
     * user group.
     */
    private final List<AttributeLite> acceptableLicensed;
    private final List<AttributeLite> acceptableNotLicensed;
    
    /**
     * Preselects a mode when the current setting already uses it. AttributeLite codes must be
     * SearchAttributeConstructor constant names, or valueOf throws.
     */
    private final Predicate<AttributeLite> filterPredicate = new Predicate<AttributeLite>()
	{
		public boolean apply(AttributeLite input)
		{
			return SearchAttributeConstructor.valueOf(input.getCode()).isUsed(searchSetting);
		}
	};
    
	/**
	 * Maps each SearchAttributeConstructor name to whether that mode is selected; onApply rebuilds
	 * it on every call.
	 */
	private final Map<String, Boolean> searchAttrs = Maps.newHashMap();
	
	/**
	 * Calls refreshDisplay on every change in either search-mode list.
	 */
	ValueChangeHandler<Collection<AttributeLite>> changeHandler = 
			new ValueChangeHandler<Collection<AttributeLite>>()
			{
				@Override
				public void onValueChange(ValueChangeEvent<Collection<AttributeLite>> event)
				{
					refreshDisplay();
				}
			};

			
    @Inject
    public EditAttributeSearchableFormPresenter(PropertyDialogDisplay display, 
            EventBus eventBus, FtsMessages messages)
    {
        super(display, eventBus);
        
        this.messages = messages;
        // Arrays.asList gives fixed-size lists, so these choices cannot be added to or removed
        // from later.
        acceptableLicensed = Arrays.asList(SearchAttributeConstructor.SIMPLE_SEARCHABLE_FOR_LICENSED.construct(messages), 
				SearchAttributeConstructor.EXTENDED_SEARCHABLE_FOR_LICENSED
						.construct(messages));
        acceptableNotLicensed = Arrays.asList(SearchAttributeConstructor.SIMPLE_SEARCHABLE_FOR_NOT_LICENSED.construct(messages), 
				SearchAttributeConstructor.EXTENDED_SEARCHABLE_FOR_NOT_LICENSED
						.construct(messages));
    }

    public AsyncCallback<MetaClass> getCallback()
    {
        return callback;
    }
    /**
     *{@inheritDoc}
     */
    public void init(SearchSetting searchSetting, AsyncCallback<MetaClass> callback)
    {
        this.searchSetting = searchSetting;
        this.callback = callback;
    }
    
    /**
     * {@inheritDoc}
     */
    public void onApply()
    {
        // Stops without saving when a registered validator fails, for example when no analyzer is
        // chosen.
        if (!validation.validate())
            return;
        
        // Resets every mode to false first, so each of the four keys read below is present;
        // otherwise unboxing a null get would throw.
        clearMap();
        // A mode selected in either list sets the same key to true.
        for (AttributeLite attribute: searchableForLicensed.getValue()) 
		{
        	searchAttrs.put(attribute.getCode(), true);
		}
        for (AttributeLite attr: searchableForNotLicensed.getValue()) 
		{
        	searchAttrs.put(attr.getCode(), true);
		}
        
        final String analyzerCode = analyzer.getValue();
        // && binds tighter than ||. A reindex is needed when any mode turns on that was off, or
        // when the analyzer changes. For example, simple-licensed going from false to true gives
        // true. Going from true to false gives false for that term, since the first operand is
        // already false.
        final boolean needReindex = searchAttrs.get(SearchAttributeConstructor.SIMPLE_SEARCHABLE_FOR_LICENSED.name()) 
        		&& !searchSetting.isSimpleSearchableForLicensed()
        					.equals(searchAttrs.get(SearchAttributeConstructor.SIMPLE_SEARCHABLE_FOR_LICENSED.name()))
        		|| searchAttrs.get(SearchAttributeConstructor.SIMPLE_SEARCHABLE_FOR_NOT_LICENSED.name()) 
        		&& !searchSetting.isSimpleSearchableForNotLicensed()
        					.equals(searchAttrs.get(SearchAttributeConstructor.SIMPLE_SEARCHABLE_FOR_NOT_LICENSED.name()))
        		|| searchAttrs.get(SearchAttributeConstructor.EXTENDED_SEARCHABLE_FOR_LICENSED.name()) 
        		&& !searchSetting.isExtendedSearchableForLicensed()
        					.equals(searchAttrs.get(SearchAttributeConstructor.EXTENDED_SEARCHABLE_FOR_LICENSED.name()))
        		|| searchAttrs.get(SearchAttributeConstructor.EXTENDED_SEARCHABLE_FOR_NOT_LICENSED.name()) 
        		&& !searchSetting.isExtendedSearchableForNotLicensed()
        					.equals(searchAttrs.get(SearchAttributeConstructor.EXTENDED_SEARCHABLE_FOR_NOT_LICENSED.name())) ||
        		!analyzerCode.equals(searchSetting.getSearchAnalyzer());
        
    	// The boost items use Float.toString values such as "1.5", so parseFloat turns them back
    	// into the same number.
    	metainfoModificationService
    			.editAttributeSearchable(searchSetting.getMetaclass(),
				searchSetting.getCode(), 
				searchAttrs.get(SearchAttributeConstructor.SIMPLE_SEARCHABLE_FOR_LICENSED.name()), 
				searchAttrs.get(SearchAttributeConstructor.SIMPLE_SEARCHABLE_FOR_NOT_LICENSED.name()), 
				searchAttrs.get(SearchAttributeConstructor.EXTENDED_SEARCHABLE_FOR_LICENSED.name()), 
				searchAttrs.get(SearchAttributeConstructor.EXTENDED_SEARCHABLE_FOR_NOT_LICENSED.name()),
				alias.getValue(),
				Float.parseFloat(boost.getValue()),
				analyzerCode, new SafeBasicCallback<MetaClass>(getDisplay())
				{
					@Override
					protected void handleSuccess(MetaClass value)
					{
						// Any reindex is requested only after the save succeeds, and for the FQN
						// of the returned metaclass.
						if (needReindex)
							searchService.reindex(value.getFqn());
						// Unbinds before handing the result on, so the dialog's own handling is
						// finished before the caller reacts.
						unbind();
						getCallback().onSuccess(value);
					}
				});

    }

    /**
     * {@inheritDoc}
     */
    public void refreshDisplay()
    {
    }

    /**
     * Method injection runs after the constructor, so the factory is available here. The
     * predicates are evaluated later, when searchSetting has been set.
     */
    @Inject
    public void setUpProperty(PropertiesGinjector.ValueCellListPropertyFactory<AttributeLite> property)
    {    	
    	// The licensed-user list gets a predicate that accepts every item.
    	searchableForLicensed = property.create(new Predicate<AttributeLite>()
			{
				@Override
				public boolean apply(AttributeLite input)
				{
					return true;
				}
			});
    	
    	searchableForNotLicensed = property.create(new Predicate<AttributeLite>()
		{
			@Override
			public boolean apply(AttributeLite input)
			{
				// For attributes declared on the File metaclass, the predicate returns true
				// without checking any policy.
				if (Constants.File.FQN.equals(searchSetting.getDeclaredMetaClass()))
					return true;
				MetaClassPolicy metaClassPolicy = licensingService.getPolicy().getMetaClass(searchSetting.getMetaclass());
				// A missing policy for the metaclass counts as allowed; otherwise the policy
				// decides whether the attribute can be viewed.
				return metaClassPolicy == null || metaClassPolicy.canViewAttribute(searchSetting.getAttrCode());
			}
		});		
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        
        // init must have been called before binding, or this line throws NullPointerException.
        setCaption(searchSetting.getTitle());
        bindHandlers();
        searchableForLicensed.setCaption(messages.licensedUser());
        searchableForLicensed.getValueWidget().setAcceptableValues(acceptableLicensed);
        searchableForNotLicensed.setCaption(messages.notLicensedUser());
        searchableForNotLicensed.getValueWidget().setAcceptableValues(acceptableNotLicensed);
        
        alias.setCaption(messages.alias());
        boost.setCaption(messages.boost());
        analyzer.setCaption(messages.analyzer());
        analyzer.setValidationMarker(true);
        
        getDisplay().add(searchableForLicensed);
        getDisplay().add(searchableForNotLicensed);
        
        getDisplay().add(alias);
        getDisplay().add(boost);
        getDisplay().add(analyzer);
        
        // The lists are filled before the values below are set, so the stored boost and analyzer
        // refer to items that already exist.
        fillBoost();
        fillAnalizer();
        
        // Only the modes whose filter reports them as used by the setting start out selected.
        searchableForLicensed.getValueWidget().setValue(Lists.newArrayList(Iterables.filter(acceptableLicensed, filterPredicate)));
        searchableForNotLicensed.getValueWidget().setValue(Lists.newArrayList(Iterables.filter(acceptableNotLicensed, filterPredicate)));
        
        alias.setValue(searchSetting.getSearchAlias());
        // Float.toString here matches the item keys built in fillBoost: for example, 2.0f gives
        // "2.0" on both sides.
        boost.setValue(searchSetting.getSearchBoost().toString());
        analyzer.setValue(searchSetting.getSearchAnalyzer());
        
        // Registers the not-null check on the analyzer; onApply calls validation.validate(), which
        // checks it.
        validation.validate(analyzer, notNullValidator);
        
        ensureDebugIds();

        // Обновляем данные на диалоге
        refreshDisplay();
        
        // Showing the dialog and updating tab order wait until the current event handling
        // finishes, after all fields have been added and filled.
        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand()
        {
            public void execute()
            {
                getDisplay().display();
                eventBus.fireEvent(new UpdateTabOrderEvent(true));
            }
        });
    
    }
    
    private void bindHandlers()
    {
    	searchableForLicensed.addValueChangeHandler(changeHandler);
    	searchableForNotLicensed.addValueChangeHandler(changeHandler);
    }
    
    private void clearMap()
	{
		// Covers every constant, so the map always holds a false entry for each mode before the
		// selections are applied.
		for (SearchAttributeConstructor constructor : SearchAttributeConstructor.values()) 
		{
			searchAttrs.put(constructor.name(), false);
		}
	}

    private void ensureDebugIds()
    {
    	DebugIdBuilder.ensureDebugId(searchableForLicensed, "searchableForLicensed");
    	DebugIdBuilder.ensureDebugId(searchableForNotLicensed, "searchableForNotLicensed");
        DebugIdBuilder.ensureDebugId(alias, "alias");
        DebugIdBuilder.ensureDebugId(boost, "boost");
        DebugIdBuilder.ensureDebugId(analyzer, "analyzer");
    }
    
    private void fillAnalizer()
    {
        // Each analyzer key is stored as the item value, with its display text as the label.
        for (String key: searchMaper.getAnalyzers())
        {
            ((IStringSelectList) analyzer.getValueWidget()).addItem(searchMaper.getAnalyzerText(key), key);
        }
    }
    
    private void fillBoost()
    {
        // Boost items use key.toString() as their value, and onApply parses that value back to a
        // Float.
        for (Float key: searchMaper.getBosts())
        {
            ((IStringSelectList) boost.getValueWidget()).addItem(searchMaper.getBoostText(key), key.toString());
        }
    }
}
