/*
 * Builds Hibernate entity classes at runtime with javassist for metaclasses from the metainfo
 * service, and derives the entity, table, column and index names those mappings use. The enum
 * predicates pick flex (non-hardcoded) attributes by type code across all metaclasses.
 * Many-to-many attributes are turned into link table names so that clashes can be rejected. Both
 * generators take the shared default ClassPool and return an already known class by name if there
 * is one. Otherwise they create the class, set its superclass and interfaces, add annotated fields
 * with getters and setters through JavassistHelper, attach class-level entity annotations, then
 * load it with toClass.
 */
package ru.weldalix.core.server.flex;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtNewMethod;
import javassist.LoaderClassPath;
import javassist.Modifier;
import javassist.NotFoundException;
import javassist.bytecode.AnnotationsAttribute;
import javassist.bytecode.ClassFile;
import javassist.bytecode.ConstPool;
import javassist.bytecode.Descriptor;
import javassist.bytecode.SignatureAttribute;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.persistence.CascadeType;
import javax.persistence.FetchType;

import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.proxy.HibernateProxy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.InjectorUtils;
import ru.weldalix.commons.server.utils.PredicateUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.FunctionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.HasFolders;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.core.server.catalog.FolderCatalogItem;
import ru.weldalix.core.server.cluster.ClusteredClassNameGenerator;
import ru.weldalix.core.server.dependencies.DeleteWithoutPermissionsAction;
import ru.weldalix.core.server.events.AbstractStateResponsibleEvent;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.server.wf.HasResponsible;
import ru.weldalix.core.server.wf.HasState;
import ru.weldalix.core.shared.IChild;
import ru.weldalix.core.shared.IHasEntityName;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.annotations.RequireType;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Хелпор для генерации динамичных классов (javassist)<br>
 * Этот класс отвечает за постреннее определение всех атрибутов и методов динамических классов.<br><br>
 * Ключевые моменты:<br>
 * - получение атрибутов по типу<br>
 * - формирование индексов: название, таблица, колонка таблицы<br>
 * - специализированная генерация entity классов 
 */
@Component
public class FlexHelper
{
    /**
     * Used only for debug messages when a generated class is not found and has to be built.
     */
    private static final Logger LOG = LoggerFactory.getLogger(FlexHelper.class);

    /**
     * Each constant matches on the attribute type code; a null attribute fails fast with
     * NullPointerException from checkNotNull rather than a later dereference.
     */
    public enum AttributePredicates implements Predicate<Attribute>
    {
        ManyToMany
        {
            // Two codes count as many-to-many here, so every attribute matched by BOLinks is also
            // matched by ManyToMany.
            private final Set<String> CODES = ImmutableSet.of("catalogItemSet", "boLinks");

            @Override
            @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
            public boolean apply(Attribute attribute)
            {
                return CODES.contains(Preconditions.checkNotNull(attribute).getType().getCode());
            }
        },
        Hyperlink
        {
            @Override
            @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
            public boolean apply(Attribute attribute)
            {
                return "hyperlink".equals(Preconditions.checkNotNull(attribute).getType().getCode());
            }
        },
        BOLinks
        {
            @Override
            @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
            public boolean apply(Attribute attribute)
            {
                return "boLinks".equals(Preconditions.checkNotNull(attribute).getType().getCode());
            }
        },
        BackLinks
        {
            @Override
            @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
            public boolean apply(Attribute attribute)
            {
                return "backBOLinks".equals(Preconditions.checkNotNull(attribute).getType().getCode());
            }
        };

    }
    /**
     * Non-static because it calls the instance getTableName. It uses the metaclass the attribute
     * belongs to, not its declaring one, and lowercases the result so table names compare without
     * regard to case.
     */
    public class ManyToManyToTableNameFunction implements Function<Attribute, String>
    {
        @Override
        public String apply(Attribute attribute)
        {
            return getTableName(
                attribute.getMetaClass(), attribute).toLowerCase();
        }
    }

    /**
     * Static entry point that bases the column name on the metaclass that declares the attribute.
     */
    public static String getColumnName(Attribute attr)
    {
        return getColumnName(attr.getDeclaredMetaClass(), attr.getCode());
    }

    public static String getColumnName(ClassFqn fqn, String attr)
    {
        // True when the fqn has no case (empty or blank), so the bare code is used; for a case
        // "sub" and code "title" the result is "sub$title".
        boolean isCase = StringUtilities.isEmptyTrim(fqn.getCase());
        return isCase ? attr : fqn.getCase() + ENTITY_NAME_DELIMITER + attr;
    }

