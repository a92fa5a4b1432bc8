/*
 * Builds the property controllers for the advanced-list settings form, mapping each of the five
 * property codes to a widget factory. The mode radio group and the common checkbox get bind and
 * value-change delegates. The title gets a bind delegate and validators, and the share tree gets a
 * refresh delegate and validators. The default checkbox is a plain checkbox. Validators are
 * collected in setUpValidators, which is called by method injection, and build hands these same
 * map objects to the controllers.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings;

import com.google.common.collect.Maps;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.Map;

import ru.weldalix.core.client.validation.NotEmptyCollectionValidator;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.StringLengthValidator;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.RadioButtonGroupProperty;
import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactorySyncImpl;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings.props.AdvlistSettingsTreePropertyControllerFactory;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings.props.CommonCheckBoxPropertyBindImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings.props.CommonCheckBoxPropertyVCHImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings.props.CommonTreePropertyRefreshImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings.props.ModePropertyBindImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings.props.ModePropertyVCHImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings.props.TitlePropertyBindImpl;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;

public class AdvlistSettingsPropertyControllerFactoryImpl<F extends ObjectForm>
        extends PropertyControllerFactorySyncImpl<AdvlistSettings, F>
{
    @Inject
    private PropertyControllerSyncFactoryInj<String, RadioButtonGroupProperty> radioButtonFactory;
    @Inject
    private PropertyControllerSyncFactoryInj<String, TextBoxProperty> textBoxFactory;
    @Inject
    private PropertyControllerSyncFactoryInj<Boolean, BooleanCheckBoxProperty> checkBoxFactory;
    @Inject
    private AdvlistSettingsTreePropertyControllerFactory commonTreeFactory;

    @Inject
    private ModePropertyBindImpl modeBind;
    @Inject
    private TitlePropertyBindImpl titleBind;
    @Inject
    private CommonCheckBoxPropertyBindImpl commonCheckBoxBind;

    @Inject
    private CommonTreePropertyRefreshImpl commonRefresh;

    @Inject
    private ModePropertyVCHImpl modeVCH;
    @Inject
    private CommonCheckBoxPropertyVCHImpl commonCheckBoxVCH;

    /**
     * Each validator is mapped to the name of the processor that runs it; every entry here uses
     * defaultValidationProcessor.
     */
    private final Map<Validator<String>, String> titleValidators = Maps.newHashMap();
    private final Map<Validator<Collection<DtObject>>, String> treeValidators = Maps.newHashMap();

    /**
     * The title must be non-empty and at most 255 characters, and the share tree must hold at
     * least one object. The value returned by setMaxLength(255) is the map key used.
     */
    @Inject
    public void setUpValidators(
            StringLengthValidator strLengthValidator,
            NotEmptyCollectionValidator<Collection<DtObject>> notEmptyCollectionValidator,
            NotEmptyValidator notEmptyStringValidator)
    {
        titleValidators.put(notEmptyStringValidator, "defaultValidationProcessor");
        titleValidators.put(strLengthValidator.setMaxLength(255), "defaultValidationProcessor");

        treeValidators.put(notEmptyCollectionValidator, "defaultValidationProcessor");
    }

    @Override
    protected void build()
    {
        // These codes must match the ones the presenter reads from propertyValues and the ones the
        // descriptor factory registers; a mismatch leaves a form value without a controller.
        register("modeAdvlistSettings", radioButtonFactory)
                .setBindDelegate(modeBind).setVchDelegate(modeVCH);
        register("titleAdvlistSettings", textBoxFactory)
                .setBindDelegate(titleBind).setValidators(titleValidators);
        register("commonCheckboxAdvlistSettings", checkBoxFactory)
                .setBindDelegate(commonCheckBoxBind).setVchDelegate(commonCheckBoxVCH);
        register("commonTreeAdvlistSettings", commonTreeFactory)
                .setRefreshDelegate(commonRefresh).setValidators(treeValidators);

        // Has no delegates or validators; the presenter reads its value only when building the
        // save action.
        register("defaultCheckboxAdvlistSettings", checkBoxFactory);
    }

}
