package ru.weldalix.core.shared.common;

import com.google.common.base.Function;
import com.google.gwt.safehtml.shared.SafeHtml;

import java.util.Collection;
import java.util.Date;

import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IDateTimeInterval;
import ru.weldalix.common.shared.utils.IHyperlink;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Форматирование значений для отображения пользователю (общее для клиента и сервера)
 */
public interface Formatters
{
    /**
     * @return адрес для скачивания файла
     */
    String downloadUrl(String fileUUID);

    /**
     * @return описание объектов схемы эскалации: класс и, если заданы, типы
     */
    String escalationObjects(EscalationScheme scheme);

    /**
     * @return текст с экранированными html-символами
     */
    SafeHtml escapeHtmlSymbols(String text);

    /**
     * @return название объекта (или UUID, если названия нет)
     */
    String format(@Nullable IUUIDIdentifiable value);

    /**
     * @return дата в формате даты
     */
    String formatDate(Date time);

    /**
     * @return дата в формате даты и времени
     */
    String formatDateTime(@Nullable Date time);

    /**
     * @return дата по заданному шаблону в заданном часовом поясе
     */
    String formatDateTime(Date time, @Nullable String timeZone, String pattern);

    /**
     * @return временной интервал в виде строки
     */
    String formatDateTimeInterval(IDateTimeInterval dateTimeInterval);

    /**
     * @return дата в формате даты и времени с секундами
     */
    String formatDateTimeWithSeconds(Date time);

    /**
     * @return текст гиперссылки
     */
    String formatHyperlink(IHyperlink hyperlink);

    /**
     * @return гиперссылка в виде html
     */
    SafeHtml formatHyperlinkAsHtml(IHyperlink hyperlink);

    /**
     * @return локализованные названия через запятую, не более max, с многоточием, если есть еще
     */
    String formatLocalizedWithEllipsis(Iterable<? extends IHasI18nTitle> value, int max,
            Function<IHasI18nTitle, String> i18nTitleExtractor);

    /**
     * @return промежуток времени (в миллисекундах) в виде времени
     */
    SafeHtml formatLongToTime(Long value, boolean roundUp);

    /**
     * @return текст с форматированием (html) для отображения
     */
    String formatRichText(String html);

    /**
     * @return текст в виде html: html-символы экранированы, переводы строк сохранены
     */
    String formatText(String text);

    /**
     * @return статус счетчика времени в виде html
     */
    SafeHtml formatTimerStatus(Status status);

    /**
     * @return значение неизвестного типа в виде строки
     */
    String formatUnknown(Object obj);

    /**
     * @return значения (для объектов с названием - названия) через запятую, не более max, с многоточием, если есть
     *         еще
     */
    String formatWithEllipsis(Iterable<?> value, int max);

    /**
     * @return адрес карточки объекта
     */
    String getUrlByUuid(String uuid);

    /**
     * @return ссылки на объекты
     */
    <T extends IUUIDIdentifiable & ITitled> SafeHtml linksToEntities(Collection<T> objList);

    /**
     * @return ссылка на объект
     */
    <T extends IUUIDIdentifiable & ITitled> SafeHtml linkToEntity(T obj);

    /**
     * @return ссылка на объект с заданным идентификатором элемента
     */
    <T extends IUUIDIdentifiable & ITitled> SafeHtml linkToEntity(T obj, String id);

    /**
     * @return ссылка на объекты схемы эскалации
     */
    SafeHtml linkToEscalationObjects(EscalationScheme scheme);

    /**
     * @return ссылка на метакласс
     */
    SafeHtml linkToMetaClass(ClassFqn fqn, String title);

    /**
     * @return ссылка на метакласс
     */
    SafeHtml linkToMetaClass(MetaClassLite metaClass);

    /**
     * @return ссылки на метаклассы
     */
    SafeHtml linkToMetaClasses(Collection<MetaClassLite> metaClassList);

    /**
     * @return нормализованный html
     */
    SafeHtml normalize(SafeHtml html);

    /**
     * @return нормализованный html
     */
    String normalize(String html);

    /**
     * @return логическое значение в виде "1"/"0"
     */
    String oneZeroFormatter(Object obj);

    /**
     * @return дата, разобранная из строки в формате даты
     */
    Date strToDate(String time);

    /**
     * @return дата, разобранная из строки в формате даты и времени
     */
    Date strToDateTime(String time);

    /**
     * @return дата, разобранная из строки в формате даты и времени с секундами
     */
    Date strToDateTimeSeconds(String time);

    /**
     * @return названия объектов через запятую
     */
    <T extends ITitled> String title(Collection<T> objs);

    /**
     * @return название объекта
     */
    String title(ITitled obj);

    /**
     * @return объекты таблицы соответствий в виде строки
     */
    String valueMapObjects(DtObject valueMapCatalogItem);

    /**
     * @return логическое значение в виде "да"/"нет"
     */
    String yesNoFormatter(Object obj);
}