    private final ManyToManyToTableNameFunction toTableNameFunction = new ManyToManyToTableNameFunction();

    @Inject
    ClusteredClassNameGenerator nameGenerator;

    /**
     * Does nothing for non-many-to-many or hardcoded attributes. Otherwise it compares this
     * attribute's link table name with that of every other flex many-to-many attribute. Because
     * ManyToMany matches only the two codes checked below, any clash always ends in one of the two
     * exceptions.
     */
    public void checkManyToManyTableUnique(Attribute attribute)
    {
        if (!AttributePredicates.ManyToMany.apply(attribute))
            return;

        if (attribute.isHardcoded())
            return;

        // Ищем другие атрибуты, которые ссылаются на ту же таблицу связей
        String tableName = toTableNameFunction.apply(attribute);
        // The equalTo filter drops the attribute itself (by equals), so an already registered
        // attribute is not reported as clashing with itself.
        Set<Attribute> equalTableAttributes = FunctionalIterables.make(getManyToManyFlexAttributes())//
                .filter(Predicates.not(Predicates.equalTo(attribute)))//
                .filter(Predicates.compose(Predicates.equalTo(tableName), toTableNameFunction))
                .toSet();
        if (!equalTableAttributes.isEmpty())
        {
            // Only one clashing attribute is named, the first in the set's iteration order, which
            // is not defined.
            if ("boLinks".equals(attribute.getType().getCode()))
            {
                throw new ClassMetainfoServiceException(
                    messages.getMessage(
                        "MetaClassImpl.attribute.manyToManyEqualsTable", equalTableAttributes.iterator().next().getCode()));
            }
            if ("catalogItemSet".equals(attribute.getType().getCode()))
            {
                throw new ClassMetainfoServiceException(
                    messages.getMessage(
                        "MetaClassImpl.attribute.manyToManyEqualsTableCatalogs",
                        equalTableAttributes.iterator().next().getCode()));
            }
        }
    }

    /**
     * Expects an object-typed attribute. It reads the backLinkAttr property to get the code of the
     * attribute on the related metaclass that this back link mirrors, then looks that attribute up
     * through the metainfo service.
     */
    public Attribute getBackLinkRelatedAttribute(Attribute attribute)
    {
        ObjectAttributeType casted = (ObjectAttributeType)attribute.getType().cast();
        String attributeCode = (String)casted.getProperty("backLinkAttr");
        ClassFqn relatedFqn = casted.getRelatedMetaClass();
        MetaClass relatedMetaClass = metainfoService.getMetaClass(relatedFqn);
        return relatedMetaClass.getAttribute(attributeCode);
    }

    /**
     * @return атрибуты с бэклинками
     */
    public Set<Attribute> getBackLinksFlexAttributes()
    {
        return getFlexAtributesByType(AttributePredicates.BackLinks);
    }

    /**
     * @return атрибуты связи many to many
     */
    public Set<Attribute> getBOLinksFlexAttributes()
    {
        return getFlexAtributesByType(AttributePredicates.BOLinks);
    }

    /**
     * Instance overloads resolve the metaclass to its fqn and end in the static
     * getColumnName(ClassFqn, String).
     */
    public String getColumnName(MetaClass cls, Attribute attr)
    {
        return getColumnName(cls, attr.getCode());
    }

    public String getColumnName(MetaClass cls, String attr)
    {
        return getColumnName(cls.getFqn(), attr);
    }

    /**
     * Returns a new mutable HashSet, so callers may change it without affecting the metaclass.
     */
    public Set<Attribute> getDeclaredManyToManyFlexAttrs(MetaClassImpl metaclass)
    {
        Collection<Attribute> declaredAttributes = MetaClassImpl.DECLARED_ATTRIBUTES_EXTRACTOR.apply(metaclass);
        Set<Attribute> manyToManyAtributes = Sets.newHashSet(FunctionalIterables.make(declaredAttributes)
                .filter(AttributePredicates.ManyToMany).filter(isFlex).toSet());
        return manyToManyAtributes;
    }

    /**
     * The entity name is the fqn's string form; getFullEntityName differs from it only for
     * class-level fqns.
     */
    public String getEntityName(ClassFqn fqn)
    {
        return fqn.toString();
    }

