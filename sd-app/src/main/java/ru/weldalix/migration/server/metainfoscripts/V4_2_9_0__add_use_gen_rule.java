/*
 * Sets the useGenerationRule flag and related attribute settings for every metaclass below
 * AbstractBO. migrate builds a MetaClassHierarchy from the stored metaclasses and traverses it.
 * Each visited class is recorded in metaClasses. For each class rooted at AbstractBO, other than
 * AbstractBO itself, the class and an index of its attribute overrides go into the fields
 * metaClass and overrides. Its own and its ancestors' attributes are then passed to
 * migrateAttribute, and the class is persisted. The helpers read those two fields, so they only
 * apply to the class that traverse set last.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;

import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.TreeReflector;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.server.spi.MetaClassHierarchy;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.store.Attribute;
import ru.weldalix.metainfo.server.spi.store.AttributeOverride;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.SystemAttribute;
import ru.weldalix.metainfo.server.spi.store.UserAttribute;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Задача: Обновить метаинформацию классов. Изменить поведение генерации системных атрибутов number, title. Проставить
 * флаг useGenerationRule = true для всех атрибутов number, title, у которых для поля "Правило при генерации" задано не
 * пустое значение (для запросов флаг проставляется всегда). Для остальных атрибутов, имеющих Правило при генерации,
 * установить флаг useGenerationRule = true, а Уникальность, Определяемый по, Редактируемый установить false.
 */
public class V4_2_9_0__add_use_gen_rule extends JavaMigrationScript
{
    /**
     * Index key for Maps.uniqueIndex; uniqueIndex throws IllegalArgumentException on duplicate
     * keys, so two overrides or attributes with one code in a single class stop the migration.
     */
    private static final Function<HasCode, String> KEY_FUNCTION = new Function<HasCode, String>()
    {
        @Override
        public String apply(HasCode input)
        {
            return input.getCode();
        }
    };

    /**
     * Each processed class is stored through this persister, not through metaStorageService.
     */
    @Inject
    private MetainfoServicePersister persister;

    @Inject
    MetaStorageService metaStorageService;

    // Обрабатываемый метакласс
    private MetaClass metaClass;

    // Переопределенные атрибуты
    private Map<String, AttributeOverride> overrides;

    /**
     * FQN to class cache filled during traversal, and used by getAllAttributes to walk up the
     * parent chain.
     */
    private Map<ClassFqn, MetaClass> metaClasses = new HashMap<ClassFqn, MetaClass>();

    @Override
    public void migrate(Connection connection) throws Exception
    {
        Collection<MetaClass> metaclasses =
                Collections2.transform(this.metaStorageService.<MetainfoClass> get("metaClass"),
                    MetaClassHierarchy.META_CLASS_EXTRACTOR);

        final MetaClassHierarchy<MetaClass> metaClassHierarchy = new MetaClassHierarchy<MetaClass>(metaclasses);
        metaClassHierarchy.traverseTree(new TreeReflector.TreeTraverser<MetaClass>()
        {
            @Override
            public void traverse(int treeLevel, MetaClass clazz)
            {
                // Recorded before the AbstractBO filter, so AbstractBO itself and classes outside
                // its tree are also available as ancestors.
                V4_2_9_0__add_use_gen_rule.this.metaClasses.put(clazz.getFqn(), clazz);

                // рассматриваем только наследников AbstractBO
                if (Constants.AbstractBO.FQN.equals(clazz.getFqn())
                        || !Constants.AbstractBO.FQN.equals(metaClassHierarchy.getRootOf(clazz).getFqn()))
                    return;

                V4_2_9_0__add_use_gen_rule.this.metaClass = clazz;

                // индекс переопределенных атрибутов
                V4_2_9_0__add_use_gen_rule.this.overrides =
                        Maps.uniqueIndex(V4_2_9_0__add_use_gen_rule.this.metaClass.getAttributeOverride(),
                            KEY_FUNCTION);

                // собираем все атрибуты у классов - предков
                for (Attribute attribute : getAllAttributes())
                {
                    migrateAttribute(attribute);
                }
                // Persisted for every class that passes the filter, even when no attribute
                // changed.
                V4_2_9_0__add_use_gen_rule.this.persister.persist(
                    V4_2_9_0__add_use_gen_rule.this.metaClass.getFqn(),
                    V4_2_9_0__add_use_gen_rule.this.metaClass);
            }

            // Starts with the current class's attributes and adds each ancestor found in
            // metaClasses. Later putAll calls replace entries with the same code, so for a code
            // defined at several levels the most distant ancestor's attribute is kept. The walk
            // stops at the first parent not yet in the cache.
            private Collection<Attribute> getAllAttributes()
            {
                // Собираем все атрибуты у классов предков
                Map<String, Attribute> attributes = new HashMap<String, Attribute>();
                attributes.putAll(Maps.uniqueIndex(V4_2_9_0__add_use_gen_rule.this.metaClass.getAttribute(),
                    KEY_FUNCTION));

                ClassFqn parent = V4_2_9_0__add_use_gen_rule.this.metaClass.getParent();
                while (parent != null)
                {
                    MetaClass mc = V4_2_9_0__add_use_gen_rule.this.metaClasses.get(parent);
                    if (mc != null)
                    {
                        parent = mc.getParent();
                        attributes.putAll(Maps.uniqueIndex(mc.getAttribute(), KEY_FUNCTION));
                    }
                    else
                    {
                        parent = null;
                    }
                }
                return attributes.values();
            }
        });
    }

