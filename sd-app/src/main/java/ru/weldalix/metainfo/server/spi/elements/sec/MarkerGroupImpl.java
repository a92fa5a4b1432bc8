/*
 * Mutable grouping for markers holding a code, a sort order and localized titles kept in a
 * MapProperties keyed by language. immutableCopy yields an ImmutableMarkerGroup with the same
 * values; it writes order and titles fields directly because the copy's setters throw.
 */
package ru.weldalix.metainfo.server.spi.elements.sec;

import javax.annotation.concurrent.NotThreadSafe;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.shared.HasLocalizedTitleAsPropterties;
import ru.weldalix.metainfo.server.spi.elements.ElementHelper;
import ru.weldalix.metainfo.shared.elements.sec.MarkerGroup;

/**
 * Имплементация группировки для маркеров
 */
@NotThreadSafe
public class MarkerGroupImpl implements MarkerGroup, HasLocalizedTitleAsPropterties
{
    private static final long serialVersionUID = 0L;

    private String code;

    /**
     * Default sort position, kept until setOrder is called.
     */
    protected int order = 1000;

    protected IProperties titles = new MapProperties();

    /**
     * Создаёт группировку
     *
     * @param code код группировки
     */
    public MarkerGroupImpl(String code)
    {
        this.code = code;
    }

    public void addTitle(String lang, String title)
    {
        titles.setProperty(lang, title);
    }

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public int getOrder()
    {
        return order;
    }

    public String getTitle()
    {
        return ElementHelper.getLocalizedValue(getTitleAsProperties());
    }

    public String getTitle(String lang)
    {
        return ElementHelper.getLocalizedValue(getTitleAsProperties(), lang);
    }

    public IProperties getTitleAsProperties()
    {
        return titles;
    }

    public MarkerGroupImpl immutableCopy()
    {
        ImmutableMarkerGroup markerGroupImpl = new ImmutableMarkerGroup(code);
        markerGroupImpl.order = order;
        // The copy receives this very titles object, not a new one, so titles later added here
        // through addTitle also show in the copy; only the copy's getter wraps them as
        // unmodifiable.
        markerGroupImpl.titles = titles;
        return markerGroupImpl;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }
}