    public String getEntityName(IHasMetaInfo obj)
    {
        // For a Hibernate proxy the name comes from its lazy initializer instead of calling into
        // the proxied object.
        if (obj instanceof HibernateProxy)
            return ((HibernateProxy)obj).getHibernateLazyInitializer().getEntityName();
        return obj.getMetaClass().toString();
    }

    public String getEntityName(MetaClass cls)
    {
        return getEntityName(cls.getFqn());
    }

    /**
     * Genarates entity name. For non-flex classes, they are not presented in the metadata, but their mapping is
     * presented in hibernate. Hibernate knows entity names for them by class name.
     */
    public String getFullEntityName(MetaClass cls)
    {
        // Class-level fqns (without a case) are mapped under their Java class name, so that name
        // is returned; cases fall back to the fqn string.
        if (cls.getFqn().isClass())
        {
            Class<?> javaClass = metainfoService.getJavaClass(cls.getFqn());
            return javaClass.getName();
        }
        else
            return getEntityName(cls);
    }

    /**
     * @return атрибуты типа <hyberlink>
     */
    public Set<Attribute> getHyperlinkFlexAttributes()
    {
        return getFlexAtributesByType(AttributePredicates.Hyperlink);
    }

    /**
     * Builds "idx_" + code + "_" + optional suffix and "_" + hex hash of the owning metaclass. For
     * code "title", suffix 'a' and hash 0x1f this gives "idx_title_a_1f". A negative hash prints
     * as eight hex digits.
     */
    public String getIndexName(Attribute attribute, @Nullable Character suffix)
    {
        // Хэш вычисляется по метаклассу, в котором объявлен атрибут
        String suffixStr = null == suffix ? "" : (suffix + "_");
        ClassFqn fqnOfAttributeIndex = attribute.getMetaClass().getFqn().fqnOfClass();
        // When the attribute's class is the class of its declaring metaclass, the declaring
        // metaclass (possibly a case) is hashed instead, so an attribute declared in a case gets
        // an index name distinct from the same code declared elsewhere.
        if (fqnOfAttributeIndex.isClassOf(attribute.getDeclaredMetaClass()))
        {
            fqnOfAttributeIndex = attribute.getDeclaredMetaClass();
        }
        int metaClassHash = ObjectUtils.hashCode(
            Integer.valueOf(ObjectUtils.hashCode(fqnOfAttributeIndex.getCase(), fqnOfAttributeIndex.asString())));
        String validAttributeCodeName = attribute.getCode();
        String prefixIndexName = "idx_";
        String suffixIndexName = "_" + suffixStr + Integer.toHexString(metaClassHash).toLowerCase();
        // Only the three codes in LONG_CODE_NAMES are shortened, matched case-insensitively but
        // cut from the original code; "mobilephonenumber" becomes "mobilephonenum". All three are
        // longer than 14 characters, so substring cannot fail.
        if (LONG_CODE_NAMES.contains(validAttributeCodeName.toLowerCase()))
        {
            // Слишком длинные коды атрибутов обрезаются
            validAttributeCodeName = validAttributeCodeName.substring(0, 14);
        }
        return prefixIndexName + validAttributeCodeName + suffixIndexName;
    }

    public Set<Attribute> getManyToManyFlexAttributes()
    {
        return getFlexAtributesByType(AttributePredicates.ManyToMany);
    }

    /**
     * Names are lowercased by the function, and attributes sharing a table collapse into one
     * entry.
     */
    public Set<String> getManyToManyFlexAttributesTables()
    {
        Set<String> existingTables = Sets.newHashSet(
            CollectionUtils.transform(getManyToManyFlexAttributes(), toTableNameFunction));
        return existingTables;
    }

