/*
 * Builds Javassist bytecode annotations, mostly JPA, Hibernate and metainfo ones, for classes and
 * members created at runtime. Each create method makes one Annotation whose members are typed
 * member values written into the given ConstPool. Several methods compose others: attribute
 * annotations nest LStr and Prop, the table index and join table annotations nest Index and
 * JoinColumn, and dependency annotations nest a Dependence. get then gathers the finished
 * annotations into a runtime-visible AnnotationsAttribute. Every value in one chain writes its
 * constants into the ConstPool passed in, so that pool must belong to the class file the attribute
 * is attached to.
 */
package ru.weldalix.core.server.flex;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javassist.bytecode.AnnotationsAttribute;
import javassist.bytecode.ConstPool;
import javassist.bytecode.annotation.Annotation;
import javassist.bytecode.annotation.AnnotationMemberValue;
import javassist.bytecode.annotation.ArrayMemberValue;
import javassist.bytecode.annotation.BooleanMemberValue;
import javassist.bytecode.annotation.ClassMemberValue;
import javassist.bytecode.annotation.EnumMemberValue;
import javassist.bytecode.annotation.IntegerMemberValue;
import javassist.bytecode.annotation.MemberValue;
import javassist.bytecode.annotation.StringMemberValue;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.DiscriminatorFormula;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Proxy;
import org.hibernate.annotations.Tuplizer;

import ru.weldalix.core.server.dependencies.AlwaysTrueCondition;
import ru.weldalix.core.server.dependencies.DeleteAction;
import ru.weldalix.core.server.dependencies.IAction;
import ru.weldalix.core.server.flex.spi.FlexPojoEntityTuplizer;
import ru.weldalix.core.server.objectloader.UUIDPrefix;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.Dependence;
import ru.weldalix.metainfo.server.annotations.Dependencies;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.annotations.Prop;
import ru.weldalix.metainfo.server.annotations.RequireType;

public class JavassistHelper
{
    /**
     * Wraps one column name in a one-element array, so single-column index maps can go through
     * createTableIndexesComplexAnnot; "title" becomes {"title"}.
     */
    private static final Function<String, String[]> TO_STRING_ARRAY = new Function<String, String[]>()
    {
        @Override
        public String[] apply(String input)
        {
            return new String[]{input};
        }
    };

    /**
     * Создание аннотации для значения массив
     * @param constpool
     * @param values список значений массив
     * @return
     */
    public static MemberValue createArrayValue(ConstPool constpool, MemberValue... values)
    {
        // Values keep the given order; a call with no values gives an empty array member, which is
        // how empty titles, props or cascades are written.
        ArrayMemberValue value = new ArrayMemberValue(constpool);
        value.setValue(values);
        return value;
    }

    /**
     * Shortcut that passes an empty string as the type and an empty props map, so the props member
     * comes out as an empty array.
     */
    public static Annotation createAttributeAnnot(ConstPool constpool, Map<String, String> title,
            RequireType required, boolean editable)
    {
        return createAttributeAnnot(constpool, "", title, required, editable, Collections.<String, String> emptyMap());
    }

    /**
     * Аннотация Attribute для класса
     * @param constpool
     * @param type тип атрибута
     * @param title заголовки по языкам
     * @param required признак обязательности
     * @param editable признак редактируемости
     * @param proprs пропы
     * @return
     */
    public static Annotation createAttributeAnnot(ConstPool constpool, String type, Map<String, String> title,
            RequireType required, boolean editable, Map<String, String> proprs)
    {
        // Members are added as type, required and editable, then title as an array of LStr
        // annotations and props as an array of Prop annotations; both arrays follow the maps'
        // iteration order.
        Annotation annot = new Annotation(Attribute.class.getName(), constpool);
        annot.addMemberValue("type", new StringMemberValue(type, constpool));

        EnumMemberValue requiredValue = new EnumMemberValue(constpool);
        requiredValue.setType(RequireType.class.getName());
        // The constant is stored by name with RequireType as its type; a null required throws
        // NullPointerException here.
        requiredValue.setValue(required.name());
        annot.addMemberValue("required", requiredValue);

        annot.addMemberValue("editable", new BooleanMemberValue(editable, constpool));
        List<MemberValue> titles = Lists.newArrayList();
        for(Entry<String, String> e : title.entrySet())
        {
            // Each entry becomes one nested LStr with the key as language, so {ru=Title} gives
            // title = {@LStr(lang="ru", value="Title")}.
            titles.add(new AnnotationMemberValue(createLStrAnnot(constpool, e.getKey(), e.getValue()), constpool));
        }
        annot.addMemberValue("title", createArrayValue(constpool, titles.toArray(new MemberValue[titles.size()])));

        List<MemberValue> prop = Lists.newArrayList();
        for(Entry<String, String> e : proprs.entrySet())
        {
            // Each props entry becomes one nested Prop with the key as name and the entry value as
            // value.
            prop.add(new AnnotationMemberValue(createPropAnnotation(constpool, e.getKey(), e.getValue()), constpool));
        }
        annot.addMemberValue("props", createArrayValue(constpool, prop.toArray(new MemberValue[prop.size()])));

        return annot;
    }

