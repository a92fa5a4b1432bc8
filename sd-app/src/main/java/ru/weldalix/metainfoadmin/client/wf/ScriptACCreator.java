/*
 * Builds the form for creating or editing a script-based workflow action or condition, plus the
 * read-only info view of its script. init stores the object being edited; if it is called before
 * bindProperties, the title and script fields are prefilled, and otherwise the form starts empty.
 * bindProperties also tags the script editor with an action or condition category.
 * afterAddProperties registers non-empty checks on both fields, getProperties returns the script
 * only when validation passes, and getTitle reads the title field separately.
 */
package ru.weldalix.metainfoadmin.client.wf;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.FormPropertiesCreator;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.script.places.WorkflowCategory;
import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.WfActionCondition;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

/**
 * Создает форму для редактирования скриптовых условий и действий
 * 
 * @param <T>
 *            - {@link WfActionCondition}
 */
public class ScriptACCreator<T extends WfActionCondition> extends FormPropertiesCreator implements ACCreator<T>
{
    /** Валидация */
    @Inject
    Processor validation;
    /** Валидатор проверки на пустоту строки*/
    @Inject
    private NotEmptyValidator notEmptyValidator;
    /** Поле для ввода скрипта */
    @Inject
    @Named("scriptInput")
    HasProperties.Property<String> script;
    /**
     * Название действия или условия
     */
    @Inject
    @Named("textBox")
    HasProperties.Property<String> name;
    /** Для показа текста скрипта при просмотре и редактировании */
    @Inject
    @Named("script")
    HasProperties.Property<String> scriptText;
    @Inject
    WorkflowMessages messages;
    @Inject
    CommonMessages cmessages;
    /** Действие или условие переходов */
    T actionOrCondition;

    @Override
    public void addInfoProperties(InfoDisplay display)
    {
        // The info view shows only the script text, captioned and given a debug id, with no title
        // row.
        scriptText.setCaption(messages.script());
        scriptText.ensureDebugId("scriptText");
        display.add(scriptText);
    }

    @Override
    public void afterAddProperties(PropertyDialogDisplay display)
    {
        // Both the title and the script must be non-empty for getProperties to succeed.
        add(validation.validate(name, notEmptyValidator));
        add(validation.validate(script, notEmptyValidator));
    }

    @Override
    public void bindProperties()
    {
        addWithMarker(cmessages.title(), name);
        addWithMarker(messages.script(), script);
        name.ensureDebugId("name");
        script.ensureDebugId("script");
        // Caps the title at 255 characters.
        name.setMaxLength(255);
        // Null when creating a new item, so both fields stay blank.
        if (null != actionOrCondition)
        {
            name.setValue(actionOrCondition.getTitle());
            script.setValue(getScript());
        }

        // A null actionOrCondition fails the instanceof test, so a new item is tagged with the
        // condition category; for an Action the attribute value is the lowercased enum name,
        // "wf_script_action".
        script.getValueWidget().asWidget().getElement().setAttribute(
                "category",
                actionOrCondition instanceof Action ? WorkflowCategory.WF_SCRIPT_ACTION.name().toLowerCase()
                        : WorkflowCategory.WF_SCRIPT_CONDITION.name().toLowerCase());
    }

    @Override
    public MapProperties getProperties()
    {
        // Failed validation returns null, so callers must treat null as "do not save".
        if (!validation.validate())
        {
            return null;
        }
        MapProperties props = new MapProperties();
        // Only the script goes into the map; the title is read through getTitle.
        props.setProperty("script", script.getValue());
        return props;
    }

    @Override
    public String getTitle()
    {
        return name.getValue();
    }

    @Override
    public void init(T ac)
    {
        actionOrCondition = ac;
    }

    @Override
    public void setInfoPropertiesValues()
    {
        // Relies on init having been called, since getScript dereferences actionOrCondition.
        scriptText.setValue(getScript());
    }

    /**
     * Получить скрипт из действия или условия.
     */
    private String getScript()
    {
        // Reads the same "script" key that getProperties writes, cast to String.
        return (String)actionOrCondition.getProperties().getProperty("script");
    }
}
