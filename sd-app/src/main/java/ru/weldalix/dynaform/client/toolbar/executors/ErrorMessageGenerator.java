package ru.weldalix.dynaform.client.toolbar.executors;

import com.google.common.base.Function;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;

@Singleton
public class ErrorMessageGenerator
{
    @Inject
    Dialogs dialogs;

    /**
     * Конкатенирует переданные {@code errorMessages}, создавая печатный список объектов, вызвавших предупреждение
     * или ошибку
     * @param objects       объекты
     * @param errorMessages сообщения
     * @param isQuotedTitles заключать ли в кавычки titles объектов
     * @return сообщение
     */
    public String buildErrorMessage(Set<DtObject> objects, Map<String, String> errorMessages, boolean isQuotedTitles)
    {
        return buildErrorMessage("", objects, errorMessages, isQuotedTitles);
    }

    /**
     * Конкатенирует переданные {@code errorMessages}, создавая печатный список объектов, вызвавших предупреждение
     * или ошибку.
     * @param  head используется как часть сообщения, предшествующая перечню всех комбинаций "Список объектов: МессагеОшибки",
     * которые добавляются к выходному сообщению
     * @param  objs набор объектов, для которых вызываются action-ы
     * @param  errorMessages коллекция сообщений, ключом является uuid объекта, значением - соответствующий ему текст
     * ошибки или предупреждение
     * @param  isQuotedTitles заключать ли в кавычки titles объектов
     * @return сообщение {@code head: <перечень пар "список объектов: МессагеОшибки", сгруппированных по сообщениям>}
     */
    public String buildErrorMessage(String head, Iterable<DtObject> objs, Map<String, String> errorMessages,
        boolean isQuotedTitles)
    {
        if (errorMessages.isEmpty())
        {
            // Empty input gives null, not an empty string; callers must check.
            return null;
        }
        // Indexing by UUID fails if two objects share one UUID.
        Map<String, DtObject> objects = Maps.uniqueIndex(objs, (Function)CommonUtils.UUIDExtractor.INSTANCE);
        Multimap<String, DtObject> byError = ArrayListMultimap.create();
        for (Map.Entry<String, String> e : errorMessages.entrySet())
        {
            // Objects with the same message are grouped. A UUID absent from objs maps to null and
            // is added as such.
            byError.put(e.getValue(), objects.get(e.getKey()));
        }
        StringBuilder sb = new StringBuilder();
        // Empty head adds no leading line break.
        if (!head.isEmpty())
        {
            sb.append(head).append('\n');
        }
        // Each line reads "titles: message", e.g. two objects A and B with message M give "A, B:
        // M" when join uses a comma; order of groups follows the multimap keys.
        for (Map.Entry<String, Collection<DtObject>> e : byError.asMap().entrySet())
        {
            if(isQuotedTitles)
            {
                sb.append(StringUtilities.joinDoubleQuoted(CommonUtils.extactTitles(e.getValue())));
            }
            else
            {
                sb.append(StringUtilities.join(CommonUtils.extactTitles(e.getValue())));
            }
            sb.append(": ").append(e.getKey()).append('\n');
        }
        return sb.toString();
    }

    public String buildErrorMessage(String head, Set<DtObject> objects, Map<String, String> errorMessages)
    {
        return buildErrorMessage(head, objects, errorMessages, false);
    }

    /**
     * Показывает сообщения в хедере страницы
     * @param uuids         набор uuid обработанных объектов
     * @param errorMessages сообщения о результате выполнения операции с ними
     * @param context       контекст, связанный со страницей
     */
    public void showError(Collection<String> uuids, Map<String, String> errorMessages, Context context)
    {
        ErrorAndAttentionMessageHandler errorAndAttentionMsgHandler = context.getErrorAndAttentionMsgHandler();
        // Nothing is shown when there are no messages or the page has no message handler.
        if (!errorMessages.isEmpty() && null != errorAndAttentionMsgHandler)
        {
            errorAndAttentionMsgHandler.addErrorMessage(getErrorString(uuids, errorMessages));
        }
    }

    /**
     * Отображает переданное сообщение об ошибке в хедере страницы.
     * @param error сообщение об ошибке
     * @param context контекст, связанный со страницей
     */
    public void showError(String error, Context context)
    {
        ErrorAndAttentionMessageHandler errorAndAttentionMsgHandler = context.getErrorAndAttentionMsgHandler();
        // The text is escaped, so markup in the error shows as plain text.
        if (!error.isEmpty() && null != errorAndAttentionMsgHandler)
        {
            SafeHtmlBuilder sb = new SafeHtmlBuilder().appendEscaped(error);
            errorAndAttentionMsgHandler.addErrorMessage(sb.toSafeHtml());
        }
    }

    private SafeHtml getErrorString(Collection<String> uuids, Map<String, String> errorMessages)
    {
        // A single message with no uuids is shown alone, without a paragraph tag.
        if (uuids.isEmpty() && errorMessages.size() == 1)
        {
            return SafeHtmlUtils.fromString(errorMessages.values().iterator().next());
        }

        SafeHtmlBuilder sb = new SafeHtmlBuilder();
        for (Map.Entry<String, String> entry : errorMessages.entrySet())
        {
            // Every message is escaped and starts a new paragraph; the uuids are not shown.
            sb.appendHtmlConstant("<p>").appendEscaped(entry.getValue());
        }
        return sb.toSafeHtml();
    }
}
