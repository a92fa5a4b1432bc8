/*
 * Runs the form that changes a service call's client, service and agreement, on top of the
 * change-case-with-state form. bindChildPresenters creates the client grid, contacts part and case
 * form part, and bindCaseProperty uses that case part, so it relies on the superclass calling them
 * in that order. Each change of the client property may reload the client, write it and its
 * employee, OU and team aggregates into the context, refresh the case part and rerun case-changed
 * handling. The clientIsChanged flag controls whether contacts are rebuilt and whether contact
 * attributes are prefilled. Apply first fires a ValidateEvent and stops if any handler cancels it.
 */
package ru.weldalix.dynaform.client.toolbar.single.changeassoc;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.content.property.PropertyGridPresenter;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.DisplaySynchronization;
import ru.weldalix.core.client.mvp.HasEnabledSynchronization;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.DynaformGinjector;
import ru.weldalix.dynaform.client.content.EditAttrPropertyCreator;
import ru.weldalix.dynaform.client.content.ISelectContactsPartPresenterExtended;
import ru.weldalix.dynaform.client.events.CaseChangedEvent;
import ru.weldalix.dynaform.client.events.CaseChangedHandler;
import ru.weldalix.dynaform.client.events.ValidateEvent;
import ru.weldalix.dynaform.client.toolbar.edit.FormAttr;
import ru.weldalix.dynaform.client.toolbar.edit.ToolbarEditGinModule;
import ru.weldalix.dynaform.client.toolbar.single.changecase.ChangeCaseWithStateFormPresenter;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting;

/**
 * Презентер для формы смены объектной ассоциации Договора обслуживания
 */
public class ChangeSCAssociationFormPresenter extends ChangeCaseWithStateFormPresenter implements CaseChangedHandler
{
	/**
	 * Фильтр для выбора видимых/обновляемых атрибутов состояния
	 */
	private final class AssociationPrefillAttributePredicate implements Predicate<StateSetting>
	{
		/**
		 * Excludes the contact attributes keyed in EMPL_CONTACT_ATTRS when a client is set and
		 * changed, which is the same condition under which customizeProperties hands properties to
		 * the contacts part. Every other setting passes only when the case form part reports a
		 * case change.
		 */
		@Override
		public boolean apply(StateSetting input)
		{
			final String code = input.getCode();
			if (null != getCurrentClient() && isClientChanged() && Constants.EMPL_CONTACT_ATTRS.keySet().contains(code))
				return false;
			return scCaseFormPart.isCaseChanged();
		}		
	}
	/**
	 * Функция для получения значения по атрибуту контакта клиента
	 */
	private static class ToClientContactProperty implements Function<FormAttr, Object>
	{
		/**
		 * Employee whose properties supply the values. apply maps each form attribute code through
		 * EMPL_CONTACT_ATTRS to a property of this employee, and updateClient uses the function
		 * only when the client's class is an employee.
		 */
		DtObject client;
		public ToClientContactProperty(DtObject employee)
		{
			client = employee;		
		}
		@Override
		public Object apply(FormAttr input)
		{
			return client.getProperty(Constants.EMPL_CONTACT_ATTRS.get(input.getAttribute().getCode()));
		}
	}
	
	/**
	 * Codes that updateContext registers again against each new metaclass.
	 */
	private static final List<String> ASSOCIATION_ATTRS = ImmutableList.of("client", "service", "agreement");

	@Inject
	private EditAttrPropertyCreator propertyCreator;
	
	@Inject
	private PropertyGridPresenter clientPropertyGridPresenter;

	@Inject
	private WidgetResources resources;	
	
	@Inject
	private DynaformGinjector.SelectContactsFormPartExtendedFactory selectContactsFactory;
	
	@Inject
	private ToolbarEditGinModule.ChangeSCAssociationScCaseFormPartFactory formPartFactory;

	@Inject
	protected PropertyGridPresenter scCasePropertiesPresenter;

	@Inject
	private NotNullValidator<DtObject> notNullValidator;
	
