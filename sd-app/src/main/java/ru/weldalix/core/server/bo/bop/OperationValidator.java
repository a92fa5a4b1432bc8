/*
 * Validates business objects for create, edit and workflow operations: required attributes
 * (general and per workflow state), uniqueness checked by DAO queries, whether a class or case may
 * be instantiated, database string length limits, attribute filters, catalog item codes and
 * folders, permitted types of newly added object references, parent-child links, mass problem
 * restrictions and comment editing per state. Metadata comes from MetainfoService, attribute
 * values from AccessorHelper, and all user-facing text from MessageFacade. A failure is either
 * thrown (ForbidException, OperationException, FxException) or, in the overloads that take an
 * operation context, added to that context so several errors are gathered in one pass. Composite
 * checks fix the call order: validateBOAfterProcess runs validateBOBeforeProcess first,
 * checkAttrsRestrictions runs the required check before the unique one, and checkParent runs the
 * self-reference check, then checkParentRelation, then checkParentIsNotDescendant.
 */
package ru.weldalix.core.server.bo.bop;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import org.hibernate.proxy.HibernateProxyHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ForbidException;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.FunctionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.IDisplayableTitled;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.core.server.catalog.CatalogItemDao;
import ru.weldalix.core.server.catalog.FolderCatalogItem;
import ru.weldalix.core.server.catalog.ICatalogItem;
import ru.weldalix.core.server.common.Accessor;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.common.EmptyAccessor;
import ru.weldalix.core.server.common.EmptyHelper;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.server.util.log.ChangeRecord;
import ru.weldalix.core.server.util.log.IChangeLog;
import ru.weldalix.core.server.wf.HasState;
import ru.weldalix.core.shared.IChild;
import ru.weldalix.core.shared.ICoreRemovable;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.ExceptFilter;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.SimpleFilter;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.PermittedTypeUtils;
import ru.weldalix.core.shared.utils.TreeUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoFormatters;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.Filter;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.elements.StringAttributeType;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting;
import ru.weldalix.metainfo.shared.filters.RelationFilters;

/**
 * Spring bean whose collaborators are all field-injected; apart from them it holds only the fixed
 * attrString list, so no call leaves state behind for the next.
 */
@Component
public class OperationValidator
{

    /**
     * Used only to trace unique checks at debug level; callers read isDebugEnabled once per batch
     * and pass the flag down instead of asking per attribute.
     */
    private static final Logger LOG = LoggerFactory.getLogger(OperationValidator.class);
    @Inject
    MessageFacade messages;
    @Inject
    MetainfoService metainfoService;
    @Inject
    OperationHelper operationHelper;
    @Inject
    AccessorHelper accessorHelper;
    @Inject
    DaoFactory daoFactory;
    @Inject
    private MetainfoFormatters metainfoFormatters;
    @Inject
    EmptyHelper emptyHelper;
    /**
     * Resolves an object by UUID for the string overload of checkStatePermissions.
     */
    @Inject
    IPrefixObjectLoaderService loaderService;

    /**
     * Проверяет обязательность заполнения атрибутов
     * @param object объект для проверки заполненности атрибутов
     * @param attributes все или измененные атрибуты в зависимости контекста операции
     * @param skipRequired флаг, определяющий необходимость проверки заполненности
     * @param showObjectTitle флаг, определяющий необходимость использовать в сообщении полное название объекта
     * {@link OperationHelper#getFullObjTitle(Object)}
     */
    public <T extends IUUIDIdentifiable & IHasMetaInfo> void checkRequired(T object, Collection<Attribute> attributes,
        boolean skipRequired, boolean showObjectTitle)
    {
        // Returning here means no attribute value is read at all when the caller opts out.
        if (skipRequired)
        {
            return;
        }
        // Titles are gathered first so a single exception lists every empty required attribute
        // rather than stopping at the first.
        List<String> notValidAttributeTitles = Lists.newArrayList();
        for (Attribute attr : attributes)
        {
            // The && keeps isAttrValueEmpty, which reads the value, from running for attributes
            // that are not required.
            if (attr.isRequired() && isAttrValueEmpty(object, attr))
            {
                notValidAttributeTitles.add(attr.getTitle());
            }
        }
        if (!notValidAttributeTitles.isEmpty())
        {
            // This overload throws, so the caller's operation stops; the context overload below
            // records the error and carries on.
            throw generateAttrEmptyException(showObjectTitle, object, notValidAttributeTitles);
        }
    }