    /**
     * Аннотация Cacheable для класса
     * @param constpool
     * @return
     */
    public static Annotation createCacheableAnnot(String clsId, ConstPool constpool)
    {
        // Produces a marker annotation that has no members.
        return new Annotation(Cacheable.class.getName(), constpool);
    }

    /**
     * Аннотация Cache для класса
     * @param constpool
     * @param value
     * @return
     */
    public static Annotation createCacheAnnot(ConstPool constpool, Enum<CacheConcurrencyStrategy> value)
    {
        Annotation annotation = new Annotation(Cache.class.getName(), constpool);
        EnumMemberValue enumValue = new EnumMemberValue(constpool);
        // The enum type name comes from the runtime class of value and the constant from its name,
        // so CacheConcurrencyStrategy.READ_WRITE gives usage = READ_WRITE.
        enumValue.setType(value.getClass().getName());
        enumValue.setValue(value.name());
        annotation.addMemberValue("usage", enumValue);
        return annotation;
    }

    /**
     * Column для атрибута
     * @param constpool
     * @param name имя столбца
     * @param nullable признак возможности содержать null
     * @return аннотация
     */
    public static Annotation createColumnAnnot(final ConstPool constpool, final String name, boolean nullable)
    {
        // Only name and nullable are written; every other Column member keeps its annotation
        // default.
        Annotation entityAnnot = new Annotation(Column.class.getName(), constpool);
        entityAnnot.addMemberValue("name", new StringMemberValue(name, constpool));
        entityAnnot.addMemberValue("nullable", new BooleanMemberValue(nullable, constpool));
        return entityAnnot;
    }

    /**
     * Аннотация Dependence для класса
     * @param constpool
     * @param operationId
     * @param condition
     * @param action
     * @return
     */
    public static Annotation createDependenceAnnotation(final ConstPool constpool, final String operationId,
            final Class<?> condition, final Class<?> action)
    {
        Annotation annot = new Annotation(Dependence.class.getName(), constpool);
        annot.addMemberValue("operationId", new StringMemberValue(operationId, constpool));
        // Condition and action are written as class references built from their class names.
        annot.addMemberValue("condition", new ClassMemberValue(condition.getName(), constpool));
        annot.addMemberValue("action", new ClassMemberValue(action.getName(), constpool));
        return annot;
    }

    /**
     * Аннотация Dependencies на удаление
     * @param constpool
     * @return
     */
    public static Annotation createDependencesWithRemoveAnnotation(ConstPool constpool)
    {
        // Uses DeleteAction as the action of the single delete dependency.
        return createDependencesWithRemoveAnnotation(constpool, DeleteAction.class);
    }

    /**
     * Аннотация Dependencies на удаление
     * @param constpool
     * @return
     */
    public static Annotation createDependencesWithRemoveAnnotation(ConstPool constpool,
            Class<? extends IAction> action)
    {

        Annotation annot = new Annotation(Dependencies.class.getName(), constpool);
        // Dependencies gets a one-element array: one Dependence with operation id "delete",
        // condition AlwaysTrueCondition and the given action class.
        Annotation dependence = createDependenceAnnotation(constpool, "delete", AlwaysTrueCondition.class, action);
        annot.addMemberValue("value", createArrayValue(constpool, new AnnotationMemberValue(dependence, constpool)));
        return annot;

    }

    /**
     * DiscriminatorFormula для класса
     * @param constpool
     * @return
     */
    public static Annotation createDiscriminatorFormulaAnnot(final ConstPool constpool)
    {
        // Uses "case_id" as the discriminator formula.
        return createDiscriminatorFormulaAnnot(constpool, "case_id");
    }

