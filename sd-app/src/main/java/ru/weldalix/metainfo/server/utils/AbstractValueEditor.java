package ru.weldalix.metainfo.server.utils;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Абстрактная реализация редактора значений.
 */
public abstract class AbstractValueEditor implements ValueEditor
{
    @Inject
    protected AttributeHelper attrHelper;

    @Inject
    protected AccessorHelper accessorHelper;

    @Inject
    MessageFacade localeMessager;

    protected static final Logger LOG = LoggerFactory.getLogger(AbstractValueEditor.class);

    @Override
    public void edit(IUUIDIdentifiable initialObject, List<IUUIDIdentifiable> targetObjects, ValidationContext context)
    {
        // The success message is logged only when customEdit returns normally.
        customEdit(initialObject, targetObjects, context);
        if (LOG.isDebugEnabled())
        {
            LOG.debug(localeMessager.getMessage("AbstractValueEditor.success"));
        }
    }

    @Override
    public void validate(ValidationContext ctx)
    {
        boolean debugEnabled = LOG.isDebugEnabled();

        if (debugEnabled)
        {
            LOG.debug(localeMessager.getMessage("AbstractCopyValidator.start"));
        }

        checkAttrsForCopy(ctx);

        if (debugEnabled)
        {
            LOG.debug(localeMessager.getMessage("AbstractCopyValidator.finish"));
        }
    }

    /**
     * The target attribute is checked once before the loop. Each initial attribute must then
     * exist, pass the type check, and pass the link or catalog check. The first failure stops the
     * whole check.
     */
    protected void checkAttrsForCopy(ValidationContext ctx)
    {
        attrHelper.checkAttrExisting(ctx.getTargetMetaClass(), ctx.getTargetAttr());
        validateTargetType(ctx);
        for (String attribute : ctx.getInitialAttrs())
        {
            attrHelper.checkAttrExisting(ctx.getInitialMetaClass(), attribute);
            validateInitialType(ctx, attribute);
            checkAttrTypes(ctx, attribute);
        }
    }

    protected abstract void customEdit(IUUIDIdentifiable initialObject, List<IUUIDIdentifiable> targetObjects,
            ValidationContext context);

    /**
     * Редактирует объекты
     *
     * @param targetObjects объекты для редактирования
     * @param properties свойства изменения
     */
    protected void editObjects(List<IUUIDIdentifiable> targetObjects, Map<String, Object> properties)
    {
        // Each object is edited separately with the same property map, and an empty list changes
        // nothing.
        for (IUUIDIdentifiable object : targetObjects)
        {
            attrHelper.edit(object, properties);
        }
    }

    /**
     * Валидирует тип первоначального атрибута
     *
     * @param ctx контекст валидации
     * @param attribute исходный атрибут
     */
    abstract void validateInitialType(ValidationContext ctx, String attribute);

    /**
     * Валидирует тип целевого атрибута
     *
     * @param ctx контекст валидации
     */
    abstract void validateTargetType(ValidationContext ctx);

    /**
     * Проверяет указанный первоначальный атрибут, в случае, если его тип CatalogItem
     *
     * @param ctx контекст валидации
     * @param checkingAttr первоначальный атрибут
     */
    private void checkAttrsIfCatalogItem(ValidationContext ctx, String checkingAttr)
    {
        attrHelper.checkAttrsIfCatalogItem(ctx.getTargetMetaClass(), ctx.getTargetAttr(), ctx.getInitialMetaClass(),
            checkingAttr);
    }

    /**
     * Проверяет указанный первоначальный атрибут, в случае, если его тип Links
     *
     * @param ctx контекст валидации
     * @param checkingAttr первоначальный атрибут
     */
    private void checkAttrsIfLinks(ValidationContext ctx, String checkingAttr)
    {
        attrHelper.checkAttrsIfLinks(ctx.getTargetMetaClass(), ctx.getTargetAttr(), ctx.getInitialMetaClass(),
            checkingAttr);
    }

    /**
     * Проверяет указанный первоначальный атрибут по его типу
     *
     * @param ctx контекст валидации
     * @param checkingAttr первоначальный атрибут
     */
    private void checkAttrTypes(ValidationContext ctx, String checkingAttr)
    {
        // This relies on the attribute having already been confirmed to exist by checkAttrExisting
        // in checkAttrsForCopy.
        String checkingType = ctx.getInitialMetaClass().getAttribute(checkingAttr).getType().getCode();
        // The link check comes first, so a type code listed in both sets gets only the link check.
        // Types in neither set get no extra check.
        if (AttributeHelper.LINKS_TYPES.contains(checkingType))
        {
            checkAttrsIfLinks(ctx, checkingAttr);
            return;
        }

        if (AttributeHelper.CATALOG_TYPES.contains(checkingType))
        {
            checkAttrsIfCatalogItem(ctx, checkingAttr);
            return;
        }
    }
}
