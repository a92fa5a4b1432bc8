/*
 * Dialog presenter that creates a new report instance from a template. Binding adds the title
 * field, then asks the server whether the report can be mailed and which script parameters it
 * takes, adding fields for each. The shared ReportContext's ready state holds the dialog back
 * until these requests finish. On OK the fields are validated, parameter values are copied into
 * the context, and addReport is called; success unbinds the form and navigates to the new
 * instance. Unbinding removes every registered field, so the same form can be bound again.
 */
package ru.weldalix.reports.client.dynaform.template.forms;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.inject.assistedinject.Assisted;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.PropertyDialogBox;
import ru.weldalix.core.client.widgets.datepicker.HasTimeRoundingMode;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.UUIDGenerator;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.reports.client.common.ParametersCommonUtils;
import ru.weldalix.reports.client.common.ReportContext;
import ru.weldalix.reports.client.common.ReportTemplatePlace;
import ru.weldalix.reports.client.common.ReportsMessages;
import ru.weldalix.reports.client.common.ReportsServiceAsync;
import ru.weldalix.reports.client.dynaform.format.SaveFormat;
import ru.weldalix.reports.client.dynaform.format.SaveFormatsRegistry;
import ru.weldalix.reports.client.dynaform.report.instance.ReportInstancePlace;
import ru.weldalix.reports.shared.ReportParameter;
import ru.weldalix.reports.shared.ReportTemplate;
import ru.weldalix.reports.shared.dispatch.GetReportParametersAction;
import ru.weldalix.reports.shared.dispatch.GetSendReportAction;
import ru.weldalix.reports.shared.dispatch.GetSendReportResponse;

/**
 * Форма добавления отчета
 */
public class AddReportForm extends OkCancelPresenter<PropertyDialogBox> {
	@Inject private Processor validation;
	@Inject private ReportsMessages messages;
	@Inject private CommonMessages cmessages;
	@Inject private ReportsServiceAsync reportsService;
	@Inject private MetainfoUtils metainfoUtils;
	@Inject private PlaceController placeController;
	@Inject private DispatchAsync dispatch;
	@Inject @Named("textBox") private HasProperties.Property<String> title;
	@Inject @Named("checkBox") private HasProperties.Property<Boolean> sendEmail;
	@Inject @Named("textBox") private HasProperties.Property<String> email;
	/**
	 * Export format list, filled from SaveFormatsRegistry by setExportFormat.
	 */
	@Inject @Named("listBox") private HasProperties.Property<String> format;
	@Inject private NotEmptyValidator notEmptyValidator;
	@Inject private ParametersCommonUtils utils;
	@Inject private SaveFormatsRegistry registry;

	/**
	 * Template code and subject UUID, set by setPlace and sent with addReport.
	 */
	private String code;
	private String subjectUUID;

	/** Контекст формы */
	private ReportContext context;
	/** Реестр свойств */
	private Map<String, HasProperties.PropertyRegistration<?>> propertyRegistrations = Maps.newLinkedHashMap();

	/**
	 * Assisted injection supplies the context; its event bus is passed to the base presenter.
	 */
	@Inject
	public AddReportForm(PropertyDialogBox display, @Assisted ReportContext context) {
		super(display, context.getEventBus());
		this.context = context;
	}
	
	/**
	 * Обработчик нажатия кнопки Ok
	 */
	@Override
	public void onApply() {
		// Invalid input leaves the form open and the button enabled.
		if (!validation.validate()) {
			return;
		}
		
		((HasEnabled) display.getApplyButton()).setEnabled(false); // защищаемся от "двойного клика" 
		
		// The button stays disabled until the callback re-enables it, on failure or on success.
		reportsService.addReport(getProperties(), goToNewReportCallBack());
	}
	
	protected IProperties getProperties() {
		// Field values must be copied into the context first, because the map below reads
		// context.getParameters().
		putPropertiesToContext();
		int timeZoneOffset = utils.getClientTimeZoneOffset();
		// ImmutableMap rejects null values, so the code, subject UUID, title and email values must
		// be non-null. When mailing is off, the recipient and format are sent as empty strings
		// instead of the field contents.
		return new MapProperties(ImmutableMap.<String, Object> builder()
				.put("templateCode", code)
				.put("subjectUUID", subjectUUID)
				.put("title", title.getValue())
				.put("parameters", context.getParameters())
				.put("timeZoneOffset", Integer.valueOf(timeZoneOffset))
				.put("isSendEmail", sendEmail.getValue())
				.put("recipientEmail", sendEmail.getValue() ? email.getValue() : "")
				.put("exportFormat", sendEmail.getValue() ? format.getValue() : "")			
				.build()
			);
	}
	