    /**
     * Builds, or reuses, the entity for state/responsible change events of the given metaclass. It
     * extends AbstractStateResponsibleEvent parameterised with the metaclass's Java class, and its
     * parent field points back at that class. Any javassist, compile or runtime failure is wrapped
     * in FxException.
     */
    public Class<?extends IUUIDIdentifiable> getStateResponsibleEventClass(MetaClass cls)
    {
        try
        {
            Class<?> forJavaClass = metainfoService.getJavaClass(cls.getFqn());
            ClassPool pool = getClassPool();
            ClassFqn clsFqn = MetainfoUtils.getStateResponsibleEventFqn(cls.getFqn());
            final String clsId = clsFqn.getId();
            String className = nameGenerator.getClassName(AbstractStateResponsibleEvent.class.getName(), clsFqn);
            try
            {
                // A class already present in the pool is loaded by name instead of being rebuilt.
                // NotFoundException means it has not been generated yet, and
                // ClassNotFoundException also falls through to generation.
                CtClass exists = pool.get(className);
                if (exists != null)
                    return (Class<? extends IUUIDIdentifiable>)Class.forName(className);
            }
            catch (NotFoundException ex)
            {
                LOG.debug("Generating state responsible event class " + className);
            }
            catch (ClassNotFoundException e)
            {
                LOG.debug("State responsible event class not found! " + className);
            }
            CtClass cc = pool.makeClass(className);
            cc.setSuperclass(pool.get(AbstractStateResponsibleEvent.class.getName()));
            cc.addInterface(pool.get(IChild.class.getName()));
            ClassFile ccFile = cc.getClassFile();
            ConstPool constpool = ccFile.getConstPool();
            // Generic signature so reflection sees AbstractStateResponsibleEvent<X>, where X is
            // the owner's Java class, e.g. "L…/AbstractStateResponsibleEvent<Lcom/x/Foo;>;".
            final String signature = "L" + Descriptor.toJvmName(AbstractStateResponsibleEvent.class.getName())
                                     + "<" + Descriptor.of(pool.get(forJavaClass.getName())) + ">;";
            ccFile.addAttribute(new SignatureAttribute(constpool, signature));
            definePrefix(cc, clsId);
            {
                // A private static final FQN field is initialised at class load by parsing clsId,
                // and getMetaClass returns it.
                CtField fqnField = makeFqnField(pool, cc, "FQN");
                cc.addField(fqnField,
                    CtField.Initializer.byExpr(ClassFqn.class.getName() + ".parse(\"" + clsId + "\")"));
                cc.addMethod(CtNewMethod.getter("getMetaClass", fqnField));
            }
            CtField parentField;
            {
                // Declared as IUUIDIdentifiable but mapped many-to-one, lazily, to the owner's
                // Java class. It is marked as a system-required "object" attribute bound to the
                // owner metaclass and carries the delete dependency annotation.
                parentField = new CtField(pool.get(IUUIDIdentifiable.class.getName()), "parent", cc);
                Map<String, String> titles = Maps.newHashMap();
                titles.put("ru", "Object");
                AnnotationsAttribute attrP = JavassistHelper.get(constpool,
                    JavassistHelper.createDependencesWithRemoveAnnotation(constpool, DeleteWithoutPermissionsAction.class),
                    JavassistHelper.createAttributeAnnot(constpool, "object", titles, RequireType.SYSTEM_REQUIRED, false,
                        Collections.singletonMap("metaClassFqn", cls.getFqn().toString())),
                    JavassistHelper.createManyToOneAnnot(constpool, forJavaClass, FetchType.LAZY)
                );
                parentField.getFieldInfo().addAttribute(attrP);
                cc.addField(parentField);
                cc.addMethod(CtNewMethod.getter("getParent", parentField));
                cc.addMethod(CtNewMethod.setter("setParent", parentField));
            }

            {
                // Maps index name to column. Names come from getSystemIndexName, so each event
                // table gets index names tied to its clsId.
                Map<String, String> indexes = Maps.newHashMap();
                indexes.put(getSystemIndexName(clsId, "_parent"), "parent_id");
                indexes.put(getSystemIndexName(clsId, "_nrteam_id"), "newresponsibleteam_id");
                indexes.put(getSystemIndexName(clsId, "_rteam_id"), "responsibleteam_id");
                indexes.put(getSystemIndexName(clsId, "_remp_id"), "responsibleemployee_id");
                indexes.put(getSystemIndexName(clsId, "_nremp_id"), "newresponsibleemployee_id");
                final String tableName = "tbl_" + clsId;
                AnnotationsAttribute attr = JavassistHelper.get(constpool,
                    JavassistHelper.createEntityAnnot(constpool),
                    JavassistHelper.createTableAnnot(tableName, constpool),
                    JavassistHelper.createTableIndexesAnnot(tableName, indexes, constpool),
                    JavassistHelper.createUUIDPrefixAnnot(clsId, constpool),
                    JavassistHelper.createMetaClassAnnot(constpool, clsId, false, "Event for " + cls.getTitle()),
                    JavassistHelper.createCacheableAnnot(clsId, constpool),
                    JavassistHelper.createCacheAnnot(constpool, CacheConcurrencyStrategy.TRANSACTIONAL),
                    JavassistHelper.createDiscriminatorFormulaAnnot(constpool, NULL_DISCRIMINATOR_FORMULA),
                    JavassistHelper.createTuplizerAnnotation(constpool));
                ccFile.addAttribute(attr);
            }
            // After loading, the class is in the pool, so later calls for the same fqn take the
            // reuse branch above.
            return cc.toClass();
        }
        catch (CannotCompileException | NotFoundException | RuntimeException e)
        {
            throw new FxException(e);
        }
    }

