package ru.weldalix.metainfoadmin.shared.scparams;

import java.util.ArrayList;
import java.util.Map;

import javax.inject.Singleton;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.settings.AgreementServiceEditPrs;
import ru.weldalix.core.shared.settings.AgreementServiceSetting;
import ru.weldalix.guic.shared.components.Form;
import ru.weldalix.guic.shared.dispatch.ComponentDto;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * Класс для вычисления взаимосвязанных полей формы настроек 
 * для функционала параметров SC API
 *
 */
@Component
@Singleton
public class SCParametersFormUtils
{
    /**
     * Скорректировать настройки формы. Функция предназначена для кэлбэков on-change корректирующих
     * связанные поля формы.
     */
    public ComponentDto propagateSettings(Form form, IUIEnvironment env)
    {
        // Only the components added with addRefresh are redrawn, not the whole form.
        ComponentDto result = new ComponentDto(form, env);
        result.setRefreshAll(false);

        // в зависимости от настройки, которая определяет доступные способы представления сервисов
        // в событиях, устанавливаем значение по умолчанию
        result.addRefresh(SCParametersUIConstants.AGREEMENT_SERVICE_EDIT_PRS);
        // The map is keyed by presentation code; a code missing from it yields a null list
        // element.
        Map<String, SimpleDtObject> prsIndex = (Map)env.getProperty(SCParametersUIConstants.AGREEMENT_SERVICE_EDIT_PRS_MAP);
        String settingName = (String)env.getProperty(SCParametersUIConstants.AGREEMENT_SERVICE_SETTING);
        // valueOf throws IllegalArgumentException if the property does not name an enum constant,
        // and fails on null.
        AgreementServiceSetting setting = AgreementServiceSetting.valueOf(settingName);

        // формируем набор возможных способов представления
        ArrayList<AgreementServiceEditPrs> editPrsElements = setting.getEditPresentations();
        ArrayList<SimpleDtObject> prsElements = new ArrayList<>();
        for (AgreementServiceEditPrs prs : editPrsElements)
            prsElements.add(prsIndex.get(prs.getCode()));
        env.setProperty(SCParametersUIConstants.AGREEMENT_SERVICE_EDIT_PRS_ELEMENTS, prsElements);

        // в качестве текущего значения способа представления проверяем, присутствует ли он
        // в возможных значениях, если нет, то используем значение по умолчанию из настройки
        String prsCode = ((DtObject)env.getProperty(SCParametersUIConstants.AGREEMENT_SERVICE_EDIT_PRS)).getUUID();
        AgreementServiceEditPrs editPrs = AgreementServiceEditPrs.valueOf(prsCode);
        // Keeps the user's choice only if the current setting allows it; e.g. switching to a
        // setting that does not offer it resets to that setting's default.
        editPrs = editPrsElements.contains(editPrs) ? editPrs : setting.getDefaultEditPresentation();
        env.setProperty(SCParametersUIConstants.AGREEMENT_SERVICE_EDIT_PRS, prsIndex.get(editPrs.getCode()));

        // обрабатываем связанные с соглашениями параметры
        form.getChild(SCParametersUIConstants.IS_FILTER_AGREEMENTS).setVisible(setting.isWithAgreements());
        // The filtration script is shown only when both the setting allows agreements and the
        // filter checkbox is on; a missing checkbox value counts as false.
        boolean scriptVisible = setting.isWithAgreements() &&
                                env.getProperty(SCParametersUIConstants.IS_FILTER_AGREEMENTS, Boolean.valueOf(
                                        false));
        form.getChild(SCParametersUIConstants.AGREEMENTS_FILTRATION_SCRIPT).setVisible(scriptVisible);

        // обрабатываем связанные с сервисами параметры
        form.getChild(SCParametersUIConstants.IS_FILTER_SERVICES).setVisible(setting.isWithServices());
        scriptVisible = setting.isWithServices() &&
                        env.getProperty(SCParametersUIConstants.IS_FILTER_SERVICES, Boolean.valueOf(false));
        form.getChild(SCParametersUIConstants.SERVICE_FILTRATION_SCRIPT).setVisible(scriptVisible);

        return result;
    }
}