    /**
     * False for null, "" or "   "; true for any text with a non-blank character.
     */
    private boolean hasRule(String rule)
    {
        return rule != null && !rule.trim().isEmpty();
    }

    /**
     * Looks only at overrides declared on the current class.
     */
    private boolean isOverriding(Attribute attribute)
    {
        return overrides.containsKey(attribute.getCode());
    }

    private boolean isServiceCall()
    {
        // Classes accepted by ServiceCall.FQN.isSomeClass get the flag in migrateTitleAndNumber
        // whatever their rule.
        return Constants.ServiceCall.FQN.isSomeClass(this.metaClass.getFqn());
    }

    /**
     * Для атрибутов number, title
     */
    private boolean isSuitableAttr(Attribute attribute)
    {
        String code = attribute.getCode();
        // Only system attributes count, so a user attribute coded "title" goes to migrateOther.
        return attribute instanceof SystemAttribute && ("title".equals(code) || "number".equals(code));
    }

    private void migrateAttribute(Attribute attribute)
    {
        if (isSuitableAttr(attribute))
        {
            migrateTitleAndNumber(attribute);
        }
        else
        {
            migrateOther(attribute);
        }
    }

    /**
     * A user attribute with a non-blank generation rule gets useGenerationRule true. Determinable,
     * editable and unique are set false and the determiner is cleared. System attributes other
     * than title/number, and user attributes with no rule, are left as they are.
     */
    private void migrateOther(Attribute attribute)
    {
        // не переопределяем - проверяем у пользовательских
        if (attribute instanceof UserAttribute)
        {
            UserAttribute attributeOverride = (UserAttribute)attribute;
            boolean hasRule = hasRule(attributeOverride.getGenerationRule());
            if (hasRule)
            {
                attributeOverride.setUseGenerationRule(hasRule);
                if (hasRule)
                {
                    attributeOverride.setDeterminable(false);
                    attributeOverride.setEditable(false);
                    attributeOverride.setUnique(false);
                    attributeOverride.setDeterminer(null);
                }
            }
        }
    }

    private void migrateTitleAndNumber(Attribute attribute)
    {
        // title and number change only through an override on the current class; without one
        // nothing is modified.
        if (isOverriding(attribute))
        {
            AttributeOverride attributeOverride = overrides.get(attribute.getCode());
            String rule = attributeOverride.getGenerationRule();
            boolean hasRule = hasRule(rule);
            if (isServiceCall())
            {
                // Set even when the rule is blank, and the other settings are left as they are.
                attributeOverride.setUseGenerationRule(true);
            }
            else
            {
                // For example, a rule of "  " sets the flag false and changes nothing else, while
                // "N-{n}" sets it true and clears the other settings.
                attributeOverride.setUseGenerationRule(hasRule);
                if (hasRule)
                {
                    attributeOverride.setDeterminable(false);
                    attributeOverride.setEditable(false);
                    attributeOverride.setUnique(false);
                    attributeOverride.setDeterminer(null);
                }
            }
        }
    }

}
