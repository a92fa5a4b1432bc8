/*
 * Edits the agreement/service part of the service call parameters on a form. onOpen reads the
 * stored SCParameters, copies each field into named environment properties, supplies the choice
 * lists and hands the form to the form utilities. onApply fetches the settings again through the
 * dispatcher, writes the edited properties back into that SCParameters object and saves it. Both
 * directions use the same property names, so renaming one on either side breaks the round trip.
 */
package ru.weldalix.metainfoadmin.server.scparams;

import com.google.common.base.Function;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.DtoFactory;
import ru.weldalix.core.server.dispatch.Dispatch;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.settings.AgreementServiceEditPrs;
import ru.weldalix.core.shared.settings.AgreementServiceSetting;
import ru.weldalix.core.shared.settings.SCParameters;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.guic.server.controller.FormControllerBase;
import ru.weldalix.guic.shared.components.Form;
import ru.weldalix.guic.shared.environment.IUIEnvironment;
import ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils;
import ru.weldalix.metainfo.shared.dispatch2.GetSettingsAction;
import ru.weldalix.metainfo.shared.dispatch2.SaveSCParametersAction;
import ru.weldalix.metainfoadmin.shared.scparams.SCParametersFormUtils;

@Component("ru.weldalix.metainfoadmin.server.scparams.EditSCParametersFormController")
@SuppressWarnings("unchecked")
public class EditSCParametersFormController
        extends FormControllerBase
{
    public EditSCParametersFormController()
    {
    }

    @Override
    public void onApply(Form form, IUIEnvironment env)
    {
        // Settings are fetched fresh at apply time and only the fields set by transform are
        // changed, so the other parameters in the saved object stay as they were loaded.
        Settings settings = (Settings)((SimpleResult)dispatch.executeExceptionSafe(new GetSettingsAction())).get();
        SCParameters scParams = settings.getScParameters();
        transform(form, env, scParams);
        dispatch.executeExceptionSafe(new SaveSCParametersAction(scParams));
    }

    @Override
    public void onOpen(Form form, IUIEnvironment env)
    {
        SCParameters scParams = handlerUtils.getSettings().getScParameters();

        transform(scParams, env);

        env.setProperty("agreementServiceSetting#elements", dtoFactory.create(AgreementServiceSetting.values()));
        // DTOs of every edit-presentation value are keyed by their UUID. transform(Form, ...)
        // later passes that same key to valueOf. The raw Function cast is why the class suppresses
        // unchecked warnings.
        Map<String, SimpleDtObject> prsMap =
                CollectionUtils.index(dtoFactory.create(AgreementServiceEditPrs.values()),
                        (Function)CommonUtils.UUIDExtractor.INSTANCE);
        env.setProperty("agreementServiceEditPrs#map", new HashMap<>(prsMap));

        formUtils.propagateSettings(form, env);
    }

    /**
     * Reads the edited form values into scParams. The setting is held in the environment as a code
     * string, and the presentation as a DTO whose UUID names the constant. Each is resolved
     * through valueOf, which throws if the value names no constant.
     */
    private void transform(Form editForm, IUIEnvironment env, SCParameters scParams)
    {
        String agsSettingsCode = (String)env.getProperty("agreementServiceSetting");
        scParams.setAgreementServiceSetting(AgreementServiceSetting.valueOf(agsSettingsCode));

        DtObject prsObj = (DtObject)env.getProperty("agreementServiceEditPrs");
        String prsCode = prsObj.getUUID();
        scParams.setAgreementServiceEditPrs(AgreementServiceEditPrs.valueOf(prsCode));

        // Filtering is reset first, so a hidden flag field saves filtering off with no script. The
        // script is read only when the flag is on, so switching the flag off also drops a
        // previously saved script.
        scParams.setFilterAgreements(false);
        scParams.setAgreementsFiltrationScript(null);
        if (editForm.getChild("isFilterAgreements").isVisible()) {
            scParams.setFilterAgreements((Boolean)env.getProperty("isFilterAgreements"));

            if (scParams.isFilterAgreements()) {
                Script script = new Script((String)env.getProperty("agreementsFiltrationScript"));
                scParams.setAgreementsFiltrationScript(script);
            }
        }

        // Services follow the same reset-then-read rule as agreements.
        scParams.setFilterServices(false);
        scParams.setServicesFiltrationScript(null);
        if (editForm.getChild("isFilterServices").isVisible()) {
            scParams.setFilterServices((Boolean)env.getProperty("isFilterServices"));

            if (scParams.isFilterServices()) {
                Script script = new Script((String)env.getProperty("servicesFiltrationScript"));
                scParams.setServicesFiltrationScript(script);
            }
        }
    }

    /**
     * Writes scParams into the environment under the names the other transform reads back, script
     * bodies included.
     */
    private void transform(SCParameters scParams, IUIEnvironment env)
    {
        env.setProperty("agreementServiceSetting", scParams.getAgreementServiceSetting().getCode());

        env.setProperty("agreementServiceEditPrs", dtoFactory.create(scParams.getAgreementServiceEditPrs()));

        env.setProperty("isFilterAgreements", scParams.isFilterAgreements());
        env.setProperty("agreementsFiltrationScript", scParams.getAgreementsFiltrationScriptBody());

        env.setProperty("isFilterServices", scParams.isFilterServices());
        env.setProperty("servicesFiltrationScript", scParams.getServicesFiltrationScriptBody());
    }

    @Inject
    private HandlerUtils handlerUtils;

    @Inject
    private DtoFactory dtoFactory;

    @Inject
    private SCParametersFormUtils formUtils;

    @Inject
    private Dispatch dispatch;
}
