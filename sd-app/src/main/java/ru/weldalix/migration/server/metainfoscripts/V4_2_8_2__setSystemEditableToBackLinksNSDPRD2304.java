/*
 * Marks "backBOLinks" user attributes as system-editable in stored metaclasses. migrate first runs
 * deleteNS, then passes every stored metaclass through needUpdate and save. needUpdate does both
 * the selection and the change. It picks the back-link attributes whose direct link attribute is
 * in a fixed list of (class id, attribute code) pairs, or whose aggregator attribute is
 * system-editable. It sets the flag on them and returns true if any were found. Only those classes
 * reach save, which writes them back under their FQN.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.sql.Connection;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.utils.FunctionUtils;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.server.spi.MetaClassHierarchy;
import ru.weldalix.metainfo.server.spi.store.Attribute;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.UserAttribute;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Проставляет системное редактирование в атрибутах "Обратные ссылки" (backBOLinks) для всех метаклассов, если прямой
 * атрибут связи входит в список известных агрегированных атрибутов или его агрегирующий атрибут редактируется системно.
 */
public class V4_2_8_2__setSystemEditableToBackLinksNSDPRD2304 extends JavaMigrationScript
{
    @Inject
    MetainfoMigrationUtils metainfoMigrationUtils;

    private final Logger LOG = LoggerFactory.getLogger(V4_2_8_2__setSystemEditableToBackLinksNSDPRD2304.class);

    /**
     * Direct link attributes whose back links are always made system-editable, with no aggregator
     * check. The first element is compared with the class id of the related metaclass FQN, the
     * second with the backLinkAttr code.
     */
    private Set<Pair<String, String>> systemEditableAggregatedAttrs = Sets.newHashSet(
        Pair.create("serviceCall", "closedByTeam"),
        Pair.create("serviceCall", "closedByEmployee"),
        Pair.create("serviceCall", "solvedByTeam"),
        Pair.create("serviceCall", "solvedByEmployee"),
        Pair.create("agreement", "supplierTeam"),
        Pair.create("agreement", "supplierEmpoyee"),
        Pair.create("slmService", "responsibleTeam"),
        Pair.create("slmService", "responsibleEmployee"));

    @Inject
    MetaStorageService metaStorage;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        // Namespace cleanup runs before the metaclasses are read.
        metainfoMigrationUtils.deleteNS(connection);
        // needUpdate changes attributes while it tests a class, so the edits are already made when
        // save stores the class.
        FunctionalIterables.make(metaStorage.<MetainfoClass> get("metaClass")).filter(needUpdate()).each(save());
    }

    Block<UserAttribute> editSystemEditable()
    {
        return new Block<UserAttribute>()
        {
            @Override
            public void apply(UserAttribute input)
            {
                input.setSystemEditable(true);
                LOG.info("Set system editable to attribute " + input.getCode());
            }
        };
    }

    Predicate<MetainfoClass> needUpdate()
    {
        return new Predicate<MetainfoClass>()
        {
            @Override
            public boolean apply(MetainfoClass input)
            {
                // toTypeCode yields "" for non-user attributes, so only user attributes of type
                // "backBOLinks" pass the first filter before the cast.
                List<UserAttribute> attributesToEdit = FunctionalIterables.make(input.getClazz().getAttribute())
                        .filter(Predicates.compose(Predicates.equalTo("backBOLinks"), toTypeCode()))
                        .filter(Predicates.instanceOf(UserAttribute.class))
                        .map(FunctionUtils.newType(UserAttribute.class))
                        .filter(isLinkToAggregatedSystemEditableAttr())
                        .toList();
                FunctionalIterables.make(attributesToEdit).each(editSystemEditable());
                // True when at least one attribute of this class was edited, which sends the class
                // on to save.
                return !attributesToEdit.isEmpty();
            }
        };
    }

    Block<MetainfoClass> save()
    {
        return new Block<MetainfoClass>()
        {
            @Override
            public void apply(MetainfoClass input)
            {
                metaStorage.save(input, "metaClass", input.getClazz().getFqn().toString());
            }
        };
    }

    /**
     * Returns the single UserAttribute with the given code. It returns null when there is none or
     * when more than one matches, so an ambiguous code is treated as absent.
     */
    private UserAttribute getAttr(MetaClass metaClass, String code)
    {
        List<UserAttribute> attrs = FunctionalIterables.make(metaClass.getAttribute())
                .filter(Predicates.compose(Predicates.equalTo(code), HasCode.CODE_EXTRACTOR))
                .filter(Predicates.instanceOf(UserAttribute.class))
                .map(FunctionUtils.newType(UserAttribute.class)).toList();
        if (attrs.size() != 1)
        {
            return null;
        }
        else
        {
            return attrs.get(0);
        }

    }

    private Predicate<UserAttribute> isLinkToAggregatedSystemEditableAttr()
    {
        return new Predicate<UserAttribute>()
        {
            @Override
            public boolean apply(UserAttribute attr)
            {
                // The back link's type properties name the related metaclass (metaClassFqn) and
                // the direct link attribute in it (backLinkAttr).
                String relatedMetaClassFqn = (String)MetainfoMigrationUtils.getProperty(attr.getType().getProperty(),
                    "metaClassFqn");
                String directAttrCode = (String)MetainfoMigrationUtils.getProperty(attr.getType().getProperty(),
                    "backLinkAttr");
                MetaClass relatedMetaClass = MetaClassHierarchy.META_CLASS_EXTRACTOR
                        .apply(metaStorage.get("metaClass", relatedMetaClassFqn));
                // The id is taken from the class-level FQN so that it can be compared with the
                // class ids in systemEditableAggregatedAttrs.
                String relClassId = ClassFqn.parse(relatedMetaClassFqn).fqnOfClass().getId();

                // For example, a back link to serviceCall over closedByTeam returns true here
                // without looking at any attribute.
                if (systemEditableAggregatedAttrs.contains(Pair.create(relClassId, directAttrCode)))
                    return true;

                // Otherwise the direct attribute's "aggregator" property names another attribute
                // of the same related class, and that attribute's system-editable flag is the
                // result.
                UserAttribute directAttr = getAttr(relatedMetaClass, directAttrCode);
                if (directAttr != null)
                {
                    String aggregatorCode = (String)MetainfoMigrationUtils.getProperty(
                            directAttr.getType().getProperty(), "aggregator");
                    if (!Strings.isNullOrEmpty(aggregatorCode))
                    {
                        UserAttribute aggregator = getAttr(relatedMetaClass, aggregatorCode);
                        if (aggregator != null)
                            return aggregator.isSystemEditable();
                    }
                }
                // Reached when the direct attribute, the aggregator code or the aggregator
                // attribute cannot be found.
                return false;
            }
        };
    }

    private Function<Attribute, String> toTypeCode()
    {
        return new Function<Attribute, String>()
        {
            @Override
            public String apply(Attribute input)
            {
                if (input instanceof UserAttribute)
                {
                    return ((UserAttribute)input).getType().getCode();
                }
                else
                {
                    return "";
                }
            }
        };
    }

}
