package ru.weldalix.metainfo.server.spi;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.ResourceUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.annotations.Dependence;
import ru.weldalix.metainfo.server.annotations.Dependencies;
import ru.weldalix.metainfo.server.annotations.Example;
import ru.weldalix.metainfo.server.annotations.GenerationRule;
import ru.weldalix.metainfo.server.annotations.GenerationRules;
import ru.weldalix.metainfo.server.annotations.Group;
import ru.weldalix.metainfo.server.annotations.Groups;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.annotations.NullParentRelation;
import ru.weldalix.metainfo.server.annotations.RequireType;
import ru.weldalix.metainfo.server.annotations.SystemCase;
import ru.weldalix.metainfo.server.spi.elements.AbstractAttributeInfo;
import ru.weldalix.metainfo.server.spi.elements.AttributeGroupDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.AttributeOverrideImpl;
import ru.weldalix.metainfo.server.spi.elements.DeclaredAttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.DependenceImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.Filter;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Процессор для хардкодных метаклассов.
 */
@Component
public class HardcodedMetaClassInitializer implements IServiceInitializer<MetainfoServiceBean>
{
    /**
     * Извлекает itemId из аннотации.
     * 
     * @param cls - класс с аннотацией, не null
     */
    @SuppressWarnings("javadoc")
    public static String getClassId(Class<?> cls)
    {
        // The annotation is read without a null check, so a class lacking @Metaclass throws
        // NullPointerException here.
        Metaclass anno = cls.getAnnotation(Metaclass.class);
        String id = anno.id();
        // Ids longer than 14 characters are only logged as a warning; the id is still returned and
        // used unchanged.
        if (id.length() > 14)
        {
            LOG.warn("Long id: {} ({} characters)", id, id.length());
        }
        return id;
    }

    /**
     * Возвращает java-класс по аннотации
     * @param cls класс
     * @param anno аннотация
     */
    @SuppressWarnings("javadoc")
    public static Class< ? > getJavaClass(Class< ? > cls, Metaclass anno)
    {
        // Class.class in concretClass marks "not set", in which case the annotated class itself is
        // the java class.
        return Class.class.equals(anno.concretClass()) ? cls : anno.concretClass();
    }

    /**
     * Логгер
     */
    private static final Logger LOG = LoggerFactory.getLogger(MetainfoServiceBean.class);

    /**
     * ресурс утилс
     */
    @Inject
    private ResourceUtils resourceUtils;

    /**
     * attr factory
     */
    @Inject
    private AttrInitializerFactory attrFactory;

    /**
     * Event publisher
     */
    @Inject
    private ApplicationEventPublisher eventPublisher;

    /**
     * MetaInfoHelper
     */
    @Inject
    private MetaInfoHelper metaInfoHelper;

    /**
     * Relations initializer
     */
    @Inject
    private RelationsInitializer relationsInitializer;

    @Override
    public void initialize(MetainfoServiceBean service)
    {
        initHardcoded(service);
    }

