/*
 * Writes configuration log records for escalation schemes and their levels, all in the
 * escalationSchemeSettings category, where the first description argument (levelAdd, schemeEdit
 * and so on) picks the message key. Scheme titles are localized before they are passed, and every
 * record gets the same action type key. A scheme edit compares the caller's old snapshot with a
 * fresh getEscalationSchemeInfo snapshot.
 */
package ru.weldalix.admin.server.log.impl;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.EscalationLogService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.escalation.EscalationSchemeLevelValue;
import ru.weldalix.core.server.escalation.EscalationSchemeValue;
import ru.weldalix.metainfo.shared.MetainfoUtils;

/**
 * Сервис для работы с журналом настроек схем эскалации.
 * 
 */
@Component
public class EscalationLogServiceImpl extends AdminLogServiceBase implements EscalationLogService
{
    /**
     * Вспомогательные методы для работы с метаинфой
     */
    @Inject
    protected MetainfoUtils metainfoUtils;

    private static final String ACTION_TYPE_CODE = "escalationLog.actionType";

    public EscalationLogServiceImpl()
    {
        // Registering the category makes getDescription treat the first argument as an action
        // code, giving keys such as
        // adminLog.categories.escalationSchemeSettings.levelAdd.description.
        categoriesWithActions.add("escalationSchemeSettings");
    }

    @Override
    public void escalationLevelAdd(EscalationSchemeValue scheme, EscalationSchemeLevelValue level)
    {
        // Level records add the level value after the localized scheme title.
        createAndSave("escalationSchemeSettings", "levelAdd", metainfoUtils
                .getLocalizedValue(scheme.getTitle()), level.getLevel());
    }

    @Override
    public void escalationLevelDelete(EscalationSchemeValue scheme, EscalationSchemeLevelValue level)
    {
        createAndSave("escalationSchemeSettings", "levelDelete", metainfoUtils
                .getLocalizedValue(scheme.getTitle()), level.getLevel());
    }

    @Override
    public void escalationLevelEdit(EscalationSchemeValue scheme, EscalationSchemeLevelValue level)
    {
        createAndSave("escalationSchemeSettings", "levelEdit", metainfoUtils
                .getLocalizedValue(scheme.getTitle()), level.getLevel());
    }

    @Override
    public void escalationSchemeAdd(EscalationSchemeValue scheme)
    {
        createAndSave("escalationSchemeSettings", "schemeAdd", metainfoUtils
                .getLocalizedValue(scheme.getTitle()));
    }

    @Override
    public void escalationSchemeDelete(EscalationSchemeValue scheme)
    {
        createAndSave("escalationSchemeSettings", "schemeDelete", metainfoUtils
                .getLocalizedValue(scheme.getTitle()));
    }

    @Override
    public void escalationSchemeEdit(EscalationSchemeValue scheme, MapProperties oldProperties)
    {
        MapProperties newProperties = getEscalationSchemeInfo(scheme);
        // Both snapshots need the same escalationScheme.* keys, which also serve as message codes
        // for the parameter labels.
        String changes = getChanges(oldProperties, newProperties);
        createAndSave("escalationSchemeSettings", "schemeEdit", metainfoUtils
                .getLocalizedValue(scheme.getTitle()), changes);
    }

    @Override
    public MapProperties getEscalationSchemeInfo(EscalationSchemeValue scheme)
    {
        MapProperties properties = new MapProperties();
        // The scheme counts as on only when its state equals "on"; a null or any other state gives
        // false.
        boolean isOn = "on".equals(scheme.getState());
        properties.put("escalationScheme.title", metainfoUtils.getLocalizedValue(scheme.getTitle()));
        properties.put("escalationScheme.description", scheme.getDescription());
        // getChanges compares target types with equals and prints them as text. If the whole entry
        // is longer than 200 characters, it is shortened to the label alone.
        properties.put("escalationScheme.targetTypes", scheme.getTargetTypes());
        properties.put("escalationScheme.timerCode", scheme.getTimerCode());
        properties.put("escalationScheme.isOn", isOn);
        return properties;
    }

    @Override
    protected String getActionTypeCode(String category)
    {
        // Every category maps to the same action type key.
        return ACTION_TYPE_CODE;
    }
}
