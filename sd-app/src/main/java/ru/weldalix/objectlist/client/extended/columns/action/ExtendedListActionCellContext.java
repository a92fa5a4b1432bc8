package ru.weldalix.objectlist.client.extended.columns.action;

import com.google.common.base.Predicate;
import com.google.gwt.safehtml.shared.SafeUri;

import javax.annotation.Nullable;

/**
 * Описание колонки действия расширенного списка: иконки, название, код действия и колонки,
 * идентификатор для отладки и условие доступности действия.
 */
public class ExtendedListActionCellContext
{
    private final SafeUri icon;
    private final SafeUri iconHover;
    private final SafeUri iconDisabled;
    private final String title;
    private final String action;
    private final String code;
    private final String debugId;
    /**
     * All fields are final and set only in the constructor. The predicate is stored as given.
     */
    private final Predicate<String> enabledPredicate;

    /**
     * @param icon - иконка действия
     * @param iconHover - иконка действия при наведении
     * @param iconDisabled - иконка недоступного действия
     * @param title - название действия
     * @param action - код действия
     * @param code - код колонки
     * @param debugId - идентификатор для отладки
     * @param enabledPredicate - условие доступности действия по uuid объекта (null - доступно всегда)
     */
    public ExtendedListActionCellContext(@Nullable SafeUri icon, @Nullable SafeUri iconHover,
            @Nullable SafeUri iconDisabled, String title, String action, String code, String debugId,
            @Nullable Predicate<String> enabledPredicate)
    {
        this.icon = icon;
        this.iconHover = iconHover;
        this.iconDisabled = iconDisabled;
        this.title = title;
        this.action = action;
        this.code = code;
        this.debugId = debugId;
        this.enabledPredicate = enabledPredicate;
    }

    public String getAction()
    {
        return action;
    }

    public String getCode()
    {
        return code;
    }

    public String getDebugId()
    {
        return debugId;
    }

    @Nullable
    public Predicate<String> getEnabledPredicate()
    {
        return enabledPredicate;
    }

    @Nullable
    public SafeUri getIcon()
    {
        return icon;
    }

    /**
     * When this is null, the action column renders an empty cell for rows where the action is
     * unavailable.
     */
    @Nullable
    public SafeUri getIconDisabled()
    {
        return iconDisabled;
    }

    @Nullable
    public SafeUri getIconHover()
    {
        return iconHover;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Доступно ли действие для объекта с указанным uuid
     */
    public boolean isEnabled(@Nullable String uuid)
    {
        // A null predicate allows the action for every object. Otherwise the predicate alone
        // decides, and it may be given a null uuid.
        return enabledPredicate == null || enabledPredicate.apply(uuid);
    }
}