    /**
     * Проверяет обязательность заполнения атрибутов
     * @param object объект для проверки заполненности атрибутов
     * @param attributes все или измененные атрибуты в зависимости контекста операции
     * @param skipRequired флаг, определяющий необходимость проверки заполненности
     * @param showObjectTitle флаг, определяющий необходимость использовать в сообщении полное название объекта
     * {@link OperationHelper#getFullObjTitle(Object)}
     * @param ctx контекст атомарной операции, используемый для добавления ошибок при неудачной валидации
     */
    public <T extends IUUIDIdentifiable & IHasMetaInfo> void checkRequired(T object, Collection<Attribute> attributes,
        boolean skipRequired, boolean showObjectTitle,
        AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        if (skipRequired)
        {
            return;
        }
        // Empty composite attributes are kept apart because their message names the attributes
        // they are built from instead of being joined into the common list.
        List<String> notValidAttributeTitles = Lists.newArrayList();
        List<Attribute> emptyCompositeAttributes = Lists.newArrayList();
        for (Attribute attr : attributes)
        {
            if (attr.isRequired() && isAttrValueEmpty(object, attr))
            {
                if (attr.isComposite())
                {
                    emptyCompositeAttributes.add(attr);
                }
                else
                {
                    notValidAttributeTitles.add(attr.getTitle());
                }
            }
        }
        // Errors go into the operation context instead of being thrown, so the composite loop
        // below still runs and every problem reaches the caller together.
        if (!notValidAttributeTitles.isEmpty())
        {
            ctx.getContext()
                .addError(generateAttrEmptyException(showObjectTitle, object, notValidAttributeTitles));
        }
        if (!emptyCompositeAttributes.isEmpty())
        {
            for (Attribute attr : emptyCompositeAttributes)
            {
                final String title = attr.getTitle();
                // The cast reaches the template dependencies, the codes of the attributes a
                // composite value is assembled from, and assumes the implementation is
                // AttributeImpl.
                final Collection<String> dependencies = ((AttributeImpl)attr).getTemplateDependencies();
                final MetaClass metaClass = metainfoService.getMetaClass(object.getMetaClass());
                // Collections2.transform returns a lazy view, so the titles are looked up only
                // when join iterates it below.
                final Collection<String> depTitles = Collections2.transform(dependencies, new Function<String, String>()
                {
                    @Override
                    public String apply(String input)
                    {
                        // Each dependency code becomes its attribute title in double quotes;
                        // dependencies with titles First and Second yield "First" and "Second",
                        // which join then combines into one string.
                        return "\"" + metaClass.getAttribute(input).getTitle() + "\"";
                    }
                });
                // One ForbidException is added per empty composite attribute, each naming that
                // attribute's own dependencies.
                ForbidException fe = new ForbidException("OperationValidator.reqCompAttrsIsNotSet").setParams(object);
                fe.initMessage(messages.getMessage("OperationValidator.reqCompAttrsIsNotSet",
                    title,
                    StringUtilities.join(depTitles)));
                ctx.getContext().addError(fe);
            }
        }
    }

    /**
     * Проверяет, что заполнены все атрибуты, обязательные для заполнения при входе в статус или выходе из него.
     * При наличии незаполненных атрибутов выбрасывает исключение с их перечнем.
     * @param object - объект
     * @param stateCode - код статуса
     * @param pre - режим проверки, true = проверяем только предзаполняемые поля
     * @param comment - комментарий
     * @param checkComment - проверять ли обязательность комментария
     * @param masterMassProblem - не требовать комментарий для массовой проблемы
     */
    public <T extends IUUIDIdentifiable & IHasMetaInfo> void checkStateAttrsRequired(T object, String stateCode,
        boolean pre, String comment, boolean checkComment, boolean masterMassProblem) throws OperationException
    {
        // Requirements come from the workflow state settings, not from the attribute's required
        // flag.
        MetaClass metainfo = metainfoService.getMetaClass(object);

        State state = metainfo.getWorkflow().getState(stateCode);
        // A state code unknown to the workflow makes the whole check a no-op.
        if (state == null)
        {
            return;
        }

        List<String> emptyAttributeTitles = Lists.newArrayList();

        // Every attribute of the metaclass is checked, not only those changed by the operation.
        for (Attribute attr : metainfo.getAttributes())
        {
            // An attribute with no setting for this state is never required here, since isRequired
            // returns false for a null setting.
            StateSetting ss = state.getStateSetting(attr.getCode());

            if (isRequired(pre, ss) && isAttrValueEmpty(object, attr))
            {
                emptyAttributeTitles.add(attr.getTitle());
            }
        }
        if (checkComment)
        {
            // The comment is not an attribute, so its requirement is stored under the pseudo-code
            // "@comment" among the state settings.
            StateSetting commentSS = state.getStateSetting("@comment");

            // Only a null comment counts as missing, so an empty string passes; a master mass
            // problem flag suppresses the requirement entirely.
            if (isRequired(pre, commentSS) && comment == null && !masterMassProblem)
            {
                // The localized word for comment joins the attribute titles, so a missing comment
                // shows up in the same list.
                emptyAttributeTitles.add(messages.getMessage("Comment"));
            }
        }

        if (!emptyAttributeTitles.isEmpty())
        {
            // The pre flag selects the message key, and the message gets the full object title,
            // the state title and the joined missing titles.
            ForbidException fe = new ForbidException(
                pre ? "OperationValidator.preFillAttrsAreNotFilled" : "OperationValidator.postFillAttrsAreNotFilled");
            fe.setParams(object, emptyAttributeTitles, state.getTitle());
            fe.initMessage(messages.getMessage(fe.getCode(),
                operationHelper.getFullObjTitle(object),
                state.getTitle(),
                StringUtilities.join(emptyAttributeTitles)));
            throw fe;
        }
    }

