/*
 * Adds a "folders" attribute to every stored user metaclass that is a direct child of
 * AbstractUserEntity and has no attribute or attribute override coded "folders". NeedAddFolder
 * selects the classes. Each class gets an attribute parsed from the hasFolders XML template, with
 * its type properties replaced to point at that class's folder metaclass. Each class is then
 * saved.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Predicate;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.io.IOException;
import java.sql.Connection;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.server.spi.store.Attribute;
import ru.weldalix.metainfo.server.spi.store.MetaClassPart;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.Property;
import ru.weldalix.metainfo.server.spi.store.UserAttribute;
import ru.weldalix.metainfo.server.spi.store.UserMetaClass;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Мигрируем прямых потомков AbstractUserEntity, добавляя аттрибут folders тем, у кого его нет
 */
public class V4_0_1_5_0__add_folders extends JavaMigrationScript
{
    @Inject
    MetaStorageService metaStorageService;

    @Inject
    MessageFacade messages;

    /**
     * The template is read from the classpath each time getFromTemplate runs.
     */
    @Value("classpath:/ru/weldalix/core/server/bo/hasFolders.template.xml")
    Resource hasFoldersTemplate;

    @Inject
    XmlUtils xmlUtils;
    @Inject
    private MetainfoMigrationUtils metainfoMigrationUtils;

    /**
     * Only UserMetaClass instances whose parent equals AbstractUserEntity's fqn pass. Classes
     * further down the hierarchy are not matched.
     */
    private static class NeedAddFolder implements Predicate<MetainfoClass>
    {
        @Override
        public boolean apply(MetainfoClass metainfoClass)
        {
            if (metainfoClass.getClazz() instanceof UserMetaClass)
            {
                UserMetaClass metaClass = (UserMetaClass)metainfoClass.getClazz();
                return Constants.AbstractUserEntity.FQN.equals(metaClass.getParent()) && !hasFolders(metaClass);
            }
            return false;
        }

        /**
         * An attribute override coded "folders" counts as well, so such classes are skipped too.
         */
        private boolean hasFolders(UserMetaClass metaClass)
        {
            return FunctionalIterables.<HasCode> create().
                concat(metaClass.getAttribute()).
                concat(metaClass.getAttributeOverride()).
                transform(HasCode.CODE_EXTRACTOR).
                contains("folders");
        }
    }

    @Override
    public void migrate(Connection connection) throws Exception
    {
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);

        Collection<MetainfoClass> metaClasses = metaStorageService.get("metaClass");
        metaClasses = CollectionUtils.select(metaClasses, new NeedAddFolder());
        for (MetainfoClass metainfoClass : metaClasses)
        {
            UserMetaClass metaClass = (UserMetaClass)metainfoClass.getClazz();
            metaClass.getAttribute().add(getFoldersAttribute(metaClass));
            metaStorageService.save(metainfoClass, "metaClass", metaClass.getFqn().toString());
        }
    }

    /**
     * The template's type properties are cleared and replaced with exactly two. For a class with
     * id "abc", metaClassFqn becomes "folder$abc" and object becomes "catalogItemSet".
     */
    private Attribute getFoldersAttribute(UserMetaClass metaClass)
    {
        // The template is parsed again on every call, so each class gets its own attribute object.
        UserAttribute folders = getFromTemplate();
        List<Property> properties = folders.getType().getProperty();
        properties.clear();
        properties.add(new Property("metaClassFqn", "folder$" + metaClass.getFqn().getId()));
        properties.add(new Property("object", "catalogItemSet"));
        return folders;
    }

    private UserAttribute getFromTemplate()
    {
        try
        {
            MetaClassPart part = xmlUtils.parseXml(hasFoldersTemplate.getInputStream(), MetaClassPart.class);
            // The template must contain at least one attribute; only the first is used.
            return part.getAttribute().get(0);
        }
        catch (IOException e)
        {
            // A read failure is wrapped in FxException, which stops the migration.
            throw new FxException(e);
        }
    }
}