    /**
     * DiscriminatorFormula для класса
     * @param constpool
     * @return
     */
    public static Annotation createDiscriminatorFormulaAnnot(final ConstPool constpool, String formula)
    {
        Annotation discrAnnot = new Annotation(DiscriminatorFormula.class.getName(), constpool);
        // The formula text is stored unchanged as the value member.
        discrAnnot.addMemberValue("value", new StringMemberValue(formula, constpool));
        return discrAnnot;
    }

    /**
     * Entity для метакласса
     * @param constpool
     * @return
     */
    public static Annotation createEntityAnnot(final ConstPool constpool)
    {
        // Entity with no name member, so the entity name is left to its default.
        return new Annotation(Entity.class.getName(), constpool);
    }

    /**
     * Entity для метакласса Имя сущности
     * @param constpool
     * @param name
     * @return
     */
    public static Annotation createEntityAnnot(final ConstPool constpool, final String name)
    {
        Annotation entityAnnot = new Annotation(Entity.class.getName(), constpool);
        entityAnnot.addMemberValue("name", new StringMemberValue(name, constpool));
        return entityAnnot;
    }

    /**
     * Аннотация Index для таблицы
     * @param constpool
     * @param name имя индекса
     * @return
     */
    public static Annotation createIndexAnnot(final ConstPool constpool, final String name)
    {
        // Only the index name is set; no column names are written, unlike the indexes built in
        // createTableIndexesComplexAnnot.
        Annotation entityAnnot = new Annotation(Index.class.getName(), constpool);
        entityAnnot.addMemberValue("name", new StringMemberValue(name, constpool));
        return entityAnnot;
    }

    /**
     * JoinTable для атрибута
     * @param constpool
     * @param tbl наименование таблицы
     * @return
     */
    public static Annotation createJoinTableAnnot(final ConstPool constpool, final String tbl, String[] joinColumns)
    {
        Annotation tableAnnot = new Annotation(JoinTable.class.getName(), constpool);
        tableAnnot.addMemberValue("name", new StringMemberValue(tbl, constpool));
        // Each join column name becomes its own nested JoinColumn, so {"a","b"} gives joinColumns
        // = {@JoinColumn(name="a"), @JoinColumn(name="b")}; no inverse join columns are written.
        tableAnnot.addMemberValue("joinColumns", createArrayValue(constpool, getJoinColumnMemberValues(constpool,
            joinColumns)));
        return tableAnnot;
    }

    public static Annotation createLStrAnnot(final ConstPool constpool, final String lang, final String value)
    {
        // Pairs a language code with its text; this is the element type of the title arrays in
        // attribute and metaclass annotations.
        Annotation entityAnnot = new Annotation(LStr.class.getName(), constpool);
        entityAnnot.addMemberValue("lang", new StringMemberValue(lang, constpool));
        entityAnnot.addMemberValue("value", new StringMemberValue(value, constpool));
        return entityAnnot;
    }

    /**
     * ManyToMany для атрибута
     * @param constpool
     * @param targetEntity класс связанной сущности
     * @return
     */
    public static Annotation createManyToManyAnnot(final ConstPool constpool, final Class targetEntity,
            CascadeType[] cascade, FetchType fetch)
    {
        Annotation discrAnnot = new Annotation(ManyToMany.class.getName(), constpool);
        discrAnnot.addMemberValue("targetEntity", new ClassMemberValue(targetEntity.getName(), constpool));
        // Each cascade constant becomes one enum member value; an empty cascade array gives
        // cascade = {}.
        discrAnnot.addMemberValue("cascade", createArrayValue(constpool, getCascadeMemberValues(constpool, cascade)));
        EnumMemberValue fetchValue = new EnumMemberValue(constpool);
        fetchValue.setType(FetchType.class.getName());
        // Fetch is stored by constant name; a null fetch throws NullPointerException.
        fetchValue.setValue(fetch.name());
        discrAnnot.addMemberValue("fetch", fetchValue);
        return discrAnnot;
    }

    /**
     * ManyToOne для атрибута
     * @param constpool
     * @param targetEntity класс связанной сущности
     * @return
     */
    public static Annotation createManyToOneAnnot(final ConstPool constpool, final Class targetEntity, FetchType fetch)
    {
        // Built like createManyToManyAnnot but without a cascade member.
        Annotation discrAnnot = new Annotation(ManyToOne.class.getName(), constpool);
        discrAnnot.addMemberValue("targetEntity", new ClassMemberValue(targetEntity.getName(), constpool));
        EnumMemberValue fetchValue = new EnumMemberValue(constpool);
        fetchValue.setType(FetchType.class.getName());
        fetchValue.setValue(fetch.name());
        discrAnnot.addMemberValue("fetch", fetchValue);
        return discrAnnot;
    }