    /**
     * Hex of the clsId hash plus the suffix; callers pass suffixes that start with "_". For "abc"
     * (hash 96354) and "_parent" the result is "idx_17862_parent".
     */
    public String getSystemIndexName(String clsId, String suffix)
    {
        return "idx_" + Integer.toHexString(clsId.hashCode()) + suffix;
    }

    /**
     * Yields "tbl_<class>_<attr>" for classes and "tbl_<class>$<case>_<attr>" for cases, each part
     * limited to PREFIX_LENGTH_FOR_MANY_TO_MANY characters. Codes that share their first 8
     * characters therefore map to the same table, which checkManyToManyTableUnique rejects.
     */
    public String getTableName(ClassFqn fqn, Attribute attr)
    {
        boolean notCase = fqn.isClass();
        String truncatedClassId = ru.weldalix.commons.server.utils.StringUtilities.stringBegin(fqn.getId(),
            PREFIX_LENGTH_FOR_MANY_TO_MANY);
        String truncatedCaseId = ru.weldalix.commons.server.utils.StringUtilities.stringBegin(fqn.getCase(),
            PREFIX_LENGTH_FOR_MANY_TO_MANY);
        String truncatedAttrCode = ru.weldalix.commons.server.utils.StringUtilities.stringBegin(attr.getCode(),
            PREFIX_LENGTH_FOR_MANY_TO_MANY);
        StringBuilder sb = new StringBuilder("tbl_");
        sb.append(notCase ? truncatedClassId : (truncatedClassId + COLUMN_NAME_DELIMITER + truncatedCaseId));
        sb.append('_').append(truncatedAttrCode);
        return sb.toString();
    }

    public String getTableName(MetaClass cls, Attribute attr)
    {
        return getTableName(cls.getFqn(), attr);
    }

