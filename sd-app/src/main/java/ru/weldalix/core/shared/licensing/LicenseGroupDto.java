package ru.weldalix.core.shared.licensing;

import com.google.common.base.Predicate;
import com.google.gwt.user.client.rpc.IsSerializable;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;

/**
 * Класс лицензионной группы
 */
public class LicenseGroupDto implements ITitled, HasCode, IsSerializable
{
    /** Фильтр доступных групп */
    public static final Predicate<LicenseGroupDto> AVAILABLE_FILTER = new Predicate<LicenseGroupDto>()
    {
        // Both filters treat a null element as not matching, so filtering a list that holds nulls
        // drops them instead of failing.
        @Override
        public boolean apply(@Nullable final LicenseGroupDto input)
        {
            return null != input && input.isAvailable();
        }
    };

    /** Фильтр ограниченных групп */
    public static final Predicate<LicenseGroupDto> LIMITED_FILTER = new Predicate<LicenseGroupDto>()
    {
        @Override
        public boolean apply(@Nullable final LicenseGroupDto input)
        {
            return null != input && input.isLimited();
        }
    };

    /**
     * Fields are not final because GWT RPC writes them after the protected no-argument constructor
     * runs.
     */
    private String code;
    private String title;

    private boolean available;
    private boolean limited;

    /**
     * @param code код группы
     * @param title наименование группы
     * @param available true если группа доступна
     * @param limited true если группа ограниченна
     */
    public LicenseGroupDto(final String code, final String title, final boolean available, final boolean limited)
    {
        super();
        this.code = code;
        this.title = title;
        this.available = available;
        this.limited = limited;
    }

    /** ctor */
    @SuppressWarnings ("unused")
    protected LicenseGroupDto()
    {
        super();
    }

    /** @see ru.weldalix.core.shared.HasCode#getCode() */
    @Override
    public String getCode()
    {
        return code;
    }

    /** @see ru.weldalix.core.shared.ITitled#getTitle() */
    @Override
    public String getTitle()
    {
        return title;
    }

    /** @return true если группа доступна */
    public boolean isAvailable()
    {
        return available;
    }

    /** @return true если группа ограниченна */
    public boolean isLimited()
    {
        return limited;
    }

    /** @see java.lang.Object#toString() */
    @Override
    public String toString()
    {
        // A null title or code prints as the text "null", for example "null [g1]".
        return getTitle() + " [" + getCode() + "]";
    }
}