    /**
     * Проверка на обязательность заполнения атрибута не по ID, а по значению
     */
    public <T extends IUUIDIdentifiable & IHasMetaInfo> void checkIfAttrRequired(T object, String attrId,
        Object value)
        throws OperationException
    {
        // This checks the proposed value, not the value currently on the object, so it can run
        // before the value is assigned.
        boolean empty = ObjectUtils.isEmpty(value);
        if (empty)
        {
            MetaClass mi = metainfoService.getMetaClass(object);
            Attribute attr = mi.getAttribute(attrId);
            // An unknown attribute id, or one not marked required, lets even an empty value
            // through.
            if (attr != null && attr.isRequired())
            {
                ForbidException fe = new ForbidException("OperationValidator.requiredAttrsIsNotSet")
                    .setParams(object, attr.getTitle(), operationHelper.getFullObjTitle(object));
                fe.initMessage(messages.getMessage(fe.getCode(),
                    operationHelper.getFullObjTitle(object),
                    attr.getTitle()));
                throw fe;
            }
        }
    }

    /**
     * Checks if the attribute is unique
     */
    public <T extends IUUIDIdentifiable & IHasMetaInfo> void checkIfAttrUnique(T object, String attrId,
        Object value)
        throws OperationException
    {
        MetaClass metaInfo = metainfoService.getMetaClass(object);
        Attribute attr = metaInfo.getAttribute(attrId);
        // Unknown or non-unique attributes skip the database query altogether.
        if (attr == null || !attr.isUnique())
        {
            return;
        }
        checkUnique(object, getClassTitle(metaInfo), attr, value);
    }

    /**
     * Checks the update of attributes through editing.
     *
     * @param skipUnique skip unique attributes checking
     */
    public <T extends IUUIDIdentifiable & IHasMetaInfo> void checkUnique(IHasObjectBOContext<T> context,
        String classTitle, boolean skipUnique, Collection<Attribute> attributes)
    {
        if (skipUnique)
        {
            return;
        }
        boolean debugEnabled = LOG.isDebugEnabled();
        for (Attribute attribute : attributes)
        {
            // ForbidException for one attribute is caught and recorded so the remaining attributes
            // are still checked; other exceptions propagate and end the loop.
            try
            {
                checkUniqueAttribute(context.getObject(),
                    classTitle,
                    attribute,
                    debugEnabled);
            }
            catch (ForbidException e)
            {
                context.addError(e);
            }
        }
    }

    /**
     * Searches for at most one other object with the same attribute value and throws
     * ForbidException if it finds one.
     */
    public <T extends IUUIDIdentifiable & IHasMetaInfo> void checkUnique(T object, String classTitle,
        Attribute attr, Object value)
    {
        // A null value never counts as a duplicate, so many objects may leave a unique attribute
        // empty.
        if (null == value)
        {
            return;
        }
        MetaClass declaredMetaClass = metainfoService.getMetaClass(attr.getDeclaredMetaClass());
        Preconditions.checkNotNull(declaredMetaClass);
        Preconditions.checkNotNull(attr.getMetaClass());
        // When the declaring metaclass is abstract the search runs on the class of the attribute's
        // metaclass; otherwise it runs on the declaring metaclass.
        IDao<T> dao = daoFactory.get(declaredMetaClass.isAbstract()
                                         ? attr.getMetaClass().getFqn().fqnOfClass()
                                         : attr.getDeclaredMetaClass());
        List<IObjectFilter> filters = Lists.newArrayList();
        // The removed=false filter is added only when the class has a removed attribute, so
        // archived objects do not block reuse of a value.
        if (attr.getMetaClass().hasAttribute("removed"))
        {
            filters.add(new SimpleFilter("removed", false));
        }
        filters.add(new SimpleFilter(attr.getCode(), value));
        // An object without a UUID has nothing to exclude; otherwise ExceptFilter leaves the
        // object itself out, so saving it with its own unchanged value does not match.
        if (object.getUUID() != null)
        {
            filters.add(new ExceptFilter(object));
        }
        // Offset 0 and limit 1: a single row is enough to prove a duplicate.
        List result = dao.listWithoutFlush(filters, 0, 1);
        Object checkResult = result.isEmpty() ? null : result.get(0);
        if (checkResult != null)
        {
            // The duplicate is named by its title when it is ITitled, else by toString; it is the
            // last of the four params, after the object, attribute title and class title.
            ForbidException fe = new ForbidException("OperationValidator.checkAttrUnique.error")
                .setParams(object,
                    attr.getTitle(),
                    classTitle,
                    (checkResult instanceof ITitled)
                        ? ((ITitled)checkResult).getTitle()
                        : checkResult.toString());
            // Текст получает атрибут, класс и дубликат, как в OperationHelper.UniqueAttrStrategy; объект
            // (параметр 0) нужен только для группировки ошибок.
            fe.initMessage(messages.getMessage(fe.getCode(), Arrays.copyOfRange(fe.getParams(), 1, 4)));
            throw fe;
        }
    }

    /**
     * Checks the update of attributes through editing.
     *
     * @param skipUnique skip unique attributes checking
     */
    public <T extends IUUIDIdentifiable & IHasMetaInfo> void checkUnique(T object, String classTitle,
        boolean skipUnique, Collection<Attribute> attributes)
    {
        // Unlike the context overload, the first ForbidException propagates and stops the
        // remaining attributes from being checked.
        if (skipUnique)
        {
            return;
        }
        boolean debugEnabled = LOG.isDebugEnabled();
        for (Attribute attribute : attributes)
        {
            checkUniqueAttribute(object, classTitle, attribute, debugEnabled);
        }
    }