    /**
     * Рекурсивно заполняет элемент метаинфы данными из класса. MetaClass должен быть реджистрируемым.
     * 
     * @param service метаинфо сервис
     * @param cls класс-источник, не null.
     */
    public void initMetaClass(MetainfoServiceBean service, Class< ? > cls)
    {
        LOG.debug("Process {}", cls);

        // Already-registered metaclasses are skipped, which keeps the parent recursion from adding
        // a class twice when several children share one parent.
        ClassFqn fqn = ClassFqn.parse(getClassId(cls));
        if(service.isMetaclassExists(fqn))
        {
            LOG.debug("MetaClass {} already initialized. Skip.", fqn);
            return;
        }

        // если есть родительский класс - он будет обработан и добавится первым;
        Class< ? > parent = getParentClass(cls);
        ClassFqn parentFqn = null;
        if(null != parent)
        {
            parentFqn = ClassFqn.parse(getClassId(parent));
            // The parent must be registered before this class is added, because setParent and the
            // recalculation below look it up by fqn.
            initMetaClass(service, parent); // метод вызываем рекурсивно, чтобы быть уверенным что он там добавлен;
        }

        Metaclass metaClassAtts = cls.getAnnotation(Metaclass.class);

        MetaClassImpl metaClass = service.addMetaClass(fqn);
        // A null parent means the class hangs directly under ROOT.
        metaClass.setParent(parentFqn); // внимание, тут null соотв. ROOT
        if(null != parentFqn)
        {
            // пересчитаем контекст родительского класса, т.к. мы добавили потомка
            metaInfoHelper.recalcAfterAddMetaClass(service.getMetaClass(parentFqn), metaClass);
        }
        metaClass.setHardcoded(true);
        metaClass.setJavaClass(getJavaClass(cls, metaClassAtts));
        metaClass.setAbstract(Modifier.isAbstract(cls.getModifiers()));
        metaClass.setHasCases(metaClassAtts.withCase());
        metaClass.setHasUserClasses(metaClassAtts.withUserClasses());
        metaClass.setSingleton(metaClassAtts.singleton());
        metaClass.setStatus(MetaClassLite.Status.DEFAULT);
        metaClass.setHidden(metaClassAtts.hidden());

        // @SystemCase is accepted only when the fqn denotes a case; on a class fqn it fails the
        // whole initialization with an exception.
        SystemCase caseAnno = cls.getAnnotation(SystemCase.class);
        if(caseAnno != null)
        {
            if(!metaClass.getFqn().isCase())
            {
                throw new ClassMetainfoServiceException("Error in " + metaClass.getFqn()
                        + ". Annotation @SystemCase allowed only for system case");
            }
            metaClass.setSystemCase(true);
            metaClass.setCanCopy(caseAnno.canCopy());
        }

        // title
        for(LStr title : metaClassAtts.title())
        {
            metaClass.addTitle(title.lang(), title.value());
        }

        // 1. Из класса добавляем все атрибуты. Имя филда - код атрибута
        initAttributesFromClass(service, metaClass, cls);

        // 2. из аннотаций метакласса
        initAttributesFromAnno(service, metaClass, metaClassAtts);

        // Groups run after all attributes exist, since a group code already inherited from the
        // parent becomes an override rather than a new declaration.
        initMetaClassGroups(metaClass, cls);

        // generation rules
        initGenerationRules(metaClass, cls);
        
        // examples
        initExampleOverrides(metaClassAtts, metaClass);

        // инициализация таблиц состояний и ответственных
        metaInfoHelper.initResponsibilityTransferTable(metaClass);
        // The responsibility tables and context recalculation need the full attribute set, so they
        // run after all attribute and group steps.
        metaInfoHelper.initStateResponsibleEvent(metaClass);
        // пересчет контекста
        metaInfoHelper.recalcAfterInitMetaClass(metaClass);
        // Reverse relations are built last, over every attribute including inherited ones.
        initRelations(service, metaClass);
        LOG.debug("Initialized: {}", metaClass);
    }
    
    /**
     * Инициализация обратных связей класса
     * @param service сервис
     * @param metaClass класс, обратные связи которого нужно проинициализировать
     */
    public void initRelations(MetainfoServiceBean service, MetaClassImpl metaClass)
    {
        // Runs once per attribute, including those from parent metaclasses.
        for(Attribute attr : metaClass.getAttributes())
        {
            relationsInitializer.initialize(service, metaClass, attr);
        }
    }

    /**
     * Событие после инициализации
     * @param metaClass класс, атрибут
     * @param attr атрибут
     * @param anno аннотация
     */
    protected void afterAttributeInitialized(MetaClassImpl metaClass, DeclaredAttributeImpl attr,
            ru.weldalix.metainfo.server.annotations.Attribute anno, @Nullable AnnotatedElement annotatedElement)
    {
        AfterAttributeInitializedEvent afterAttributeInitializedEvent = new AfterAttributeInitializedEvent(metaClass,
                attr);
        // Dependencies and the null-parent flag come only from a field, method or class;
        // attributes declared inside @Metaclass get neither.
        if(annotatedElement != null)
        {
            afterAttributeInitializedEvent.setDepends(initDepends(anno, annotatedElement));
            NullParentRelation npr = annotatedElement.getAnnotation(NullParentRelation.class);
            afterAttributeInitializedEvent.setNullParentRelation(npr != null);
        }
        eventPublisher.publishEvent(afterAttributeInitializedEvent);
    }