	@Inject
	private MetainfoServiceSync metainfoServiceSync;
	/**
	 * Both parts are created in bindChildPresenters and stay null until then, so any method using
	 * them must run after it.
	 */
	private ISelectContactsPartPresenterExtended selectContactsPart;
	private ChangeSCAssociationScCaseFormPart scCaseFormPart;
	
	/**
	 * Recomputed on every change of the client property by comparing the new value with the
	 * service call's original client.
	 */
	private boolean clientIsChanged = false;
	/**
	 * Set at bind time when the call has no client, and after each client load. While it is false,
	 * a load callback for a changed client is discarded if the call's client property is null.
	 */
	private boolean hadInitialClient = false;
	
	/**
	 * Конструктор презентера для формы смены объектной ассоциации Договора обслуживания
	 * @param display - вью, соответствующая представляемой формы
	 * @param eventBus - глобальная шина событий
	 */
	@Inject
	public ChangeSCAssociationFormPresenter(FormDisplay display, EventBus eventBus)
	{
		super(display, eventBus, null);
		// Replaces the inherited prefill filter so that state attributes are filtered by client
		// and case changes.
		this.prefillAttributePredicate = new AssociationPrefillAttributePredicate();

		// Case changes raised anywhere on the global bus reach onCaseChanged, which forwards the
		// new fqn to the inherited handler.
		registerHandler(eventBus.addHandler(CaseChangedEvent.getType(), this));
	}

	@Override
	public void onApply()
	{
		// The case form part is registered as a ValidateEvent handler in bindChildPresenters, so
		// it can cancel here and keep the inherited apply from running.
		final ValidateEvent validationEvent = new ValidateEvent(getContext());
		eventBus.fireEvent(validationEvent);
		if (validationEvent.isCanceled())
			return;
		super.onApply();
	}

	@Override
	public void onCaseChanged(final CaseChangedEvent e)
	{
		onCaseChanged(e.getFqn());
	}

	@Override
	protected void bindCaseProperty()
	{
		getDisplay().setCaptionText(messages.scAssociatonChanging());

		final MetaClass metainfo = getMetaInfo();
		CommonUtils.assertNotNull(metainfo, "Metainfo");

		final Attribute clientAttribute = metainfo.getAttribute("client");
		getContext().registerAttribute(clientAttribute);
		
		registerClientAggregateAttrs(metainfo);

		final PresentationContext prsContext;
		// The presentation is built over an empty SimpleDtObject with the edit presentation, and
		// the real value is set later in bindClientProperty.
		prsContext = new PresentationContext(clientAttribute, clientAttribute.getType(), new SimpleDtObject())
				.setPresentation(clientAttribute.getEditPresentation());

		final DtObject serviceCall = getContext().getObject();
		final DtObject currentClient = (DtObject)serviceCall.getProperty("client");
		// When a client exists, the case part is given its UUID. When there is none,
		// hadInitialClient is set so that the first client load is not discarded.
		if (currentClient != null)
			scCaseFormPart.setClientUUID(currentClient.getUUID());
		else
			hadInitialClient = true;
		// The client property is created only after the case part has bound its properties. Its
		// asynchronous creation then ends in bindClientProperty.
		scCaseFormPart.bindProperties(new BasicCallback<Void>()
		{
			@Override
			public void handleSuccess(Void result)
			{
				propertyCreator.createPropertySimple(prsContext,
						bindClientPropertyCallback());
				
			}
		});
	}