	protected BasicCallback<DtObject> goToNewReportCallBack() {
		return new SafeBasicCallback<DtObject>() {
			@Override
			protected void handleFailure(Throwable t) {
				// After the base failure handling, the button is re-enabled so the user can retry.
				super.handleFailure(t);
				unlock();
			}
			@Override
			protected void handleSuccess(DtObject report) {
				// Fields are removed before the form leaves for the new instance's place.
				unbind();
				unlock();
				placeController.goTo(new ReportInstancePlace(report));
			}
			
			private void unlock() {
				((HasEnabled) display.getApplyButton()).setEnabled(true); // unlock
			}
		};
	}

	protected void initScriptParameters() {		
		final Script script = context.getTemplate().getScript();
		
		// Without a script there are no server parameters, and readiness is left untouched.
		if (null == script) {
			return ;
		}
		
        // Marks the context not ready, so the ready callback in onBind waits for this request.
        context.getReadyState().notReady();
        
		dispatch.execute(new GetReportParametersAction(script), new BasicCallback<SimpleResult<ArrayList<ReportParameter>>>() {
			@Override
			public void handleSuccess(SimpleResult<ArrayList<ReportParameter>> parameters) {
				
				// The fetched parameters replace the template's list. The list to edit is then
				// taken from the template, given the context's parameters.
				context.getTemplate().setParameters(parameters.get());
				List<ReportParameter> params = context.getTemplate().getParameters(context.getParameters());
				for (ReportParameter param : params) {
					HasProperties.PropertyRegistration<Object> propertyRegistration = utils.createEditProperty(param, display, context, eventBus, null);
					// For a dateTime parameter that has dateTimeRoundingMode in its params and a
					// widget that supports rounding, the code is mapped to a TimeRoundingMode and
					// applied.
					if ("dateTime".equals(param.getType()) && 
						(param.getParams().containsKey("dateTimeRoundingMode")) && 
						(propertyRegistration.getProperty().getValueWidget() instanceof HasTimeRoundingMode) ) {
						
						((HasTimeRoundingMode)propertyRegistration.getProperty().getValueWidget()).setTimeRoundingMode(
								HasTimeRoundingMode.TimeRoundingMode.getModeByCode(param.getParams().get("dateTimeRoundingMode")));
					}
					// Keyed by parameter code, which putPropertiesToContext uses to read the value
					// back.
					propertyRegistrations.put(param.getCode(), propertyRegistration);
				}
				// With no parameters, readiness is restored here.
				if (params.isEmpty()) {
					context.getReadyState().ready();
				}
		}});
	}

	/**
	 * Adds the optional send-by-email checkbox when the server says the report can be mailed. The
	 * address and format fields appear only while the box is checked.
	 */
	protected void initSendReport() {		
		final Script script = context.getTemplate().getScript();

		if (null == script) {
			return ;
		}
        context.getReadyState().notReady();
        
		dispatch.execute(new GetSendReportAction(script), new BasicCallback<GetSendReportResponse>(){
			@Override
			protected void handleSuccess(GetSendReportResponse response) {
				
				// Not mailable: restore readiness and add no fields.
				if (!response.getPossibleToSend()) {
					context.getReadyState().ready();
					return;
				}
				sendEmail.setCaption(cmessages.sendByEmail());
				sendEmail.setValue(false);
				// Random UUID keys keep these fields apart from parameter codes in the
				// registration map. The checkbox goes at position 1.
				propertyRegistrations.put(UUIDGenerator.get().nextUUID(), getDisplay().addProperty(sendEmail, 1));
				
				email.setCaption(cmessages.emailAddress());
				// Prefilled from the server response; the address is not required until the box is
				// checked.
				email.setValue(response.getEmail());
				email.setMaxLength(255);
				validation.unvalidate(email);
				
				format.setCaption(cmessages.fileFormat());
				setExportFormat();
				// Keys are made once per response, so checking and unchecking add and remove the
				// same map entries, and each re-check overwrites them.
				final String emailCode = UUIDGenerator.get().nextUUID();
				final String formatCode = UUIDGenerator.get().nextUUID(); 
				
				registerHandler(sendEmail.addValueChangeHandler(new ValueChangeHandler<Boolean>(){
					@Override
					public void onValueChange(ValueChangeEvent<Boolean> event) {
						// Checked: the address becomes required, and the address and format fields
						// are inserted at positions 2 and 3.
						if (event.getValue()) {
							email.setValidationMarker(true);
							validation.validate(email, notEmptyValidator);
							propertyRegistrations.put(emailCode, getDisplay().addProperty(email, 2));
							propertyRegistrations.put(formatCode, getDisplay().addProperty(format, 3));
						} else {
							email.setValidationMarker(false);
							validation.unvalidate(email);
							propertyRegistrations.get(emailCode).unregister();
							propertyRegistrations.get(formatCode).unregister();
						}
						// Tab order is rebuilt after fields are added or removed.
						TabOrderHelper.updateTabOrder(getDisplay(), false);
					}
				}));
				// Readiness is restored only after the change handler is in place.
				context.getReadyState().ready();
		}});
	}
	