    /**
     * Class-level checks run first, then case-level checks that only matter for classes with
     * cases.
     */
    public void validateBOAfterProcess(IHasMetaInfo bo) throws OperationException
    {
        validateBOBeforeProcess(bo);
        MetaClass classMetaInfo = metainfoService.getMetaClass(bo.getMetaClass().fqnOfClass());
        // Without cases the class itself is instantiated, so the class-level check already
        // decided.
        if (!classMetaInfo.isHasCases())
        {
            // классы без кейсов создавать разрешаем
            return;
        }
        // An fqn naming just the class, for a class that has cases, means no case was chosen.
        if (bo.getMetaClass().isClass())
        {
            // у класса, в котором есть кейсы, обязательно должна быть заполнена метакладность
            throw new OperationException(
                messages.getMessage("OperationValidator.validateBOAfterProcess.error.caseIsEmpty"), true);
        }
        MetaClass typeMetaInfo = metainfoService.getMetaClass(bo.getMetaClass());
        if (null == typeMetaInfo)
        {
            throw new OperationException("Can't determine type metainfo for " + getTitle(bo));
        }
        // A case, not only a class, can be abstract and is then refused as well.
        if (typeMetaInfo.isAbstract())
        {
            throw new OperationException("Abstract. Can't be created");
        }
    }

    public void validateBOBeforeProcess(IHasMetaInfo bo) throws OperationException
    {
        // fqnOfClass drops any case part, so this looks at the owning class even when the object
        // carries a case fqn.
        MetaClass classMetaInfo = metainfoService.getMetaClass(bo.getMetaClass().fqnOfClass());
        if (null == classMetaInfo)
        {
            throw new OperationException("Can't determine class metainfo for " + getTitle(bo));
        }
        if (classMetaInfo.isAbstract())
        {
            throw new OperationException("Abstract. Can't be created");
        }
    }

    /**
     * Ограничения значений некоторых типов атрибута.
     */
    public void validateByAttributeType(Attribute attr, Object newValue)
    {
        // Only string values are limited; restriction holds the limit that was exceeded, and 0
        // means the value fits.
        if (null == newValue)
        {
            return;
        }
        String attrType = attr.getType().getCode();
        String attrCode = attr.getCode().toString();
        if ("string".equals(attrType))
        {
            int restriction = 0;
            int length = ((String)newValue).length();
            if ("title".equals(attrCode))
            {
                // Title limits depend on the database: on MSSQL the index restriction applies,
                // elsewhere the column length.
                if (DDLTool.isMSSQL())
                {
                    restriction = length > DDLTool.MSSQL_STR_IDX_RESTRICTION
                        ? DDLTool.MSSQL_STR_IDX_RESTRICTION
                        : 0;
                }
                else
                {
                    restriction = length > DDLTool.STRING_COLUMN_LENGTH
                        ? DDLTool.STRING_COLUMN_LENGTH
                        : 0;
                }
            }
            else if (attrString.contains(attrCode))
            {
                // The codes in attrString ("to" and "cc") get the column length limit instead of
                // the general maximum.
                restriction = length > DDLTool.STRING_COLUMN_LENGTH
                    ? DDLTool.STRING_COLUMN_LENGTH
                    : 0;
            }
            else
            {
                // With a limit of L, a value of length L leaves restriction at 0, while length L +
                // 1 sets restriction to L and triggers the error.
                restriction = length > DDLTool.STRING_MAX_LENGTH
                    ? DDLTool.STRING_MAX_LENGTH
                    : 0;
            }
            // The message names the attribute's title and code, the metaclass title and fqn, and
            // the limit that was exceeded.
            if (restriction > 0)
            {
                MetaClass mc = attr.getMetaClass();
                throw new FxException(messages.getMessage("StringColumnDBRestriction",
                    attr.getTitle(),
                    attr.getCode(),
                    mc.getTitle(),
                    mc.getFqn().asString(),
                    String.valueOf(restriction)));
            }
        }
    }

    /** проверка, можно ли присвоить значение value атрибуту attribute (проходит ли оно фильтры атрибута) */
    public void validateFilters(Attribute attribute, Object value)
    {
        // A null value or an attribute without filters passes without any lookup.
        if (null == value || null == attribute.getFilters())
        {
            return;
        }
        for (Filter filter : attribute.getFilters())
        {
            // Each filter reads an attribute of the value being assigned (the referenced object),
            // not of the object that owns the attribute.
            Object objValue = accessorHelper.getAttributeValueWithoutPermission(value, filter.getAttribute());
            // Values are compared as strings, and a null filter attribute on the value passes the
            // filter.
            if (null != objValue && !filter.getValue().equals(objValue.toString()))
            {
                ForbidException fe = new ForbidException("OperationValidator.valueFiltered");
                // The exception code is fixed while the text comes from the filter's own message
                // code.
                fe.initMessage(messages.getMessage(filter.getMsgCode(),
                    operationHelper.getFullObjTitle(value),
                    attribute.getTitle()));
                throw fe;
            }
        }
    }