	@Override
	protected void bindChildPresenters()
	{
		clientPropertyGridPresenter.getDisplay().asWidget().addStyleName(resources.form().changeAssocForm());
		
		registerChildPresenter(clientPropertyGridPresenter);
		
		this.selectContactsPart = selectContactsFactory.create(null);
		selectContactsPart.init(getContext(), getCurrentClient());
		registerChildPresenter(selectContactsPart);
		this.selectContactsPart.getDisplay().asWidget().addStyleName(resources.form().changeAssocForm());
		
		// The edit presentation code of the class-level case attribute is stored on the object as
		// casePresentCode before the case part is created with the same context.
		MetaClass presentMetaclass = metainfoServiceSync.getMetaClass(context.getMetainfo().getFqn().fqnOfClass());
		final Attribute caseAttr = presentMetaclass.getAttribute("metaClass");			
		String editPrsCode = caseAttr.getEditPresentation().getCode();
		context.getObject().setProperty("casePresentCode", editPrsCode);
		// The case part receives the case grid display, the form display, the context, the
		// validation, whether ChangeObjectType permission is held, and the bus.
		scCaseFormPart = formPartFactory.create(	
			scCasePropertiesPresenter.getDisplay(),
			display,
			this.context,
			this.validation,
			atc.hasPermission("ChangeObjectType"),
			this.eventBus	
		);
		registerHandler(eventBus.addHandler(ValidateEvent.getType(), scCaseFormPart));
		
		this.registerChildPresenter(scCasePropertiesPresenter);

		registerChildPresenter(this.propertyGridPresenter);
		// Every registered child presenter, including those registered by the superclass, has its
		// display added to the form's content container.
		for (final Presenter p : this.getChildPresenters())
			this.getDisplay().getContentContainer().add(p.getDisplay());

		final MetaClass metainfo = getMetaInfo();
		CommonUtils.assertNotNull(metainfo, "Metainfo");
		
		final Attribute serviceAttribute = metainfo.getAttribute("service");
		final Attribute agreementAttribute = metainfo.getAttribute("agreement");
		// Only service and agreement are registered here. updateContext registers them again
		// together with client when the metaclass changes.
		context.registerAttribute(Arrays.asList(serviceAttribute, agreementAttribute));

	}

	protected void bindClientProperty(final HasProperties.Property<DtObject> client)
	{
		// The client field's enabled state follows the context's ready state.
		register(context.getReadyState().registerSynchronization(
				new HasEnabledSynchronization(this, client)));
		
		// Index 0 puts the client first in its grid.
		clientPropertyGridPresenter.addProperty(client, 0);

		final DtObject serviceCall = getContext().getObject();
		CommonUtils.assertObjectNotNull(serviceCall);
		// Captured once, and every later value is compared with it. With original client A,
		// picking B sets clientIsChanged to true and picking A again sets it to false, as judged
		// by ObjectUtils.equals.
		final DtObject currentClient = (DtObject)serviceCall.getProperty("client");
		
		client.addValueChangeHandler(new ValueChangeHandler<DtObject>()
		{
			@Override
			public void onValueChange(ValueChangeEvent<DtObject> event)
			{
				// Old warnings, inherited properties and contact properties are cleared before
				// anything is rebuilt for the new value.
				getDisplay().getAttention().clear();
				cleanProperies();
				selectContactsPart.unbindProperties();
				clientIsChanged = !ObjectUtils.equals(currentClient, event.getValue());
				final String uuid = (null == event.getValue()) ? null : event.getValue().getUUID();
				// A cleared field is handled synchronously. A chosen client is loaded in full by
				// UUID so that updateClient can read its class and parent.
				if(null == event.getValue()) //не передали клиента
				{
					updateClient(null);
					//обновляем гуи на форме
					scCaseFormPart.setClientUUID(uuid);
					// The case part is refreshed for the new client UUID, and case-changed
					// handling reruns for its current fqn so that state attributes are recomputed.
					scCaseFormPart.onRefresh("refreshProperties");
					onCaseChanged(scCaseFormPart.getCurrentFqn());
				}
				else
				{
					objectService.getObject(uuid, new BasicCallback<DtObject>()
					{
						@Override
						protected void handleSuccess(DtObject newClient)
						{
							//в том случае когда в карточке заявки на звонок не задан аттрибут - клиент
							if(!hadInitialClient && clientIsChanged && serviceCall.getProperty("client") == null)
							{
								hadInitialClient = true;
								return;
							}
							
							// From now on every load is applied.
							hadInitialClient = true;
							updateClient(newClient);
							
							//обновляем гуи на форме
							scCaseFormPart.setClientUUID(uuid);
							scCaseFormPart.onRefresh("refreshProperties");
							onCaseChanged(scCaseFormPart.getCurrentFqn());
						}
					});
				}
			}
		});
		
		// The client is required. The not-null validator and marker are attached before the
		// initial value, and setValue with true fires the handler above, so the original client
		// goes through the same update path.
		this.validation.validate(client, notNullValidator);
		client.setValidationMarker(true);
		
		client.setValue(currentClient, true);
		// Tab order is rebuilt once the client field is on the form.
		eventBus.fireEvent(new UpdateTabOrderEvent(true));
	}