    /**
     * Metaclass для метакласса
     * @param constpool
     * @param id идентификатор метакласса
     * @param withCase признак возможности дел
     * @param title заголовок
     * @return
     */
    public static Annotation createMetaClassAnnot(final ConstPool constpool, final String id, boolean withCase,
            String title)
    {
        Annotation entityAnnot = new Annotation(Metaclass.class.getName(), constpool);
        entityAnnot.addMemberValue("id", new StringMemberValue(id, constpool));
        entityAnnot.addMemberValue("withCase", new BooleanMemberValue(withCase, constpool));
        // The title is wrapped in a single LStr with language "ru", so this title array always has
        // exactly one element.
        entityAnnot.addMemberValue("title", createArrayValue(constpool, new AnnotationMemberValue(createLStrAnnot(
                constpool, "ru", title), constpool)));
        return entityAnnot;
    }

    /**
     * Prop для атрибута
     * @param constpool
     * @param name
     * @param value
     * @return
     */
    public static Annotation createPropAnnotation(ConstPool constpool, String name, String value)
    {
        // Name and value pair that createAttributeAnnot nests into its props array.
        Annotation annot = new Annotation(Prop.class.getName(), constpool);
        annot.addMemberValue("name", new StringMemberValue(name, constpool));
        annot.addMemberValue("value", new StringMemberValue(value, constpool));
        return annot;
    }

    /**
     * Proxy для метакласса
     * @param constpool
     * @return
     */
    public static Annotation createProxyAnnot(final ConstPool constpool)
    {
        Annotation entityAnnot = new Annotation(Proxy.class.getName(), constpool);
        // Setting lazy to false turns off Hibernate's lazy-loading proxies for the entity.
        entityAnnot.addMemberValue("lazy", new BooleanMemberValue(false, constpool));
        return entityAnnot;
    }

    /**
     * Table для метакласса
     * @param tbl
     */
    public static Annotation createTableAnnot(final String tbl, final ConstPool constpool)
    {
        // JPA Table with only its name; index definitions go through the Hibernate Table built by
        // createTableIndexesComplexAnnot.
        Annotation tableAnnot = new Annotation(Table.class.getName(), constpool);
        tableAnnot.addMemberValue("name", new StringMemberValue(tbl, constpool));
        return tableAnnot;
    }

    /**
     * BatchSize для класса
     * @param constpool
     * @param batchSize
     * @return
     */
    public static Annotation createBatchSizeAnnot(final int batchSize, final ConstPool constpool)
    {
        Annotation batchSizeAnnot = new Annotation(BatchSize.class.getName(), constpool);
        // IntegerMemberValue takes the ConstPool first and the int second, the reverse order of
        // the String and Boolean member value constructors used elsewhere.
        batchSizeAnnot.addMemberValue("size", new IntegerMemberValue(constpool, batchSize));
        return batchSizeAnnot;
    }

    /**
     * Table для метакласса
     * @param tbl имя таблицы
     * @param simpleIndexes индексы
     * @param constpool
     * @return
     */
    public static Annotation createTableIndexesAnnot(final String tbl, final Map<String, String> simpleIndexes,
            final ConstPool constpool)
    {
        // Maps.transformValues returns a lazy view, so TO_STRING_ARRAY runs while the complex
        // builder iterates it; {idx_title=title} becomes one index idx_title on columns {"title"}.
        return createTableIndexesComplexAnnot(tbl, Maps.transformValues(simpleIndexes, TO_STRING_ARRAY), constpool);
    }