    /**
     * Проверка операции установки значения атрибута
     */
    public <T extends IUUIDIdentifiable & IHasMetaInfo> void validateSetAttrOperation(
        IHasObjectBOContext<T> context, String id, Object newValue)
    {
        // Only the presence of the property is tested; when present, both the required and the
        // unique check are skipped.
        if (!context.hasProperty("skipRequiredValidation"))
        {
            // Проверка обязательных атрибутов
            checkIfAttrRequired(context.getObject(), id, newValue);
            // Проверка уникальности
            checkIfAttrUnique(context.getObject(), id, newValue);
        }
    }

    public void checkCatalogItemAttributeOnFolder(Attribute attribute, Object value) throws OperationException
    {
        // Only catalog-typed attributes are checked; other types return at once.
        if (ru.weldalix.metainfo.shared.Constants.CATALOG_TYPES.contains(attribute.getType().getCode()))
        {
            // asCollection lets single and multiple values share this loop, and each element is
            // cast to ICatalogItem.
            for (Object catalogItem : CollectionUtils.asCollection(value))
            {
                // Folders cannot be attribute values; the first folder found ends the check.
                if (((ICatalogItem)catalogItem).isFolder())
                {
                    throw new OperationException(messages.getMessage("OperationValidator.valueFiltered",
                        ((ICatalogItem)catalogItem).getTitle(),
                        attribute.getTitle()));
                }
            }
        }
    }

    /**
     * Проверит код у нового объекта справочника на соответствие требования уникальности в пределах одного класса/
     *
     * @param value код справочника.
     * @param itemFqn fqn класса справочника.
     */
    public void checkCatalogItemCode(String value, ClassFqn itemFqn)
    {
        // At most one reason is recorded, tested from cheapest to the database lookup: blank, too
        // long, illegal characters, already used.
        String message = null;
        MetaClass itemClass = metainfoService.getMetaClass(itemFqn);
        Attribute attr = itemClass.getAttribute("code");
        // The limit is the max length configured on the string type of the item class's "code"
        // attribute.
        int maxLength = ((StringAttributeType)attr.getType().cast()).getMaxLength();
        // isEmptyTrim also counts whitespace-only codes as empty.
        if (StringUtilities.isEmptyTrim(value))
        {
            message = messages.getMessage("OperationValidator.cantBeEmpty");
        }
        else if (value.length() > maxLength)
        {
            message = messages.getMessage("OperationValidator.exceedsMaxLength", Integer.valueOf(maxLength));
        }
        else if (!CommonUtils.checkCatalogItemCode(value))
        {
            message = messages.getMessage("OperationValidator.illegalContains");
        }
        else
        {
            @SuppressWarnings("unchecked")
            CatalogItemDao<?> dao = (CatalogItemDao<?>)daoFactory.get(itemFqn);
            // The existence query runs only after all format checks pass.
            if (dao.existItem(value))
            {
                message = messages.getMessage("OperationValidator.catalogItemWithCodeAlreadyExist",
                    itemClass.getTitle(),
                    value);
            }
        }
        // The reason gets a prefix with the localized label and the attribute title, giving label
        // 'Code': reason.
        if (null != message)
        {
            message = messages.getMessage("attrValue") + " '" + attr.getTitle() + "': " + message;
            throw new OperationException(message);
        }
    }

    /**
     * Returns the referenced objects the change added to the attribute: current values minus old
     * values from the change log.
     */
    protected <T extends IUUIDIdentifiable & IHasMetaInfo> Set<IHasMetaInfo> getNewValues(T object,
        Attribute attribute, IChangeLog changeLog)
    {
        ChangeRecord record = changeLog.getRecord(attribute);
        // No change record means the attribute was not changed, so nothing new needs checking.
        if (record == null)
        {
            return Collections.emptySet();
        }
        // asCollection makes single and multiple values comparable as sets; old {A, B} and current
        // {B, C} give {C}.
        Set<Object> oldValue = Sets.newHashSet(CollectionUtils.asCollection(record.getOldVal()));
        Set<Object> newValue = Sets.newHashSet(CollectionUtils.asCollection(
            accessorHelper.getAttributeValueWithoutPermission(object, attribute.getCode())));
        Set<Object> newValues = Sets.difference(newValue, oldValue);
        // Every added value must carry metainfo, since its type is checked against permitted
        // types; anything else is an IllegalArgumentException.
        if (!Iterables.all(newValues, Predicates.instanceOf(IHasMetaInfo.class)))
        {
            throw new IllegalArgumentException("incorrect value type");
        }
        return FunctionalIterables.make(newValues).transform(FunctionUtils.newType(IHasMetaInfo.class)).toSet();
    }

    String getClassTitle(IUUIDIdentifiable object)
    {
        MetaClass mi = metainfoService.getMetaClass(object);
        // Without metainfo the Java class name is used, read without initializing a Hibernate
        // proxy.
        return mi != null
            ? getClassTitle(mi)
            : HibernateProxyHelper.getClassWithoutInitializingProxy(object).getName();
    }

