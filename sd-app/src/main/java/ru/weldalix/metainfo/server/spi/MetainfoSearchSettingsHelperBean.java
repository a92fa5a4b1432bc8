/*
 * Turns off the not-licensed search flags on search settings whose attribute the metaclass's
 * licensing policy does not allow to be viewed. The policy is looked up for the metaclass together
 * with its parent hierarchy, and when there is no policy nothing is changed. Settings are edited
 * in place on the metaclass. The result tells the caller whether at least one setting was changed.
 */
package ru.weldalix.metainfo.server.spi;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.license.LicensingPolicyService;
import ru.weldalix.core.shared.licensing.policy.MetaClassPolicy;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.SearchSetting;

/**
 * Вспомогательные методы для настроек поиска в атрибутах
 */
@Component
public class MetainfoSearchSettingsHelperBean implements MetainfoSearchSettingsHelper
{
    @Inject
    private LicensingPolicyService licensingPolicyService;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean disableSearchSettingForNotLicensed(
        MetaClass metaClass, MetaClassHierarchy<MetaClass> parentMetaClassHierarchy)
    {
        MetaClassPolicy metaClassPolicy = licensingPolicyService.getMetaClassPolicy(metaClass, parentMetaClassHierarchy);
        if (metaClassPolicy == null)
        {
            return false;
        }
        boolean isUpdated = false;
        for (SearchSetting searchSetting : metaClass.getSearchSetting())
        {
            // Null entries are skipped, as are settings whose attribute the policy lets the user
            // view.
            if (searchSetting == null || metaClassPolicy.canViewAttribute(searchSetting.getAttrCode()))
            {
                continue;
            }
            // Both flags are reset together even when only one was set. isUpdated becomes true
            // only if a flag was on, so a second call on the same metaclass returns false.
            if (searchSetting.isSimpleSearchableForNotLicensed() || searchSetting.isExtendedSearchableForNotLicensed())
            {
                searchSetting.setSimpleSearchableForNotLicensed(Boolean.FALSE);
                searchSetting.setExtendedSearchableForNotLicensed(Boolean.FALSE);
                isUpdated = true;
            }
        }
        return isUpdated;
    }
}