    /**
     * Builds, or reuses, the entity class for a user metaclass on top of superClass. It always
     * adds IHasEntityName, and adds IChild only when parentRelJavaClass is given. Responsibility,
     * workflow and folder members are added only when the metaclass has those features.
     */
    public Class<?extends IUUIDIdentifiable> getUserEntityClass(MetaClass cls, Class<?> superClass,
            @Nullable Class<?> parentRelJavaClass)
    {
        try
        {
            String clsId = cls.getFqn().getId();
            ClassPool pool = getClassPool();
            String className = nameGenerator.getClassName(superClass.getName(), cls.getFqn());
            try
            {
                CtClass exists = pool.get(className);
                if (exists != null)
                    return (Class<? extends IUUIDIdentifiable>)Class.forName(className);
            }
            catch (NotFoundException ex)
            {
                LOG.debug("Generating user entity class " + className);
            }
            catch (ClassNotFoundException e)
            {
                // Не страшно, сгенерируем класс.
                LOG.debug("User entity class not found! " + className);
            }
            CtClass cc = pool.makeClass(className);
            cc.setSuperclass(pool.get(superClass.getName()));
            cc.addInterface(pool.get(IHasEntityName.class.getName()));
            if (null != parentRelJavaClass)
                cc.addInterface(pool.get(IChild.class.getName()));
            ClassFile ccFile = cc.getClassFile();
            ConstPool constpool = ccFile.getConstPool();
            // For catalog items the generic signature binds CatalogItem's type parameter to the
            // generated class itself, e.g. CatalogItem<Generated>.
            if (CatalogItem.class == superClass)
            {
                final String signature = "L" + Descriptor.toJvmName(superClass.getName()) + "<"
                                         + Descriptor.of(cc) + ">;";
                ccFile.addAttribute(new SignatureAttribute(constpool, signature));
            }
            definePrefix(cc, clsId);
            // Adds the HasResponsible members: lazily loaded, indexed many-to-one links to Team
            // and Employee, plus an unmapped-annotation Date for when responsibility started.
            if (cls.isHasResponsible())
            {
                cc.addInterface(pool.get(HasResponsible.class.getName()));
                CtField responsibleTeamField;
                {
                    responsibleTeamField = new CtField(pool.get(Team.class.getName()), "responsibleTeam", cc);
                    cc.addField(responsibleTeamField);
                    cc.addMethod(CtNewMethod.getter("getResponsibleTeam", responsibleTeamField));
                    cc.addMethod(CtNewMethod.setter("setResponsibleTeam", responsibleTeamField));
                    responsibleTeamField.getFieldInfo().addAttribute(
                        JavassistHelper.get(constpool,
                            JavassistHelper.createIndexAnnot(constpool, "idx_" + cls.getFqn().getId() + "_rteam"),
                            JavassistHelper.createManyToOneAnnot(constpool, Team.class, FetchType.LAZY)
                        ));
                }
                CtField responsibleEmployeeField;
                {
                    responsibleEmployeeField = new CtField(pool.get(Employee.class.getName()), "responsibleEmployee", cc);
                    cc.addField(responsibleEmployeeField);
                    cc.addMethod(CtNewMethod.getter("getResponsibleEmployee", responsibleEmployeeField));
                    cc.addMethod(CtNewMethod.setter("setResponsibleEmployee", responsibleEmployeeField));

                    responsibleEmployeeField.getFieldInfo().addAttribute(
                        JavassistHelper.get(constpool,
                            JavassistHelper.createIndexAnnot(constpool, "idx_" + cls.getFqn().getId() + "_remployee"),
                            JavassistHelper.createManyToOneAnnot(constpool, Employee.class, FetchType.LAZY)
                        ));
                }
                CtField responsibleStartTimeField;
                {
                    responsibleStartTimeField = new CtField(pool.get(Date.class.getName()), "responsibleStartTime", cc);
                    cc.addField(responsibleStartTimeField);
                    cc.addMethod(CtNewMethod.getter("getResponsibleStartTime", responsibleStartTimeField));
                    cc.addMethod(CtNewMethod.setter("setResponsibleStartTime", responsibleStartTimeField));
                }

            }
            // Adds the HasState members: an indexed string state column and a Date for when the
            // state began.
            if (cls.isHasWorkflow())
            {
                cc.addInterface(pool.get(HasState.class.getName()));
                CtField stateField;
                {
                    stateField = new CtField(pool.get(String.class.getName()), "state", cc);
                    cc.addField(stateField);
                    cc.addMethod(CtNewMethod.getter("getState", stateField));
                    cc.addMethod(CtNewMethod.setter("setState", stateField));

                    stateField.getFieldInfo().addAttribute(
                        JavassistHelper.get(constpool,
                            JavassistHelper.createIndexAnnot(constpool, "idx_" + cls.getFqn().getId() + "_state"),
                            JavassistHelper.createColumnAnnot(constpool, "state", false)
                        ));
                }
                {
                    CtField stateStartTimeField;
                    stateStartTimeField = new CtField(pool.get(Date.class.getName()), "stateStartTime", cc);
                    cc.addField(stateStartTimeField);
                    cc.addMethod(CtNewMethod.getter("getStateStartTime", stateStartTimeField));
                    cc.addMethod(CtNewMethod.setter("setStateStartTime", stateStartTimeField));
                }
            }
            initHasFoldersClass(cls, cc, pool);
            // Catalog items get a static CLASS_FQN with getMetaClass; every other class gets
            // getMetaClassId returning the raw clsId string.
            boolean isCatalogItem = CatalogItem.class.equals(superClass);
            // FQN
            if (isCatalogItem)
            {
                CtField fqnField = makeFqnField(pool, cc, "CLASS_FQN");

                cc.addField(fqnField,
                    CtField.Initializer.byExpr(ClassFqn.class.getName() + ".parse(\"" + clsId + "\")"));
                cc.addMethod(CtNewMethod.make(
                    "public ru.weldalix.metainfo.shared.ClassFqn getMetaClass() { return CLASS_FQN; }", cc));
            }
            else
            {
                // id класса
                cc.addMethod(CtNewMethod.make("public String getMetaClassId() { return \"" + clsId + "\"; }", cc));
            }
            // Returns the generated class name, the same one the reuse lookup above searches for.
            cc.addMethod(CtNewMethod.make("public String getEntityName() { return \"" + className + "\"; }", cc));
            // Доступ к parent через flex-свойства
            if (null != parentRelJavaClass && !isCatalogItem)
            {
                String uuidName = IUUIDIdentifiable.class.getName();
                cc.addMethod(CtNewMethod.make("public " + uuidName
                                              + " getParent() "
                                              + " { " +
                                              "return (" + uuidName + ")getFlexes().getProperty(\"parent\"); "
                                              + " }", cc));
                cc.addMethod(CtNewMethod.make("public void setParent(" + uuidName + " val) "
                                              + " { " +
                                              " getFlexes().setProperty(\"parent\", val); "
                                              + " }", cc));
            }
            // Class-level mapping: entity, batch fetch size 100, table "tbl_"+clsId, UUID prefix,
            // cache settings and metaclass marker. Discriminator and index annotations are
            // appended below, before the attribute is attached to the class file.
            AnnotationsAttribute attr = JavassistHelper.get(constpool,
                JavassistHelper.createEntityAnnot(constpool),
                JavassistHelper.createBatchSizeAnnot(100, constpool),
                JavassistHelper.createTableAnnot("tbl_" + clsId, constpool),
                JavassistHelper.createUUIDPrefixAnnot(clsId, constpool),
                JavassistHelper.createCacheableAnnot(clsId, constpool),
                JavassistHelper.createCacheAnnot(constpool, CacheConcurrencyStrategy.TRANSACTIONAL),
                JavassistHelper.createMetaClassAnnot(constpool, clsId, true, "User object"),
                JavassistHelper.createTuplizerAnnotation(constpool));
            // Values are column arrays so that composite indexes, such as title plus id, can be
            // declared.
            Map<String, String[]> indexes = Maps.newHashMap();
            if (!isCatalogItem)
            {
                indexes.put(getSystemIndexName(clsId, "_author"), new String[] {"author_id"});
            }
            else
            {
                indexes.put(getSystemIndexName(clsId, "_parent"), new String[] {"parent"});
            }
            // With cases the default discriminator formula is used and case_id is indexed; without
            // cases the constant NULL_DISCRIMINATOR_FORMULA gives every row the same
            // discriminator.
            if (cls.isHasCases())
            {
                attr.addAnnotation(JavassistHelper.createDiscriminatorFormulaAnnot(constpool));
                indexes.put(getSystemIndexName(clsId, "_case"), new String[] {"case_id"});
            }
            else
            {
                attr.addAnnotation(JavassistHelper.createDiscriminatorFormulaAnnot(constpool, NULL_DISCRIMINATOR_FORMULA));
            }
            indexes.put(getSystemIndexName(clsId, "_t_id"), new String[] {"title", "id"});
            attr.addAnnotation(JavassistHelper.createTableIndexesComplexAnnot("tbl_" + clsId, indexes, constpool));
            ccFile.addAttribute(attr);
            return cc.toClass();
        }
        catch (final NotFoundException e)
        {
            throw new FxException(e);
        }
        catch (final CannotCompileException e)
        {
            throw new FxException(e);
        }
    }