	@Override
	protected void customizeProperties(IProperties properties)
	{
		super.customizeProperties(properties);

		// Contact properties are delegated only for a non-null, changed client. The three
		// aggregate codes are always removed, and they are set through updateClientAggregates
		// instead.
		if (null != getCurrentClient() && isClientChanged())
			selectContactsPart.customizeProperties(properties);

		properties.removeProperty("clientEmployee");
		properties.removeProperty("clientTeam");
		properties.removeProperty("clientOU");
	}

	@Override
	protected void onBind()
	{
		super.onBind();
		// Both the form display and the case grid display follow the context's ready state.
		this.register(this.context.getReadyState().registerSynchronization(
				new DisplaySynchronization(this, this.getDisplay())));
		this.register(context.getReadyState().registerSynchronization(
				new DisplaySynchronization(this, this.scCasePropertiesPresenter.getDisplay())));
	}

	@Override
	protected void onUnbind()
	{
		// The case part is unbound before the inherited unbind runs.
		this.scCaseFormPart.unbind();
		super.onUnbind();
	}

	@Override
	protected void updateChangeStateProperties()
	{
		// Passes every collected attribute in attrs to the state form part.
		this.stateFormPart.updateProperties(this.attrs.values(), 0);
	}
	
	protected void updateClient(@Nullable final DtObject value)
	{
		final DtObject object = getContext().getObject();
		
		// The temporary contact UUID property is dropped on every client update.
		object.removeProperty("tmpContactUuidProperty");
		
		if (isClientChanged())
		{ 
			selectContactsPart.init(getContext(), value);
			selectContactsPart.createContactsSelect();
		}

		// Contact values come from the client only when it is an employee. For an OU, a team or
		// null, every contact attribute gets null.
		Function<FormAttr, Object> toContactValueFunction = null;
		if (null != value && Constants.Employee.FQN.equals(value.getMetainfo().fqnOfClass()))
			toContactValueFunction = new ToClientContactProperty(value);
		else
			toContactValueFunction = new CommonUtils.ConstantFunction<>(null);

		if (value != null)
		{
			// Aggregates follow the client's class. An employee under an OU sets clientOU to that
			// parent and clientEmployee to the employee. An employee under any other parent puts
			// that parent into clientTeam. An OU sets only clientOU, and anything else is treated
			// as a team.
			DtObject parent = TreeDtObject.ANY;
			if (Constants.Employee.FQN.isSomeClass(value.getMetainfo()))
			{
				parent = (DtObject)value.getProperty("parent");
				if (Constants.OU.FQN.isSomeClass(parent.getMetainfo()))
					updateClientAggregates(parent, null, value);
				else
					updateClientAggregates(null, parent, value);
			}
			else if (Constants.OU.FQN.isSomeClass(value.getMetainfo()))
			{
				updateClientAggregates(value, null, null);
			}
			else // значит команда
			{
				updateClientAggregates(null, value, null);
			}
			// The stored value is a tree node holding a new object with the client's UUID, title
			// and metainfo. Its parent is the employee's parent, or ANY for other classes.
			SimpleDtObject obj = new SimpleDtObject(value.getUUID(), value.getTitle(), value.getMetainfo());
			getContext().setAttributeAndNotify("client", new SimpleTreeDtObject(parent, obj));				
		}
		else
		{
			getContext().setAttributeAndNotify("client", null);
			updateClientAggregates(null, null, null);
		}
		
		// Contact string properties are bound only after the aggregates are set, and only for a
		// changed client.
		if (isClientChanged())
			selectContactsPart.bindContactStringProperties(toContactValueFunction);

	}
	