    /**
     * Table для метакласса
     * @param tbl имя таблицы
     * @param indexes индексы
     * @param constpool
     * @return
     */
    public static Annotation createTableIndexesComplexAnnot(final String tbl, final Map<String, String[]> indexes,
            final ConstPool constpool)
    {
        // Array that ends up with one nested Index annotation per map entry.
        ArrayMemberValue value = new ArrayMemberValue(new ClassMemberValue(Index.class.getName(), constpool), constpool);

        List<MemberValue> values = Lists.newArrayList();
        for(Entry<String, String[]> item : indexes.entrySet())
        {
            ArrayMemberValue columnsValue = new ArrayMemberValue(new StringMemberValue(constpool), constpool);
            // Copies the column names in order; a null column array for an entry throws
            // NullPointerException here.
            MemberValue[] columns = new MemberValue[item.getValue().length];
            for(int i = 0; i < columns.length; i++)
            {
                columns[i] = new StringMemberValue(item.getValue()[i], constpool);
            }
            columnsValue.setValue(columns);

            // Each entry becomes Index(name = key, columnNames = columns), so {i1={a,b}} gives
            // @Index(name="i1", columnNames={"a","b"}).
            Annotation indexAnnto = new Annotation(Index.class.getName(), constpool);
            indexAnnto.addMemberValue("name", new StringMemberValue(item.getKey(), constpool));

            indexAnnto.addMemberValue("columnNames", columnsValue);
            values.add(new AnnotationMemberValue(indexAnnto, constpool));
        }
        value.setValue(values.toArray(new MemberValue[values.size()]));
        // This is Hibernate's own Table annotation, which names the table through appliesTo rather
        // than name and carries the indexes.
        Annotation tableAnnot = new Annotation(org.hibernate.annotations.Table.class.getName(), constpool);
        tableAnnot.addMemberValue("appliesTo", new StringMemberValue(tbl, constpool));
        tableAnnot.addMemberValue("indexes", value);
        return tableAnnot;
    }

    /**
     * Аннотация Tuplizer для класса
     * @param constpool
     * @return
     */
    public static Annotation createTuplizerAnnotation(ConstPool constpool)
    {
        Annotation annot = new Annotation(Tuplizer.class.getName(), constpool);
        // Names FlexPojoEntityTuplizer as the tuplizer implementation for the entity.
        annot.addMemberValue("impl", new ClassMemberValue(FlexPojoEntityTuplizer.class.getName(), constpool));
        return annot;
    }

    /**
     * Аннотация UUIDPrefix для класса
     * @param constpool
     * @return
     */
    public static Annotation createUUIDPrefixAnnot(String clsId, ConstPool constpool)
    {
        Annotation prefixAnnot = new Annotation(UUIDPrefix.class.getName(), constpool);
        // The clsId string is stored unchanged as the value member.
        prefixAnnot.addMemberValue("value", new StringMemberValue(clsId, constpool));
        return prefixAnnot;
    }

    /**
     * Создание аттрибута для добавления к классу
     * @param constpool
     * @param annotations список аннотаций
     * @return
     */
    public static AnnotationsAttribute get(ConstPool constpool, Annotation... annotations)
    {
        // visibleTag makes this a RuntimeVisibleAnnotations attribute, so reflection can read the
        // annotations at runtime, as JPA and Hibernate need; they are added in argument order, and
        // no arguments gives an empty attribute.
        AnnotationsAttribute attr = new AnnotationsAttribute(constpool, AnnotationsAttribute.visibleTag);
        for(Annotation a : annotations)
            attr.addAnnotation(a);
        return attr;
    }

    /**
     * Создает коллекцию cascade-значений для аннотации
     * @param constpool
     * @param cascade
     * @return
     */
    private static MemberValue[] getCascadeMemberValues(ConstPool constpool, CascadeType[] cascade)
    {
        // Turns each cascade constant into an enum member typed CascadeType, keeping the order.
        List<MemberValue> values = Lists.newArrayList();
        for(CascadeType type : cascade)
        {
            EnumMemberValue value = new EnumMemberValue(constpool);
            value.setType(CascadeType.class.getName());
            value.setValue(type.name());
            values.add(value);
        }
        return Iterables.toArray(values, MemberValue.class);
    }

    /**
     * Создает коллекцию имен значений для join аннотаций
     * @param constpool
     * @param names
     * @return
     */
    private static MemberValue[] getJoinColumnMemberValues(ConstPool constpool, String[] names)
    {
        // Builds one JoinColumn annotation per name, keeping the order; an empty names array gives
        // an empty result.
        List<MemberValue> values = Lists.newArrayList();
        for(String name : names)
        {
            Annotation joinColumnAnnotation = new Annotation(JoinColumn.class.getName(), constpool);
            joinColumnAnnotation.addMemberValue("name", new StringMemberValue(name, constpool));
            values.add(new AnnotationMemberValue(joinColumnAnnotation, constpool));
        }
        return Iterables.toArray(values, MemberValue.class);
    }
}
