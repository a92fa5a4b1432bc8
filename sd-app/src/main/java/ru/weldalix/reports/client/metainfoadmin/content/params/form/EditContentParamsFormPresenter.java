/*
 * Builds a dialog that edits the values and visibility of a report context's parameters and saves
 * them into the context's settings. init must come first, because onBind reads the context to
 * create one property per parameter, set up the reset button and the attention text, and add a
 * multi-select of visible parameters. An edit to any parameter adds its code to the shared
 * overridden set, which drives the attention text and the reset button; reset puts back the
 * template values and empties the set. Apply validates, writes cloned parameters into the
 * settings, saves them through the reports service, and restores the earlier list if saving fails.
 */
package ru.weldalix.reports.client.metainfoadmin.content.params.form;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.InlineHTML;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.PredicateUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.MultiSelectProperty;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.reports.client.common.ParametersCommonUtils;
import ru.weldalix.reports.client.common.ReportContext;
import ru.weldalix.reports.client.common.ReportsMessages;
import ru.weldalix.reports.client.common.ReportsServiceAsync;
import ru.weldalix.reports.shared.ReportParameter;

/**
 * Форма редактирования параметров дашборда/отчета
 */
public class EditContentParamsFormPresenter extends OkCancelPresenter<PropertyDialogDisplay>
        implements CallbackPresenter<ReportContext, Void>
{
    /**
     * Creates the edit property for each parameter in initParameters.
     */
    @Inject
    ParametersCommonUtils utils;
    @Inject
    ReportsMessages messages;
    /**
     * Checked in onApply before anything is saved.
     */
    @Inject
    Processor validation;
    @Inject
    ReportsServiceAsync service;

    /**
     * Свойство со списком видимых/невидимых параметров
     */
    MultiSelectProperty visibleParameters;
    /**
     * Set by init and read by every later step: template parameters give the reset values, context
     * parameters fill the form, and settings receive the result.
     */
    ReportContext context;

    /**
     * Коллбек вызываемый после закрытия формы
     */
    AsyncCallback<Void> refreshCallback;

    /**
     * Обработчик получения свойства формы
     */
    protected class GetPropertyCallback extends BasicCallback<HasProperties.Property<Object>>
    {
        /**
         * The parameter whose code is recorded when its property changes.
         */
        private ReportParameter param;

        public GetPropertyCallback(ReportParameter param)
        {
            this.param = param;
        }

        @Override
        protected void handleSuccess(HasProperties.Property<Object> property)
        {
            // Every value change, including one made by the user, adds this parameter's code to
            // the overridden set and rebuilds the attention text.
            property.addValueChangeHandler(new ValueChangeHandler<Object>()
            {
                @Override
                public void onValueChange(ValueChangeEvent<Object> event)
                {
                    // Any edit marks the parameter as overridden; the mark is written to the
                    // settings with the parameter on save.
                    overridedParams.add(param.getCode());
                    buildAttention();
                    getResetButton().setVisible(true);
                }
            });
        }
    }

    /**
     * Обработчик сохранения редактируемых параметров
     */
    protected class SaveUICallback extends BasicCallback<Void>
    {
        /**
         * The settings list captured before updateSettings replaces it with a new list, so this
         * reference still holds the values from before the edit.
         */
        final ArrayList<ReportParameter> oldParameters;

        public SaveUICallback(ArrayList<ReportParameter> oldParameters)
        {
            super(getDisplay());
            this.oldParameters = oldParameters;
        }

        @Override
        protected void handleFailure(Throwable t)
        {
            super.handleFailure(t);
            // Runs after the base handling, so a failed save leaves the context holding its
            // earlier parameters rather than the unsaved ones.
            context.getSettings().setParameters(oldParameters);
        }

        @Override
        protected void handleSuccess(Void value)
        {
            // The presenter is unbound before the caller is told, with null as the Void result.
            unbind();
            refreshCallback.onSuccess(null);
        }
    }

    /**
     * Регистрации свойств, связанных с параметрами отчета
     */
    Map<String, HasProperties.PropertyRegistration<Object>> propertyRegistrations = Maps.newLinkedHashMap();

    /**
     * Базовое значение предупреждения. Может отображаться в верхней части формы (скриптовые параметры), ниже ("перекрытые" пользователем параметры)
     *
     */
    String attentionMessageBase;

    /**
     * Параметры, значения кторых отличны от значений по умолчанию
     */
    Set<String> overridedParams = Sets.newHashSet();

    /**
     * {@inheritDoc}
     */
    @Inject
    public EditContentParamsFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(ReportContext context, AsyncCallback<Void> refreshCallback)
    {
        // Only stores the values; the form itself is built later in onBind.
        this.context = context;
        this.refreshCallback = refreshCallback;
    }

    @Override
    public void onApply()
    {
        // When validation fails, nothing is saved and the dialog stays open.
        if (validation.validate())
        {
            // The list must be captured before updateSettings swaps in a new one, or the callback
            // could not restore it.
            SaveUICallback saveCallback = new SaveUICallback(context.getSettings().getParameters());
            updateSettings();
            service.saveSettings(context.getSettings(), saveCallback);
        }
    }

    /**
     * Empties the overridden set first, then sets each template parameter's value into the
     * property under the same code. Each template code needs a registration made in
     * initParameters.
     */
    public void onResetParams()
    {
        overridedParams.clear();
        for (ReportParameter parameter : context.getTemplate().getParameters())
        {
            HasProperties.Property<Object> property = propertyRegistrations.get(parameter.getCode()).getProperty();
            property.setValue(parameter.getValue());
        }
        buildAttention();
        getResetButton().setVisible(false);
    }

    /**
     * Обновляет предупреждение о параметрах, значения которых отличны от значений по умолчанию
     */
    protected void buildAttention()
    {
        // With a base text and overridden titles A and B, the result is the base, a newline, then
        // the settings message listing "A" and "B". With an empty base, the newline is left out.
        StringBuilder attentionMessage = new StringBuilder();
        attentionMessage.append(attentionMessageBase);

        List<String> settingsParams = Lists.newArrayList();
        // Titles follow the order of the context parameters, and null entries are skipped.
        for (ReportParameter param : context.getParameters())
        {
            if (param != null && overridedParams.contains(param.getCode()))
                settingsParams.add(param.getTitle());
        }
        if (!settingsParams.isEmpty())
        {
            if (!attentionMessageBase.isEmpty())
                attentionMessage.append('\n');
            attentionMessage.append(
                messages.editParamsFormSettingsParamsAttention(StringUtilities.joinQuoted(settingsParams)));
        }
        String msg = attentionMessage.toString();
        getDisplay().getAttention().setText(msg);
        // An empty message hides the attention area completely.
        getDisplay().getAttention().setVisible(!msg.isEmpty());
        // The reset button is shown only while at least one listed parameter is overridden.
        getResetButton().setVisible(!settingsParams.isEmpty());
    }

    /**
     * Формирует базовое значение предупреждения
     */
    protected void initAttention()
    {
        // Lists the titles of template parameters that already hold a value, as judged by
        // isEmptyValue.
        List<String> scriptParams = Lists.newArrayList();
        for (ReportParameter param : context.getTemplate().getParameters())
            if (!isEmptyValue(param))
                scriptParams.add(param.getTitle());

        // The base is set to an empty string rather than null, because buildAttention calls
        // isEmpty on it.
        attentionMessageBase =
                scriptParams.isEmpty() ? "" : messages.editParamsFormScriptParamsAttention(StringUtilities.joinQuoted(
                    scriptParams));
        buildAttention();
    }

    /**
     * Формирует свойства со списком видимых/невидимых параметров
     */
    protected void initEditableProperty()
    {
        visibleParameters = new MultiSelectProperty(messages.editableParameters());
        DebugIdBuilder.ensureDebugId(visibleParameters, "visibleParameters");

        display.add(visibleParameters);
        // Each item shows the parameter title and carries its code, so the selected values are
        // codes.
        for (ReportParameter param : context.getParameters())
            visibleParameters.getValueWidget().addItem(param.getTitle(),
                param.getCode());
        // Preselects the codes of the parameters that pass PredicateUtils.VISIBLE_PREDICATE.
        visibleParameters.getValueWidget().setSelected(
            CollectionUtils.transformList(Lists.newArrayList(Collections2.filter(context.getParameters(),
                    PredicateUtils.VISIBLE_PREDICATE)), HasCode.CODE_EXTRACTOR));
    }

    /**
     * Формирует свойства для всех параметров отчета
     */
    protected void initParameters()
    {
        // Registrations are keyed by code, so a duplicate code overwrites the earlier
        // registration.
        for (ReportParameter parameter : context.getParameters())
        {
            HasProperties.PropertyRegistration<Object> propertyRegistration =
                    utils.createEditProperty(parameter, display, context, eventBus, new GetPropertyCallback(
                        parameter));
            propertyRegistrations.put(parameter.getCode(), propertyRegistration);
            // Parameters already flagged as overridden go into the set, so the attention text and
            // the reset button reflect them when the form opens.
            if (parameter.isOverrided())
                overridedParams.add(parameter.getCode());
        }
    }

    /**
     * Формирует кнопку сброса значений всех параметров отчета на значения по умолчанию
     */
    protected void initResetButton()
    {
        // The reset button is the attention widget's feature panel, not a separate widget.
        HTMLPanel resetButton = getResetButton();
        resetButton.setTitle(messages.resetToDefaultValues());
        resetButton.add(new InlineHTML(messages.reset()));
        resetButton.setStyleName(WidgetResources.INSTANCE.attentionWidgetStyle().inlineButton());
        // The click handler is registered through registerHandler, so the presenter keeps the
        // registration.
        registerHandler(resetButton.addDomHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                onResetParams();
            }
        }, ClickEvent.getType()));
        // Runs after initParameters, so the button is hidden only if no parameter came in
        // overridden.
        if (overridedParams.isEmpty())
            resetButton.setVisible(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBind()
    {
        // The order matters: initParameters fills the overridden set that initResetButton and
        // initAttention read, and initAttention sets the base text before buildAttention uses it.
        display.setCaptionText(messages.contentParametersEditing());
        initParameters();
        initResetButton();
        initAttention();
        initEditableProperty();

        super.onBind();

        // The dialog is shown only after every property has been added.
        getDisplay().display();
    }

    //добыть кнопку Сбросить из attention-а
    private HTMLPanel getResetButton()
    {
        return getDisplay().getAttention().getFeaturePanel();
    }

    /**
     * Возвращает true если значение параметра не задано
     * 
     * @param param параметр отчета
     * @return true если значение параметра не задано
     */
    private boolean isEmptyValue(ReportParameter param)
    {
        // Example: a multi-value type holding an empty collection counts as empty, while the same
        // type with one element does not. Any other type is empty only when its value is null.
        if (null == param || null == param.getValue())
            return true;
        if (Constants.MULTY_UUIDIDENTIFIABLE_TYPES.contains(param.getType())
            && param.getValue() instanceof Collection
            && ((Collection<?>)param.getValue()).isEmpty())
            return true;
        return false;
    }

    /**
     * Обновление настроек дашборда/отчета на основе заполненной формы 
     */
    private void updateSettings()
    {
        // Codes of the parameters the user left selected in the multi-select.
        Set<String> visibleParams = Sets.newHashSet(visibleParameters.getValue());
        ArrayList<ReportParameter> result = Lists.newArrayList();

        for (ReportParameter param : context.getParameters())
        {
            // Works on a clone, so the context's own parameters stay unchanged if the save fails.
            ReportParameter copy = param.cloneIt();
            HasProperties.Property<Object> property = propertyRegistrations.get(param.getCode()).getProperty();
            // If there is no property, the copy keeps its cloned value.
            if (property != null)
            {
                Object value = property.getValue();
                copy.setValue(value);
            }
            copy.setVisible(visibleParams.contains(copy.getCode()));
            // Unselected parameters are marked hidden, and the overridden flag mirrors the set.
            copy.setOverrided(overridedParams.contains(copy.getCode()));
            result.add(copy);
        }

        // Replaces the list instead of changing it in place, which is what lets SaveUICallback
        // restore the old one.
        context.getSettings().setParameters(result);
    }
}