    /**
     * Both methods return clsId. The static one, named UUID_STATIC_METHOD, lets the prefix be read
     * from the class without an instance.
     */
    protected void definePrefix(CtClass cc, final String clsId) throws CannotCompileException
    {
        cc.addMethod(CtNewMethod.make(
            "public " + String.class.getName() + " getPrefixLoaderUUIDPrefix() { return \"" + clsId + "\"; }", cc));
        // Статический вариант для получения префикса UUID без экземпляра
        cc.addMethod(CtNewMethod.make("public static " + String.class.getName() + " " + UUID_STATIC_METHOD
                                      + "() { return \"" + clsId + "\"; }", cc));
    }

    /**
     * Uses the JVM-wide default pool, so classes generated by either method are visible to later
     * lookups. The loader class path is appended while clsCounter is zero.
     */
    protected ClassPool getClassPool()
    {
        ClassPool pool = ClassPool.getDefault();
        if (0 == clsCounter)
        {
            // Добавляем общий класслоадер - его
            // хватает в том числе для загрузки наших
            // классов.
            pool.appendClassPath(new LoaderClassPath(FlexHelper.class.getClassLoader()));
        }
        return pool;
    }

    /**
     * Does nothing unless the metaclass has folders. Otherwise it adds HasFolders and a Set
     * folders field, initialised to a new HashSet. The field maps many-to-many, lazily, to
     * FolderCatalogItem with persist and merge cascades through join table "tbl_<id>_folders" with
     * join column "<id>_id". It is described as a catalogItemSet attribute bound to metaclass
     * "folder$<id>".
     */
    protected void initHasFoldersClass(MetaClass metaClass, CtClass cc, ClassPool pool)
            throws NotFoundException, CannotCompileException
    {
        if (!metaClass.isHasFolders())
            return;

        final String clsId = metaClass.getFqn().getId();
        ClassFile ccFile = cc.getClassFile();
        ConstPool constpool = ccFile.getConstPool();

        cc.addInterface(pool.get(HasFolders.class.getName()));

        CtField foldersField;
        {
            foldersField = new CtField(pool.get(Set.class.getName()), "folders", cc);
            cc.addField(foldersField, "com.google.common.collect.Sets.newHashSet()");
            cc.addMethod(CtNewMethod.getter("getFolders", foldersField));
            cc.addMethod(CtNewMethod.setter("setFolders", foldersField));

            foldersField.getFieldInfo().addAttribute(
                JavassistHelper.get(constpool,
                    JavassistHelper.createManyToManyAnnot(
                        constpool, FolderCatalogItem.class, new CascadeType[] {CascadeType.PERSIST, CascadeType.MERGE}, FetchType.LAZY),
                    JavassistHelper.createJoinTableAnnot(constpool, "tbl_" + clsId + "_folders", new String[] {clsId + "_id"}),
                    JavassistHelper.createAttributeAnnot(constpool, "catalogItemSet", ImmutableMap.of("ru", messages.getMessage("folders"), "en", "Folders"),
                        RequireType.NONE, true, ImmutableMap.of("metaClassFqn", "folder$" + clsId))
                ));
        }
    }