    String getClassTitle(MetaClass metainfo)
    {
        ClassFqn fqn = metainfo.getFqn();
        // A case fqn is replaced by its class, so the title is always the class title.
        if (fqn.getCase() != null)
        {
            metainfo = metainfoService.getMetaClass(fqn.fqnOfClass());
        }
        return metainfo.getTitle();
    }

    /**
     * Prefers the displayable title, then the plain title, then class name plus UUID, and falls
     * back to toString.
     */
    String getTitle(Object o)
    {
        if (o instanceof IDisplayableTitled)
        {
            return ((IDisplayableTitled)o).getDisplayableTitle();
        }
        if (o instanceof ITitled)
        {
            return ((ITitled)o).getTitle();
        }
        if (o instanceof IUUIDIdentifiable)
        {
            return o.getClass().getName() + ": " + ((IUUIDIdentifiable)o).getUUID();
        }
        return o.toString();
    }

    private String checkPermittedTypesErrorMessage(final Attribute attribute, final Collection<String> titles)
    {
        String joinTitles = StringUtilities.join(titles);
        String attrTitle = attribute.getTitle();
        // Multi-value attribute types get a plural message, all others the single-value one, both
        // with the rejected titles and the attribute title.
        return ru.weldalix.metainfo.shared.Constants.MULTY_UUIDIDENTIFIABLE_TYPES.contains(attribute.getType().getCode())
            ? messages.getMessage("OperationValidator.checkPermittedTypesRestriction.Multy.error",
            joinTitles,
            attrTitle)
            : messages.getMessage("OperationValidator.checkPermittedTypesRestriction.Single.error",
                joinTitles,
                attrTitle);
    }

    private <T extends IUUIDIdentifiable & IHasMetaInfo> void checkUniqueAttribute(T object, String classTitle,
        Attribute attribute, boolean debugEnabled)
    {
        // UUID is never checked even when marked unique; the current value is read from the object
        // itself.
        if (attribute.isUnique() && !"UUID".equals(attribute.getCode()))
        {
            if (debugEnabled)
            {
                LOG.debug("Checking unique for {}:{}", attribute.getMetaClass().getFqn(), attribute.getCode());
            }
            Object value = accessorHelper.getAttributeValueWithoutPermission(object, attribute.getCode());
            checkUnique(object, classTitle, attribute, value);
        }
    }

    private <T extends IUUIDIdentifiable & IHasMetaInfo> ForbidException generateAttrEmptyException(
        boolean showObjectTitle, T object, List<String> notValidAttributeTitles)
    {
        // showObjectTitle picks the object's full title; otherwise the message names only its
        // class.
        String objectOrClsTitle = showObjectTitle
            ? operationHelper.getFullObjTitle(object)
            : metainfoFormatters.getClassTitle(metainfoService.getClassFqn(object));
        ForbidException fe = new ForbidException("OperationValidator.requiredAttrsIsNotSet")
            .setParams(object, notValidAttributeTitles, objectOrClsTitle);
        fe.initMessage(messages.getMessage(fe.getCode(),
            objectOrClsTitle,
            StringUtilities.join(notValidAttributeTitles)));
        return fe;
    }

    private <T extends IUUIDIdentifiable & IHasMetaInfo> boolean isAttrValueEmpty(T object, Attribute attr)
    {
        // атрибуты с пустым аксессором пустыми не считаются
        Accessor<Object> accessor = accessorHelper.getAccessor(attr);
        // Values behind an EmptyAccessor are not read, and such attributes always pass the
        // required check.
        if (accessor instanceof EmptyAccessor)
        {
            return false;
        }
        Object value = accessorHelper.getAttributeValueWithoutPermission(object, attr);
        // Rich text has its own emptiness test, since markup can be present without any real
        // content.
        if (attr.getType().getCode().equals("richtext"))
        {
            return emptyHelper.isEmptyRFT(value);
        }
        return emptyHelper.isEmpty(value);
    }

    private boolean isRequired(boolean pre, StateSetting ss)
    {
        // 2 - обязательное заполнение
        return ss != null && (pre
            ? ss.getPreFill()
            : ss.getPostFill()) == 2;
    }

    /**
     * Проверяет обязательность и уникальность всех атрибутов объекта
     *
     * @param skipRequired не проверять заполненность обязательных атрибутов
     * @param skipUnique не проверять уникальность атрибутов
     * @param showObjectTitle использовать в сообщении полное название объекта
     */
    public <T extends IUUIDIdentifiable & IHasMetaInfo> void checkAttrsRestrictions(T object, boolean skipRequired,
        boolean skipUnique, boolean showObjectTitle) throws OperationException
    {
        // All metaclass attributes are checked; a required failure throws before uniqueness is
        // checked.
        MetaClass metaClass = metainfoService.getMetaClass(object);
        Collection<Attribute> attributes = metaClass.getAttributes();
        checkRequired(object, attributes, skipRequired, showObjectTitle);
        checkUnique(object, getClassTitle(metaClass), skipUnique, attributes);
    }

