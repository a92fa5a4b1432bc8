/*
 * Converts the default value of the "license" attribute override on employee metaclasses from a
 * single value to a one-element list. Every stored metaclass is loaded, and those whose FQN is not
 * isSomeClass of Constants.Employee.FQN are skipped. Within each remaining metaclass, only the
 * first override coded "license" is examined. A changed metaclass is persisted right away;
 * unchanged ones are not written.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.sql.Connection;
import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.server.spi.MetaClassHierarchy;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.store.AnyType;
import ru.weldalix.metainfo.server.spi.store.AttributeOverride;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Подготовка к миграции данных для лицензии
 *
 */
public class V4_4_10_0__nsdprd3830 extends JavaMigrationScript
{
    @Inject 
    private MetainfoServicePersister persister;
    
    @Inject
    private MetaStorageService metaStorageService;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        Collection<MetaClass> metaclasses = Collections2.transform(metaStorageService
                .get("metaClass"), MetaClassHierarchy.META_CLASS_EXTRACTOR);

        for (MetaClass metaClass : metaclasses)
        {
            //ищем только employee
            if (!metaClass.getFqn().isSomeClass(Constants.Employee.FQN))
            {
                continue;
            }
            // ищем атрибут лицензии в employee 
            Collection<AttributeOverride> attributes = metaClass.getAttributeOverride();
            for (AttributeOverride attrOver : attributes)
            {
                if (attrOver.getCode().equals("license"))
                {
                    // если адтрибут еще не список - делаем его списком
                    if (null != attrOver.getDefaultValue() && !attrOver.getDefaultValue().isList()) 
                    {
                        // getValue unwraps the current AnyType so that the raw value, not the
                        // wrapper, becomes the single list element.
                        attrOver.setDefaultValue(AnyType.make(
                                Lists.newArrayList(attrOver.getDefaultValue().getValue())));
                        //сохраняем класс
                        persister.persist(metaClass.getFqn(), metaClass);
                    }
                    // The break stops after the first "license" override, whether or not it was
                    // changed.
                    break;
                }
            }
        }
    }
}
