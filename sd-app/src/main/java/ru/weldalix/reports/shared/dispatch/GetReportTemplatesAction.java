package ru.weldalix.reports.shared.dispatch;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Получение коллекции шаблонов отчетов для менеджера отчетов.
 * 
 */
public class GetReportTemplatesAction implements Action<SimpleResult<Collection<ReportTemplate>>>
{
    /**
     * Коды шаблнов для получения. При получении шаблона по коду всегда обновляем его из файла.
     * Если {@code null}, получаем все доступные шаблоны.
     */
    @CheckForNull
    ArrayList<String> codes;

    /**
     * Для получения параметров по-умолчанию.
     * 
     * @param codes коды шаблнов для получения. При получении шаблона по коду всегда обновляем его из файла.
     *            Если {@code null}, получаем все доступные шаблоны.
     */
    public GetReportTemplatesAction(@Nullable Iterable<String> codes)
    {
        // Null input must stay null here, since a null list means all templates are requested.
        this.codes = CollectionUtils.asArrayList(codes);
    }

    /**
     * Needed only by serialization; it leaves the codes null, meaning all templates.
     */
    @SuppressWarnings("unused")
    protected GetReportTemplatesAction()
    {
        // Для сериализации.
    }

    @CheckForNull
    public ArrayList<String> getCodes()
    {
        return this.codes;
    }
}
