package ru.weldalix.core.client.widgets.select2.single;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.HasDtObject;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.alloption.AllOptionController;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Обертка над {@link SingleSelectList}. Расширена методом {@link #setHasAllOption(boolean)}
 *
 * @todo переделать в DtoObjectSelectList<T extends DtObject>, заменив в нем {@link #getItemLevel(DtObject)}
 * на интерфейс для получения уровня
 */
public class DtObjectSelectList extends SingleSelectList<DtObject, HasSearch> implements HasDtObject
{
    @Inject
    protected AllOptionController allOption;

    /**
     * Признак добавления элементов с отступами по уровню.
     */
    private transient boolean withIndent = false;

    @Override
    public DtObjectSelectList bind()
    {
        super.bind();
        return this;
    }

    @Override
    public DtObjectSelectList setHasEmptyOption(boolean hasEmptyOption)
    {
        super.setHasEmptyOption(hasEmptyOption);
        return this;
    }

    /**
     * The indent level is 0 unless called from addItemsWithIndent.
     */
    @Override
    public void addItem(DtObject item, boolean selectable)
    {
        addItem(item, selectable, getItemLevel(item));
    }

    /**
     * Добавление в выпадающий список с отступами по уровню.
     *
     * @param items список элементов
     * @param hasNotSelectable необходимо ли ислючить папки и для папки, получать двойной треугольник вправо
     */
    public void addItemsWithIndent(List<DtObject> items, boolean hasNotSelectable)
    {
        // The flag is read by getItemLevel during addItem; finally resets it even if adding
        // throws.
        withIndent = true;
        try
        {
            for (DtObject dto : items)
            {
                // A null entry, or any entry when hasNotSelectable is false, is selectable;
                // otherwise folders and entries with "__option__disabled__" set to TRUE are not.
                boolean selectable =
                        !hasNotSelectable || null == dto
                                          || (!Boolean.TRUE.equals(dto.getProperty("folder")) && !Boolean.TRUE.equals(dto
                                                  .getProperty("__option__disabled__")));
                addItem(dto, selectable);
            }
        }
        finally
        {
            withIndent = false;
        }
    }

    /**
     * Добавляет опцию "любое значение" вместо обычного значения
     *
     * @param hasAnyOption
     *            нужно ли выбрать "любое" значение вместо обычного
     */
    public void setHasAllOption(boolean hasAnyOption)
    {
        // Passing false never removes an already added option.
        if (hasAnyOption)
        {
            addExtraOption(allOption);
        }
    }

    @Override
    protected String extractCode(DtObject dto)
    {
        // With the empty option present, null maps to its code "emptySelectionItem"; otherwise
        // null maps to "".
        if (extraOptions.contains(emptyOption))
        {
            return null == dto ? "emptySelectionItem" : dto.getUUID();
        }
        return null == dto ? "" : dto.getUUID();
    }

    private Integer getItemLevel(DtObject dto)
    {
        // The level comes from "treeLevel" only while withIndent is set; e.g. treeLevel 2 gives 2,
        // a missing property gives 0.
        return withIndent && null != dto && null != (Integer)dto.getProperty("treeLevel")
                ? (Integer)dto.getProperty("treeLevel")
                : 0;
    }
}