	@Override
	protected void updateContext(MetaClass newMetaClass, DtObject newObject)
	{
		super.updateContext(newMetaClass, newObject);

		final MetaClass metainfo = getMetaInfo();
		CommonUtils.assertNotNull(metainfo, "Metainfo");

		// After the inherited switch, the aggregate and association attributes are registered
		// against the new metaclass.
		registerClientAggregateAttrs(metainfo);

		for (final String attrCode : ASSOCIATION_ATTRS)
		{
			final Attribute attr = metainfo.getAttribute(attrCode);
			getContext().registerAttribute(attr);
		}
		
		final DtObject client = getCurrentClient();

		if (null != client && isClientChanged())
		{
			// For a changed client, the contacts part is refilled and rebuilt. Its string
			// properties then read values from the service call by attribute code, not from the
			// client.
			selectContactsPart.setContactPropertiesValues();
			selectContactsPart.cleanContactProperies();
			selectContactsPart.init(getContext(), client);
			selectContactsPart.fillContactAttrsAttributes();
			selectContactsPart.bindContactStringProperties(new Function<FormAttr, Object>()
			{
				@Override
				public Object apply(FormAttr input)
				{
					DtObject serviceCall = getContext().getObject();
					CommonUtils.assertObjectNotNull(serviceCall);
					return serviceCall.getProperty(input.getAttribute().getCode());
				}
			});
		}
	}

	private BasicCallback<HasProperties.Property<Object>> bindClientPropertyCallback()
	{
		return new BasicCallback<HasProperties.Property<Object>>(display)
		{
			@Override
			protected void handleSuccess(final HasProperties.Property<Object> value)
			{
				// The untyped property is cast to a raw Property so it can be passed as a DtObject
				// property.
				bindClientProperty((HasProperties.Property)value);
			}
		};
	}

	/**
	 * @return текущее значение свойства "Клиент"
	 */
	private DtObject getCurrentClient()
	{
		// Null when no client is set, which callers check before treating the client as changed.
		return (DtObject)getContext().getObject().get("client");
	}
	
	private MetaClass getMetaInfo()
	{
		final MetaClass metaClass = getContext().getMetainfo();
		// A case metaclass is used as is. For a class-level context, the object's own metaclass is
		// looked up synchronously.
		if (metaClass.getFqn().isCase())
			return metaClass;
		final DtObject dto = getContext().getObject();
		return metainfoServiceSync.getMetaClass(dto.getMetainfo());
	}

	private boolean isClientChanged()
	{
		return this.clientIsChanged;
	}
	
	private void registerClientAggregateAttrs(final MetaClass metainfo)
	{
		// These registrations are what let updateClientAggregates and customizeProperties act on
		// the three aggregate codes.
		final Attribute clientEmployee = metainfo.getAttribute("clientEmployee");
		getContext().registerAttribute(clientEmployee);

		final Attribute clientOu = metainfo.getAttribute("clientOU");
		getContext().registerAttribute(clientOu);

		final Attribute clientTeam = metainfo.getAttribute("clientTeam");
		getContext().registerAttribute(clientTeam);
	}
	
	private void updateClientAggregates(final DtObject ou, final DtObject team, final DtObject employee)
	{
		// Every call overwrites all three aggregates, so passing null clears them. Notifications
		// go out in the order employee, OU, team.
		getContext().setAttributeAndNotify(
				"clientEmployee",
				employee);
		getContext().setAttributeAndNotify(
				"clientOU",
				ou);
		getContext().setAttributeAndNotify(
				"clientTeam",
				team);
	}
}
