/*
 * Edits a script condition for an event action. It offers two required inputs, title and script,
 * on the edit form and two read-only fields on the info view. The condition comes from the
 * assisted constructor or from init and may be null for a new one. bindProperties and
 * setInfoPropertiesValues copy it into the fields, and getCondition copies the fields back.
 * getConditionProperties validates first and returns null on failure, while getCondition does not
 * validate.
 */
package ru.weldalix.metainfoadmin.client.eventaction.form.creator;

import com.google.inject.assistedinject.Assisted;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.FormPropertiesCreator;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.shared.script.places.EventActionCategories;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.ActionConditionType;
import ru.weldalix.metainfo.shared.eventaction.ScriptActionCondition;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;
import ru.weldalix.metainfoadmin.client.eventaction.ActionConditionCreator;

/**
 * Конструктор условий ScriptActionCondition
 *
 */
public class ScriptActionConditionCreator extends FormPropertiesCreator implements ActionConditionCreator
{

    /**
     * Collects the validation units registered in afterAddProperties; validate() checks them all.
     */
    @Inject
    Processor validation;

    @Inject
    private NotEmptyValidator notEmptyValidator;

    @Inject
    @Named("scriptInput")
    Property<String> script;

    @Inject
    @Named("textBox")
    Property<String> name;

    @Inject
    @Named("script")
    Property<String> scriptText;
    @Inject
    @Named("text")
    Property<String> nameText;
    @Inject
    EventActionMessages messages;
    @Inject
    protected CommonMessages cmessages;

    /**
     * May be null. Wherever it is used it is cast to ScriptActionCondition, so another type fails
     * with ClassCastException.
     */
    @CheckForNull
    ActionCondition condition;

    @Inject
    public ScriptActionConditionCreator(
        @Nullable @Assisted ActionCondition condition)
    {
        // The condition is supplied through assisted injection next to the injected fields.
        this.condition = condition;
    }

    @Override
    public void addInfoProperties(final InfoDisplay display)
    {

        // The info view uses read-only properties with the same captions as the edit form.
        nameText.setCaption(cmessages.title());
        nameText.ensureDebugId("nameText");
        display.add(nameText);
        scriptText.setCaption(cmessages.script());
        scriptText.ensureDebugId("scriptText");
        display.add(scriptText);
    }

    /**
     * Чтобы ошибки от метода {@link Processor#validate(HasProperties.Property, Validator)} информировали пользователя,
     * нужен {@link ValidationMarker} у {@link HasProperties.Property}
     */
    @Override
    public void afterAddProperties(PropertyDialogDisplay display)
    {
        // Both title and script are required. The checks run when validation.validate() is called.
        add(validation.validate(script, notEmptyValidator));
        add(validation.validate(name, notEmptyValidator));
    }

    @Override
    public void bindProperties()
    {
        // addWithMarker gives these properties the marker that shows validation errors.
        addWithMarker(cmessages.title(), name);
        addWithMarker(cmessages.script(), script);

        // Caps the title at 255 characters.
        name.setMaxLength(255);

        name.ensureDebugId("name");
        script.ensureDebugId("script");

        if (null != condition)
        {
            // Preloads the edit fields from an existing condition.
            script.setValue(((ScriptActionCondition)condition).getScript());
            name.setValue(((ScriptActionCondition)condition).getTitle());
        }

        // Tags the script editor with the lower-cased condition category name.
        script.getValueWidget().asWidget().getElement()
            .setAttribute("category", EventActionCategories.EVENTACTION_CONDITION.name().toLowerCase());
    }

    @Override
    public ActionCondition getCondition()
    {
        // An existing condition is updated in place and returned; otherwise a new one is created.
        ScriptActionCondition c = condition == null ? new ScriptActionCondition() : (ScriptActionCondition)condition;
        c.setType(ActionConditionType.SCRIPT);
        c.setScript(script.getValue());
        c.setTitle(name.getValue());

        return c;
    }

    @Override
    public MapProperties getConditionProperties()
    {
        if (!validation.validate()) return null;

        MapProperties props = new MapProperties();
        // Stored under the keys "script" and "name".
        props.setProperty("script", script.getValue());
        props.setProperty("name", name.getValue());
        return props;
    }

    @Override
    public void init(ActionCondition obj)
    {
        // Replaces the condition used by the next bind or info fill.
        condition = obj;
    }

    @Override
    public void setInfoPropertiesValues()
    {
        // With no condition, the info fields keep whatever they held before.
        if (null != condition)
        {
            scriptText.setValue(((ScriptActionCondition)condition).getScript());
            nameText.setValue(((ScriptActionCondition)condition).getTitle());
        }
    }

}