    /**
     * Возвращает ближайший класс-предок для указанного, анализируется цепочка классов-предков.
     * 
     * @param cls - класс, ищем предка, не null;
     * @return класс или null. Гарантируется, что он имеет аннотацию @Metaclass
     */
    protected Class< ? > getParentClass(Class< ? > cls)
    {
        // Starts at the superclass, so the class itself is never returned as its own parent.
        cls = cls.getSuperclass();
        // Classes between cls and the nearest @Metaclass ancestor are skipped; null means no
        // annotated ancestor up to Object.
        while(cls != null && !Object.class.equals(cls))
        {
            Metaclass meta = cls.getAnnotation(Metaclass.class);
            if(meta != null)
            {
                return cls;
            }
            cls = cls.getSuperclass();
        }
        return null;
    }

    /**
     * Базовая инициализация для любого аттрибута
     * @param attr атрибут
     * @param anno аннотация из класса
     */
    protected void initAttribute(AbstractAttributeInfo attr, ru.weldalix.metainfo.server.annotations.Attribute anno)
    {
        attr.setEditable(anno.editable());
        attr.setEditableInLists(anno.editableInLists());
        // systemEditable forces true; otherwise it falls back to the editable flag.
        attr.setSystemEditable(anno.systemEditable() ? true : anno.editable());
        attr.setUnique(anno.unique());
        // Any requirement type other than NONE makes the attribute required.
        attr.setRequired(!RequireType.NONE.equals(anno.required()));
        attr.setComputable(anno.computable());
        attr.setWithDefaultValue(anno.defaultValue());
        for(LStr title : anno.title())
        {
            attr.addTitle(title.lang(), title.value());
        }
        for(LStr example : anno.example())
        {
            attr.addExample(example.lang(), example.value());
        }
        attr.setSimpleSearchableForLicensed(anno.searchableForLicensed());
        for(LStr searchAlias : anno.searchAlias())
        {
            attr.addSearchAlias(searchAlias.lang(), searchAlias.value());
        }
        // A boost of exactly 0 means "not set" and leaves the current boost untouched.
        if(0f != anno.searchBoost())
        {
            attr.setSearchBoost(anno.searchBoost());
        }
        if(!StringUtilities.isEmpty(anno.searchAnalizer()))
        {
            attr.setSearchAnalyzer(anno.searchAnalizer());
        }
        if(!StringUtilities.isEmpty(anno.permissionChecker()))
        {
            attr.setPermissionChecker(anno.permissionChecker());
        }
    }