    /**
     * Collects the attributes of every metaclass into one list, then keeps those that are both
     * flex and of the requested type; the result is a set, so duplicates collapse.
     */
    private Set<Attribute> getFlexAtributesByType(AttributePredicates byFlexType)
    {
        return FunctionalIterables.make(metainfoService.getMetaClasses())//
                .transform(FunctionUtils.newType(MetaClassImpl.class)) //
                .transform(MetaClassImpl.DECLARED_ATTRIBUTES_EXTRACTOR) //
                .inject(FunctionalIterables.make(Lists.<Attribute> newArrayList()), InjectorUtils.concat())//
                .filter(isFlex).filter(byFlexType).toSet();
    }

    /**
     * The field is private static final, so callers must add it with an initializer expression;
     * any javassist failure is rethrown as FxException.
     */
    private CtField makeFqnField(ClassPool pool, CtClass cc, String name)
    {
        CtField fqnField = null;
        try
        {
            fqnField = new CtField(pool.get(ClassFqn.class.getName()), name, cc);
            fqnField.setModifiers(Modifier.PRIVATE | Modifier.FINAL | Modifier.STATIC);
        }
        catch (final CannotCompileException | NotFoundException e)
        {
            throw new FxException(e);
        }
        return fqnField;
    }

    /** Имя статического метода, возвращающего префикс UUID */
    public static final String UUID_STATIC_METHOD = "getUUIDPrefix";

    /** Разделитель имени энтити. Добавляется к классу из кейса */
    public static final String ENTITY_NAME_DELIMITER = "$";

    /** Разделитель имени колонки. Добавляется к атрибуту из кейса */
    public static final String COLUMN_NAME_DELIMITER = "$";
    /** Используется для дискриминатора поля */
    public static final String NULL_DISCRIMINATOR = ".";
    /**
     * The discriminator wrapped in single quotes so it can be used as a constant SQL literal in a
     * formula.
     */
    public static final String NULL_DISCRIMINATOR_FORMULA = "'" + NULL_DISCRIMINATOR + "'";
    /**
     * Read only by getClassPool to decide whether to append the loader class path.
     */
    private static int clsCounter = 0;

    /**
     * Stored in lowercase because getIndexName compares lowercased codes against this list.
     */
    private static final List<String> LONG_CODE_NAMES = Arrays.asList(
        "internalphonenumber",
        "mobilephonenumber",
        "resolutionTimeRule".toLowerCase()
    );

    /**
     * Matches attributes whose hardcoded property is false, i.e. those defined through metadata
     * rather than in Java code.
     */
    private static Predicate<Attribute> isFlex = PredicateUtils.isPropertyEquals(Attribute.class, "hardcoded", false);

    /**
     * Maximum length of each of the class, case and attribute parts in many-to-many table names.
     */
    private static final int PREFIX_LENGTH_FOR_MANY_TO_MANY = 8;

    @Inject
    private MetainfoService metainfoService;

    @Inject
    private MessageFacade messages;
}
