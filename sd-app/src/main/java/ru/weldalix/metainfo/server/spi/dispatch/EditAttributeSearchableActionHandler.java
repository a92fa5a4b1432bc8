/*
 * Updates search settings either at metaclass level or for one attribute, chosen by the code's
 * first character, then refreshes simple search metainfo and returns a snapshot of the metaclass.
 * For an attribute, the settings go into its declaration when it is declared on this class and not
 * hardcoded, and otherwise into an attribute override. The attribute branch also recalculates the
 * attribute on each metaclass that travels visits, logs the change, persists, and registers a
 * schema update synchronization for the attribute. setSearchSettingsProperties fills the same
 * fields in all three cases.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.googlecode.functionalcollections.Block;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.flex.spi.ReloadableSessionFactoryBean;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.AttributeOverrideImpl;
import ru.weldalix.metainfo.server.spi.elements.DeclaredAttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.SearchSettingImpl;
import ru.weldalix.metainfo.shared.dispatch2.EditAttributeSearchableAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassResponse;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class EditAttributeSearchableActionHandler extends TransactionalActionHandler<EditAttributeSearchableAction, GetMetaClassResponse>
{
    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private ReloadableSessionFactoryBean sessionFactory;
    @Inject
    private HandlerUtils handlerUtils;
    @Inject
    private SnapshotService snapshotService;
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private MetaClassLogService log;

    @SuppressWarnings("unchecked")
    @Override
    public GetMetaClassResponse executeInTransaction(EditAttributeSearchableAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        metainfoModification.modify();

        final String code = action.getCode();

        MetaClassImpl metaClass = metainfoService.getMetaClass(action.getFqn());
        // A code starting with "@", such as "@abc", selects the metaclass-level setting; any other
        // code, such as "title", is treated as an attribute code.
        if (isMetaclassSearchSettings(code))
        {
            // The setting is read, given the code, filled and put back under the same code; this
            // branch skips recalculation, logging and schema registration.
            SearchSettingImpl ss = metaClass.getSearchSetting(action.getCode());
            ss.setCode(code);
            setSearchSettingsProperties(action, ss);

            metaClass.setSearchSetting(code, ss);
            persister.persist(metaClass);
        }
        else
        {
            AttributeImpl attribute = metaClass.getAttribute(code);

            DeclaredAttributeImpl declaredAttribute = metaClass.getDeclaredAttribute(code);
            // The declaration is edited only for a non-hardcoded attribute declared on this class;
            // a hardcoded or inherited attribute goes to the override branch.
            if (!attribute.isHardcoded() && null != declaredAttribute)
            {
                SearchSettingImpl ss = declaredAttribute.getSearchSetting();
                // Links the setting to the attribute before its properties are filled.
                ss.setAttribute(attribute);

                setSearchSettingsProperties(action, ss);
                declaredAttribute.setSearchSetting(ss);

                // Validation runs only in the declared-attribute branch, not for overrides.
                handlerUtils.validateAttribute(attribute, false);
            }
            else
            {
                AttributeOverrideImpl override = metaClass.getAttributeOverride(code);
                // An existing override is reused and one is created only when none exists.
                override = null == override ? metaClass.addAttributeOverride(code) : override;

                SearchSettingImpl ss = override.getSearchSetting();
                ss.setAttribute(attribute);

                setSearchSettingsProperties(action, ss);
                override.setSearchSetting(ss);
            }

            // The block fetches the attribute by the same code from each metaclass it receives and
            // recalculates it after the setting change.
            metaClass.travels(new Block<MetaClassImpl>()
            {
                @Override
                public void apply(@Nonnull MetaClassImpl input)
                {
                    input.getAttribute(code).recalc();
                }
            });

            // Logged before persisting; the schema update synchronization is registered only after
            // persisting.
            log.editAttributeSearch(metaClass, attribute);
            persister.persist(metaClass);

            sessionFactory.registerSchemaUpdateSyncronization(attribute);
        }
        // Runs for both the metaclass-level and the attribute branches.
        metainfoService.updateSimpleSearchMetainfo(metaClass);

        return new GetMetaClassResponse(snapshotService.prepare(metaClass, MetaClass.class));
    }

    private boolean isMetaclassSearchSettings(String code)
    {
        return code.startsWith("@");
    }

    /**
     * Copies four searchable flags (simple and extended, each for licensed and not licensed), the
     * alias, the boost and the analyzer from the action onto the setting.
     */
    private void setSearchSettingsProperties(EditAttributeSearchableAction action, SearchSettingImpl ss)
    {
        ss.setSimpleSearchableForLicensed(action.isSimpleSearchableForLicensed());
        ss.setSimpleSearchableForNotLicensed(action.isSimpleSearchableForNotLicensed());
        ss.setExtendedSearchableForLicensed(action.isExtendedSearchableForLicensed());
        ss.setExtendedSearchableForNotLicensed(action.isExtendedSearchableForNotLicensed());

        // The alias is stored under the current language.
        ss.addSearchAlias(metainfoService.getCurrentLang(), action.getAlias());
        ss.setSearchBoost(action.getBoost());

        ss.setSearchAnalyzer(action.getAnalyzer());
    }
}