    /**
     * Инициализирует одно определение атрибута. Сам разбирается, куда надо добавлять.
     * 
     * @param metainfoService сервис метаинфы
     * @param code код атрибута
     * @param anno декларация аттрибута или null, если атрибут объявлен в классовом поле.
     * @param metaClass - класс, в который добавляется атрибут, не null;
     * @param annotatedElement - аннотированный класс, поле или метод
     */
    protected void initAttribute(MetainfoServiceBean metainfoService, String code,
            @Nullable ru.weldalix.metainfo.server.annotations.Attribute anno, MetaClassImpl metaClass,
            @Nullable AnnotatedElement annotatedElement)
    {
        // An explicit declaration wins; otherwise the @Attribute on the element is used, and with
        // neither nothing is added.
        anno = anno != null
                ? anno
                : annotatedElement != null
                        ? annotatedElement.getAnnotation(ru.weldalix.metainfo.server.annotations.Attribute.class)
                        : null;

        if(anno == null)
        {
            return;
        }

        // Если атрибут в классе был задекларирован с тем же кодом, что и в метаинфе,
        // то это значит что это всего лишь системный оверрайд
        if(metaClass.getAttributeCodes().contains(code))
        {
            AttributeOverrideImpl attrSystemOverride = metaClass.addAttributeSystemOverride(code);
            initAttribute(attrSystemOverride, anno);
        }
        else
        {
            // добавляем новый атрибут
            DeclaredAttributeImpl attr = metaClass.addDeclaredAttribute(code);

            attr.setAccessor(anno.accessor());

            // The factory runs before the basic settings, so initAttribute(attr, anno) sets flags
            // and titles last.
            attrFactory.initialize(metainfoService, attr, anno, annotatedElement);

            initAttribute(attr, anno);

            GenerationRule genRule = annotatedElement != null
                    ? annotatedElement.getAnnotation(GenerationRule.class)
                    : null;
            if(null != genRule)
            {
                attr.setGenerationRule(genRule.value());
                attr.setUseGenerationRule(genRule.enable());
            }
            Collection<Filter> filters = Lists.newArrayList();
            for(ru.weldalix.metainfo.server.annotations.Filter filterAnnot : anno.filters())
            {
                filters.add(new Filter(ClassFqn.parseNullSafe(filterAnnot.metaClass()), filterAnnot.attr(),
                        filterAnnot.value(), filterAnnot.msgCode()));
            }
            attr.setFilters(filters);

            // Publishes the event only for newly declared attributes, never for overrides.
            afterAttributeInitialized(metaClass, attr, anno, annotatedElement);
        }
    }

    /**
     * Инициализирует атрибуты, определенные в аннотациях класса
     * @param metainfoService сервис метаинфы
     * @param metaClass класс, в котором инициализируем аттрибуты
     * @param metaClassAtts аннотация из класса
     */
    protected void initAttributesFromAnno(MetainfoServiceBean metainfoService, MetaClassImpl metaClass,
            Metaclass metaClassAtts)
    {
        for(ru.weldalix.metainfo.server.annotations.Attribute attrDecl : metaClassAtts.attributes())
        {
            initAttribute(metainfoService, attrDecl.code(), attrDecl, metaClass, null);
        }
    }

    /**
     * Строит список полей из класса и его предков.
     * 
     * Предки включаются, пока не встретится класс с аннотацией @Metaclass.
     * 
     * @param metainfoService сервис метаинфы
     * @param metaClass - класс во владение которого переходят филды, не null;
     * @param cls - класс-донор атрибутов, не null.
     */
    protected void initAttributesFromClass(MetainfoServiceBean metainfoService, MetaClassImpl metaClass, Class< ? > cls)
    {
        // Walks cls and its plain superclasses; the code is the field name without one leading
        // underscore, e.g. "_title" becomes "title".
        while(cls != null && !Object.class.equals(cls))
        {
            try
            {
                for(Field field : cls.getDeclaredFields())
                {
                    String fname = field.getName();
                    String code = fname.startsWith("_") ? fname.substring(1) : fname;
                    initAttribute(metainfoService, code, null, metaClass, field);
                }

                // Passing the superclass as stop class limits introspection to properties declared
                // on this class alone.
                PropertyDescriptor[] propdescs = Introspector.getBeanInfo(cls, cls.getSuperclass())
                        .getPropertyDescriptors();
                for(PropertyDescriptor pd : propdescs)
                {
                    Method method = pd.getReadMethod();
                    // Write-only properties use their setter as the annotated element.
                    method = method != null ? method : pd.getWriteMethod();
                    if(method != null)
                    {
                        initAttribute(metainfoService, pd.getName(), null, metaClass, method);
                    }
                }
            }
            catch(IntrospectionException ie)
            {
                throw new ClassMetainfoServiceException("Error initializing attributes from " + cls, ie);
            }
            // Reached only for classes other than Object, so the superclass here is non-null
            // before the annotation lookup.
            cls = cls.getSuperclass();

            Metaclass metaclassAnno = cls.getAnnotation(Metaclass.class);
            if(null != metaclassAnno)
            {
                break; // предок с @Metaclass инициализируется как отдельный метакласс
            }
        }
    }

