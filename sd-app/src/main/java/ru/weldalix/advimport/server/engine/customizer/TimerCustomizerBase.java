/*
 * Shared base for import customizers that set timer attributes on objects the import has created
 * or updated. Its before-hooks and afterImport do nothing, so subclasses only supply afterProcess,
 * init and validate. The helpers parse a numeric column of the current item, check that the
 * object's metaclass declares an attribute, fetch the timer held in that attribute through its
 * accessor, and check during validation that a configured column exists.
 */
package ru.weldalix.advimport.server.engine.customizer;

import javax.inject.Inject;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.customizers.CustomizerConfig;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.common.AccessorWithRawValue;
import ru.weldalix.core.server.timer.AbstractTimer;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Базовый класс для классов, устанавливающих таймеры на созданные и обновлённые объекты
 *
 * @param <T> конфигурация
 * @param <C> тип таймера
 */
public abstract class TimerCustomizerBase<T extends CustomizerConfig, C extends AbstractTimer>
        implements Customizer<T>
{
    /**
     * Gives the accessor for a timer attribute; getTimer casts it to AccessorWithRawValue, so
     * timer attributes must use such an accessor.
     */
    @Inject
    protected AccessorHelper accessorHelper;

    @Inject
    protected MetainfoService metainfoService;

    /**
     * Ничего не делает
     *
     * @see ru.weldalix.advimport.server.engine.customizer.Customizer#afterImport()
     */
    @Override
    public void afterImport()
    {
    }

    /**
     * Ничего не делает
     *
     * @see ru.weldalix.advimport.server.engine.customizer.Customizer#beforeProcess(ru.weldalix.advimport.server.engine.Item,
     *      ru.weldalix.common.shared.utils.IProperties)
     */
    @Override
    public void beforeProcess(Item item, IProperties processProperties)
    {
    }

    /**
     * Ничего не делает
     *
     * @see ru.weldalix.advimport.server.engine.customizer.Customizer#beforeProcessItem(ru.weldalix.advimport.server.engine.Item)
     */
    @Override
    public void beforeProcessItem(Item item)
    {
    }

    /**
     * Reads an item column as a whole number. Null or blank text (after trimming) gives null,
     * meaning no value, and text that Long.parseLong rejects raises AdvImportException. Negative
     * values are clamped to zero, so "-5" gives 0 and "120" gives 120. The property is cast to
     * String, so the column must hold text.
     */
    protected Long getLongValue(Item item, String columnCode)
    {
        String columnValue = (String)item.getProperties().getProperty(columnCode);

        if (StringUtilities.isEmptyTrim(columnValue))
        {
            return null;
        }

        long value = 0L;
        try
        {
            value = Long.parseLong(columnValue);
        }
        catch (NumberFormatException e)
        {
            throw new AdvImportException("Can't convert value " + columnValue + "to long");
        }
        if (value < 0)
        {
            return 0L;
        }

        return value;
    }

    /**
     * Возвращает таймер по заданному атрибуту заданного объекта
     */
    @SuppressWarnings("unchecked")
    protected C getTimer(IUUIDIdentifiable obj, Attribute attr)
    {
        AccessorWithRawValue accessor = (AccessorWithRawValue)accessorHelper.getAccessor(attr);
        // The cast to C is unchecked, so the attribute must really hold the subclass's timer type.
        return (C)accessor.getRawValue(obj, attr);
    }

    /**
     * Возвращает таймер по коду атрибута заданного объекта
     */
    protected C getTimer(IUUIDIdentifiable obj, String attrCode)
    {
        Attribute attribute = metainfoService.getMetaClass(obj).getAttribute(attrCode);
        C timer = getTimer(obj, attribute);
        // A null timer is not tolerated here; callers that must skip absent attributes check
        // hasTimerAttr first.
        if (timer == null)
        {
            throw new AdvImportException("Attribute " + attrCode + "== null .Timer created after object");
        }
        return timer;
    }

    /**
     * Возвращает признак наличия таймера у заданного объекта
     */
    protected boolean hasTimerAttr(IUUIDIdentifiable obj, String attrCode)
    {
        // Checks only that the metaclass declares the attribute code, not its type or its value.
        return metainfoService.getMetaClass(obj).hasAttribute(attrCode);
    }

    protected void validateColumn(ValidationContext vctx, String msgCode, String column)
    {
        // By operator precedence, the error is added when the column is null, or when it lacks the
        // marker text and the validation context knows no column of that name. A column containing
        // the marker is accepted without any lookup.
        if (null == column || !column.contains("---#GUI_VALUE#--") && null == vctx.getColumn(column))
        {
            vctx.addError(msgCode, vctx.getClassName(), column);
        }
    }
}