	@Override
	protected void onBind() {
		super.onBind();
		display.setCaptionText(messages.addReportFormTitle());
		title.setMaxLength(255);
		title.setCaption(cmessages.title());
		title.setValidationMarker(true);
		// The title defaults to the template's localized title; false means no value change event
		// fires.
		title.setValue(metainfoUtils.getLocalizedValue(context.getTemplate().getTitle()), false);
		validation.validate(title, notEmptyValidator);
		getDisplay().add(title);	
		// Both requests may mark the context not ready and run concurrently.
		initSendReport();
		initScriptParameters();
		
		ensureDebugIds();
		
		// The dialog is shown and the tab order updated only once the context reports ready.
		context.getReadyState().ready(new HasReadyState.ReadyCallback(this) {
			@Override
			public void onReady() {
				getDisplay().display();
				eventBus.fireEvent(new UpdateTabOrderEvent(true));
			}
		});
	}	
	
	@Override
	protected void onUnbind() {
		super.onUnbind();
		
		// Each registered field is unregistered and the map cleared, so the next bind of this
		// reused form starts empty.
		for (final HasProperties.PropertyRegistration<?> registration : propertyRegistrations.values()) {
			registration.unregister();
		}
		display.clearProperties();
		propertyRegistrations.clear();
	}

	protected void putPropertiesToContext() {
		// Builds a fresh list of copies instead of editing the context's parameters in place. Each
		// copy takes the value of the field registered under its code, so every context parameter
		// must have a registration.
		ArrayList<ReportParameter> parameters = Lists.newArrayList();
		for (ReportParameter param : context.getParameters()) {
			ReportParameter copy = param.cloneIt();
			HasProperties.Property property = propertyRegistrations.get(copy.getCode()).getProperty();
			if (null != property) {
				copy.setValue(property.getValue());
			}
			parameters.add(copy);
		}
		
		context.setParameters(parameters);
	}
	
	/**
	 * Метод получения места, где размещена текщая форма
	 * @param placeController контроллер мест
	 */
	@Inject
	protected void setPlace(PlaceController placeController) {
		// The injector calls this after construction. From a ReportTemplatePlace, the code and
		// subject come from the place. Any other place is cast to ReportInstancePlace, whose
		// report holds the ReportTemplate under "template" and the UUID under "subjectUUID".
		Place where = placeController.getWhere();
		if (where instanceof ReportTemplatePlace) {
			ReportTemplatePlace reportTemplatePlace = (ReportTemplatePlace)where;
			this.code = reportTemplatePlace.getCode();
			this.subjectUUID = reportTemplatePlace.getSubjectUUID();
		} else {
			ReportInstancePlace reportInstancePlace = (ReportInstancePlace)where;
			this.code = ((ReportTemplate)reportInstancePlace.getReport().get("template")).getCode();
			this.subjectUUID = (String)reportInstancePlace.getReport().get("subjectUUID");	
		}
	}
	
	/**
	 * Gives the four standard fields fixed debug ids.
	 */
	private void ensureDebugIds() {
		DebugIdBuilder.ensureDebugId(title,"title");
		DebugIdBuilder.ensureDebugId(sendEmail,"isSendEmail");
		DebugIdBuilder.ensureDebugId(email,"email");	
		DebugIdBuilder.ensureDebugId(format,"format");

	}
	
	private void setExportFormat() {
		@SuppressWarnings("unchecked")
		IStringSelectList<String> select = (IStringSelectList<String>) format.getValueWidget();
		// Cleared first, so repeated calls do not duplicate items.
		select.clear();
		// The loop variable shadows the format field. Each item shows a format's title, with its
		// code as the value.
		for (SaveFormat format : registry.getFormats()) {
			select.addItem(format.getTitle(), format.getCode());
		}
		// xlsx is preselected.
		format.setValue("xlsx");
	}
}