    /**
     * Проверяет допустимые типы атрибута
     *
     * @param object объект для проверки настройки атрибута
     * @param codes коды всех или измененных атрибутов в зависимости контекста операции
     * @param changeLog изменения
     */
    public <T extends IUUIDIdentifiable & IHasMetaInfo> void checkAttrsPermittedTypesRestriction(T object,
        Set<String> codes, IChangeLog changeLog) throws OperationException
    {
        MetaClass metaClass = metainfoService.getMetaClass(object);
        // The intersection drops codes the metaclass does not have, so each remaining code
        // resolves to an attribute.
        codes = Sets.intersection(codes, Sets.newHashSet(metaClass.getAttributeCodes()));
        for (String code : codes)
        {
            Attribute attribute = metaClass.getAttribute(code);
            // Only object-reference attribute types can have permitted types.
            if (!ru.weldalix.metainfo.shared.Constants.OBJECT_ATTR_TYPES
                .contains(attribute.getType().getCode()))
            {
                continue;
            }
            // A fast selection tree edit presentation pointing at a class with a parent relation
            // is skipped.
            if ("fastSelectionTree".equals(attribute.getEditPresentation().getCode())
                && metainfoService.getMetaClass(
                    ((ObjectAttributeType)attribute.getType().cast()).getRelatedMetaClass()).isHasParentRelation())
            {
                continue;
            }
            checkPermittedTypesRestriction(object, code, changeLog);
        }
    }

    public <T extends IUUIDIdentifiable & IHasMetaInfo> void checkPermittedTypesRestriction(T object, String attrCode,
        IChangeLog changeLog)
    {
        // The attribute is looked up again by code, so this method also works when called on its
        // own.
        Attribute attribute = metainfoService.getMetaClass(object).getAttribute(attrCode);
        AttributeType type = attribute.getType();
        if (!ru.weldalix.metainfo.shared.Constants.WITH_PERMITTED_TYPES_ATTR_TYPES.contains(type.getCode()))
        {
            return;
        }
        Set<ClassFqn> pTypes = type.getPermittedTypes();
        if (PermittedTypeUtils.isPermittedTypesIsClass(pTypes))
        {
            // это означает что разрешены все типы. но все равно нужен предыдущий вызов,
            // чтоб убедиться что тип атрибута ObjectAttributeType
            return;
        }
        // Only newly added values are checked, so references present before the change stay even
        // if their type is no longer permitted.
        Set<IHasMetaInfo> newValues = getNewValues(object, attribute, changeLog);
        Collection<String> titles = PermittedTypeUtils.getNotPermittedTitles(newValues, pTypes);
        if (!titles.isEmpty())
        {
            String msg = checkPermittedTypesErrorMessage(attribute, titles);
            // The second argument marks the error as one for the user, as in the other
            // OperationExceptions built from messages here.
            throw new OperationException(msg, true);
        }
    }

    /**
     * Attribute codes limited to the column length rather than the general maximum in
     * validateByAttributeType.
     */
    private final List<String> attrString = Arrays.asList("to", "cc");

    /**
     * Проверяет, что объект child имеет параметр parent и этот параметр указывает на родителя, указанного в parent и
     * принадлежащего типу, указанного для parent
     */
    public <P extends IUUIDIdentifiable & IHasMetaInfo, C extends IChild<P> &
        IHasMetaInfo> void checkParentRelation(@Nullable P parent, @Nonnull C child) throws OperationException
    {
        // A missing "parent" attribute is a caller error, raised as IllegalArgumentException
        // rather than a user message.
        MetaClass metaclass = metainfoService.getMetaClass(child);
        Attribute attr = metaclass.getAttribute("parent");
        if (attr == null)
        {
            throw new IllegalArgumentException("Specified child object has no parent attribute");
        }
        // A null parent passes unless the parent attribute is required.
        if (parent == null)
        {
            if (attr.isRequired())
            {
                throw new OperationException(messages.getMessage(
                    "OperationValidator.checkParentRelation.error.parentNotNull",
                    getClassTitle(metaclass),
                    getTitle(child)), true);
            }
        }
        else
        {
            ClassFqn parentFqn = metainfoService.getClassFqn(parent);
            // The metainfo relations between the child's metaclass and the parent's class must
            // include a parent relation.
            boolean noParent = !CollectionUtils.contains(metainfoService.queryRelations(metaclass.getFqn(),
                parentFqn), RelationFilters.isParent());
            if (noParent)
            {
                throw new OperationException(messages.getMessage(
                    "OperationValidator.checkParentRelation.error.parentNotAllowed",
                    getClassTitle(metaclass),
                    getTitle(child),
                    getClassTitle(parent),
                    getTitle(parent)), true);
            }
        }
    }

    /**
     * Проверяет, что объект parent не принадлежит объекту child или одному из его родителей
     */
    public <P extends IUUIDIdentifiable, C extends IChild<P>> void checkParentIsNotDescendant(@Nullable P parent,
        @Nonnull C child) throws OperationException
    {
        // A parent that is not IChild, null included, cannot lie below the child, so the check is
        // skipped.
        if (parent instanceof IChild)
        {
            if (TreeUtils.isDescendant(child, (IChild)parent))
            {
                throw new OperationException(messages.getMessage(
                    "OperationValidator.checkParentIsNotDescendant.error",
                    getClassTitle(child),
                    getTitle(child),
                    getClassTitle(parent),
                    getTitle(parent)), true);
            }
        }
    }