    /**
     * Инициализация зависимостей
     * @param attrAnno аннотация аттрибута
     * @param annotatedElement аннотированный элемент
     * @return список зависимостей
     */
    protected List<DependenceImpl> initDepends(ru.weldalix.metainfo.server.annotations.Attribute attrAnno,
            AnnotatedElement annotatedElement)
    {
        Dependencies dependAnno = annotatedElement.getAnnotation(Dependencies.class);
        List<DependenceImpl> depends = Lists.newArrayList();
        Iterable<Dependence> deps = Collections.emptyList();
        // Entries from @Dependencies come before those listed in the attribute's own dependencies.
        if(null != attrAnno)
            deps = Arrays.asList(attrAnno.dependencies());
        if(null != dependAnno)
            deps = Iterables.concat(Arrays.asList(dependAnno.value()), deps);
        for(Dependence dep : deps)
            depends.add(new DependenceImpl(dep.operationId(), dep.condition(), dep.action()));
        return depends;
    }

    /**
     * Инициализация оверрайдов на примеры
     * @param metaClassAtts аннотация из класса
     * @param metaClass класс
     */
    protected void initExampleOverrides(Metaclass metaClassAtts, MetaClassImpl metaClass)
    {
        for(Example exampleAnno : metaClassAtts.examples())
        {
            // Each example entry creates or fetches a system override for the named attribute,
            // even if the class has no such attribute.
            AttributeOverrideImpl attrSystemOverride = metaClass.addAttributeSystemOverride(exampleAnno.attribute());
            for(LStr example : exampleAnno.value())
            {
                attrSystemOverride.addExample(example.lang(), example.value());
            }
        }
    }

    /**
     * инициализация правил автогенерации
     * @param metaClass класс метаинфы, куда добавляем
     * @param cls класс с аннотациями, откуда забираем информацию
     */
    protected void initGenerationRules(MetaClassImpl metaClass, Class< ? > cls)
    {
        GenerationRules generationRulesAnno = cls.getAnnotation(GenerationRules.class);
        if(null != generationRulesAnno)
        {
            for(GenerationRule genRule : generationRulesAnno.value())
            {

                LOG.debug("initializing generation rule for " + metaClass.getFqn() + ". attribute "
                        + genRule.attribute());
                // Creates or fetches the system override for the named attribute.
                AttributeOverrideImpl ovr = metaClass.addAttributeSystemOverride(genRule.attribute());

                ovr.setGenerationRule(genRule.value());
                ovr.setUseGenerationRule(genRule.enable());
            }
        }
    }

    /**
     * Инициализация хардкодных классов
     * @param service сервис метаинфы
     */
    protected void initHardcoded(MetainfoServiceBean service)
    {
        // Order of found classes does not matter, because initMetaClass registers parents first
        // and skips repeats.
        List<Class< ? >> result = resourceUtils.findClassesByAnnotation(Metaclass.class);
        for(Class< ? > cls : result)
        {
            initMetaClass(service, cls);
        }
    }

    /**
     * Инициализация групп на классе
     * @param metaClass класс
     * @param cls класс с аннотацией
     */
    protected void initMetaClassGroups(MetaClassImpl metaClass, Class< ? > cls)
    {
        Groups groups = cls.getAnnotation(Groups.class);
        if(null == groups)
        {
            return;
        }

        Collection<String> existed = metaClass.getAttributeGroupCodes();
        for(Group grp : groups.value())
        {
            AttributeGroupDeclarationImpl g;
            if(existed.contains(grp.code()))
            {
                g = metaClass.addAttributeGroupSystemOverride(grp.code());
            }
            else
            {
                g = metaClass.addAttributeGroupDeclaration(grp.code());
            }
            // The attribute list replaces the group's list, it is not merged with inherited
            // members.
            g.setAttributes(Arrays.asList(grp.attrs()));
            g.setHardcoded(true);
            for(LStr title : grp.title())
            {
                g.addTitle(title.lang(), title.value());
            }
        }
    }
}
