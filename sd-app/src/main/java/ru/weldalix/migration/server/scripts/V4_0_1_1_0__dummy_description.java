package ru.weldalix.migration.server.scripts;

import java.sql.Connection;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.AbstractAttributeInfo;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Скрипт для сброса редактируемости атрибута обратной ссылки, если при этом редактируемость прямой ссылки уже сброшена.
 */
public class V4_0_1_1_0__dummy_description extends JavaMigrationScript
{
    private static final Logger LOG = LoggerFactory.getLogger(V4_0_1_1_0__dummy_description.class);

    @Inject
    MetainfoService metaInfoService;
    @Inject
    MetainfoServicePersister persister;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        for(MetaClass metaClass : metaInfoService.getMetaClasses())
        {
            MetaClassImpl metaClassImpl = (MetaClassImpl)metaClass;
            for(Attribute attribute : metaClass.getAttributes())
            {
                migrateAttribute(metaClassImpl, (AttributeImpl)attribute);
            }
            // Each metaclass is saved, even when none of its attributes changed.
            persister.persist(metaClassImpl);
        }
    }

    protected void migrateAttribute(MetaClassImpl metaClassImpl, AttributeImpl attribute)
    {
        boolean isBackLink = "backBOLinks".equals(attribute.getType().getCode());
        // Either the user or the system flag counts as editable. Reset is needed only while one of
        // them is still set.
        boolean isEditable = attribute.isSystemEditable() || attribute.isEditable();

        if(isBackLink && isEditable && isDirectNotSystemEditable(attribute))
        {
            trySetSystemNotEditable(metaClassImpl, attribute);
        }
    }

    /**
     * Проверяет, установлен ли системный запрет на редактирование в атрибуте-опорном. Если доступа к опорному атрибуту
     * получить не удалось, вернет false.
     *
     * @param attribute - экземпляр обратной ссылки.
     * @return true, если редактируемость в прямой ссылке явно запрещена для системы.
     */
    private boolean isDirectNotSystemEditable(AttributeImpl attribute)
    {
        final String METACLASS_FQN_PROP = "metaClassFqn";
        final String ATTR_CODE_PROP = "backLinkAttr";

        String metaClassFqn = (String)attribute.getType().getProperty(METACLASS_FQN_PROP);
        String code = (String)attribute.getType().getProperty(ATTR_CODE_PROP);

        // The direct attribute is found through the type properties "metaClassFqn" and
        // "backLinkAttr". A missing metaclass or attribute gives false.
        MetaClass directMetaClass = metaInfoService.getMetaClass(ClassFqn.parse(metaClassFqn));
        Attribute directAttribute = directMetaClass != null ? directMetaClass.getAttribute(code) : null;
        return directAttribute != null && !directAttribute.isSystemEditable();
    }

    /**
     * Пытается найти в предке атрибут с таким кодом. Если находит - сбрасывает редактируемость и системную
     * редактируемость.
     *
     * @param metaClassImpl - экземпляр метакласса.
     * @param attribute - экземпляр обратной ссылки.
     */
    private void trySetSystemNotEditable(MetaClassImpl metaClassImpl, AttributeImpl attribute)
    {
        // Only a declaration or an override in this metaclass is changed. An attribute that is
        // only inherited, with neither, is left as it is.
        AbstractAttributeInfo attrInfo = metaClassImpl.getDeclaredAttribute(attribute.getCode());
        if(attrInfo == null)
        {
            attrInfo = metaClassImpl.getAttributeOverride(attribute.getCode());
        }
        if(attrInfo != null)
        {
            // Both flags are cleared so the back link ends up not editable by user or system,
            // matching the direct link.
            attrInfo.setEditable(false);
            attrInfo.setSystemEditable(false);
            LOG.info("Set system not editable back link to system not editable attribute [" + attribute.getFqn() + "]");
        }
    }
}