    /**
     * Проверяет, что если parent в был удален, то child тоже удален
     */
    public <P extends IUUIDIdentifiable, C extends IChild<P>> void checkParentIsNotRemoved(@Nullable P parent,
        @Nonnull C child, IChangeLog changeLog) throws OperationException
    {
        // Objects that are not ICoreRemovable count as not removed on either side.
        boolean parentIsRemoved = parent instanceof ICoreRemovable && ((ICoreRemovable)parent).isRemoved();
        boolean childIsRemoved = child instanceof ICoreRemovable && ((ICoreRemovable)child).isRemoved();
        if (parentIsRemoved && !childIsRemoved)
        {
            String message;
            // When the change touches the removed flag of a catalog item under a removed parent,
            // the message speaks of unarchiving, with separate text for folders and items.
            if (changeLog.getChangedIds().contains("removed")
                && child instanceof CatalogItem)
            {
                message = child instanceof FolderCatalogItem
                    ? messages.getMessage("OperationValidator.checkParentIsNotRemoved.folderUnArchiveError",
                    getTitle(child))
                    : messages.getMessage("OperationValidator.checkParentIsNotRemoved.unArchiveError",
                    getTitle(child),
                    getClassTitle(child));
            }
            else
            {
                // Any other case names the child, its class, the parent's class and the parent.
                message = messages.getMessage("OperationValidator.checkParentIsNotRemoved.error",
                    getTitle(child),
                    getClassTitle(child),
                    getClassTitle(parent),
                    getTitle(parent));
            }
            throw new OperationException(message, true);
        }
    }

    /**
     * Проверяет, что родитель не указывает сам на себя
     */
    public <P extends IUUIDIdentifiable & IHasMetaInfo, C extends IChild<P> & IHasMetaInfo> void checkParent(
        @Nullable P parent, @Nonnull C child) throws OperationException
    {
        // equals gives false for a null parent, so a null parent goes on to checkParentRelation,
        // where it is judged by the required flag.
        if (child.equals(parent))
        {
            String message = messages.getMessage("OperationValidator.checkParent.error.parentIsAChild",
                getTitle(child), getClassTitle(child));
            throw new OperationException(message, true);
        }
        checkParentRelation(parent, child);
        checkParentIsNotDescendant(parent, child);
    }

    /**
     * Проверит на запрет изменений, вызванных массовой проблемой
     *
     * @param object объект
     * @param opCtx контекст операции
     */
    public <T extends IUUIDIdentifiable & IHasMetaInfo> void checkMassProblemRestriction(T object,
        IHasObjectBOContext<T> opCtx)
    {
        // The mass problem flag decides which link is read: slaves for a master, master for a
        // slave.
        boolean massProblem = Boolean.TRUE.equals(accessorHelper.getAttributeValueWithoutPermission(object,
            "massProblem"));
        String attr = massProblem ? "massProblemSlaves" : "masterMassProblem";
        // Restrictions apply only when that link is non-empty, meaning the object is tied to a
        // mass problem.
        if (!ObjectUtils.isEmpty(
            (Object)accessorHelper.getAttributeValueWithoutPermission(object, attr, Integer.valueOf(1))))
        {
            Set<String> changedAttrs = opCtx.getChangeLog().getChangedIds();
            // Service changes are checked before state changes, so when both changed the service
            // message is the one thrown.
            if (changedAttrs.contains("service"))
            {
                String message = messages.getMessage(
                    massProblem
                        ? "OperationValidator.changeServiceMasterMassProblemRestriction"
                        : "OperationValidator.changeServiceSlaveMassProblemRestriction",
                    operationHelper.getFullObjTitle(object));
                throw new OperationException(message, true);
            }
            if (changedAttrs.contains("state"))
            {
                String message = messages.getMessage(
                    massProblem
                        ? "OperationValidator.changeTypeMasterMassProblemRestriction"
                        : "OperationValidator.changeTypeSlaveMassProblemRestriction",
                    operationHelper.getFullObjTitle(object));
                throw new OperationException(message, true);
            }
        }
    }

    /*
     * Проверит, что в текущем статусе объекта разрешено редактирование комментария; иначе выбрасывает исключение
     * с сообщением по коду error
     */
    public void checkStatePermissions(String parentUuid, String error)
    {
        // The loaded object is cast to IHasMetaInfo before the main overload runs.
        final IUUIDIdentifiable parent = loaderService.get(parentUuid);
        checkStatePermissions((IHasMetaInfo)parent, error);
    }

    public void checkStatePermissions(IHasMetaInfo parent, String error)
    {
        // Objects whose metaclass has no state attribute are not restricted.
        MetaClass mc = metainfoService.getMetaClass(parent.getMetaClass());

        // Проверяем только объекты, у которых есть статус
        if (mc.hasAttribute("state"))
        {
            // The state code stored on the object selects the workflow state whose comment setting
            // is read.
            State state = mc.getWorkflow().getState(((HasState)parent).getState());
            StateSetting setting = state.getStateSetting("@comment");

            // A missing "@comment" setting allows editing; only an explicit setting with editing
            // off throws, using the caller's message code and the state title.
            if (null != setting)
            {
                if (!setting.isCanEdit())
                {
                    throw new OperationException(messages.getMessage(error, state.getTitle()));
                }
            }
        }
    }
}
