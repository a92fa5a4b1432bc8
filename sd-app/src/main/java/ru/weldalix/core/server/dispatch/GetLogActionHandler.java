/*
 * Admin-only handler that returns stored log entries grouped by logstamp key. Each group is sorted
 * in reverse of LogEntry's natural order, and each message is converted to HTML. Each group is cut
 * once the total message length exceeds the requested capacity.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.utils.html.HtmlHelper;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.util.log.container.LogEntry;
import ru.weldalix.core.server.util.log.container.LogStorageService;
import ru.weldalix.core.shared.console.LogEntryDto;
import ru.weldalix.core.shared.dispatch.GetLogAction;
import ru.weldalix.core.shared.dispatch.GetLogResponse;

/**
 * {@link ActionHandler} для {@link GetLogAction}.
 *
 */
@Component
public class GetLogActionHandler extends AbstractActionHandler<GetLogAction, GetLogResponse>
{
    /**
     * An instance field, not static, because it reads the injected htmlHelper; it is only applied
     * during execute, after injection.
     */
    private final Function<LogEntry, LogEntryDto> ENTRY_TRANSFORMER = new Function<LogEntry, LogEntryDto>()
            {
                @Override
                public LogEntryDto apply(LogEntry entry)
                {
                    String message = LogEntry.MESSAGE_TRANSFORMER.apply(entry);
                    // Lengths counted against capacity are measured on this converted HTML, not
                    // the raw message.
                    message = htmlHelper.convertPlainTextToHtml(message);
                    return new LogEntryDto(message, entry.getNum(), entry.isWithStack());
                }
            };

    @Inject
    private LogStorageService service;
    @Inject
    private HtmlHelper htmlHelper;

    public GetLogActionHandler()
    {
        super(GetLogAction.class);
    }

    @Override
    public GetLogResponse execute(GetLogAction action, ExecutionContext context)
            throws DispatchException
    {
        // Runs before any log entries are read.
        AdminChecker.check();
        Map<String, List<LogEntry>> entries = service.getEntries(action.getLogstamps());
        // Maps.transformValues is a lazy view; newHashMap copies it, so each group is transformed
        // exactly once.
        HashMap<String, ArrayList<LogEntryDto>> messages = Maps.newHashMap(Maps.transformValues(entries, messageListTransformer(action.getCapacity())));
        return new GetLogResponse(messages);
    }

    private Function<List<LogEntry>, ArrayList<LogEntryDto>> messageListTransformer(final int capacity)
    {
        return new Function<List<LogEntry>, ArrayList<LogEntryDto>>()
        {
            @Override
            public ArrayList<LogEntryDto> apply(List<LogEntry> entries)
            {
                // Sorts a copy so the list returned by the storage service is not reordered.
                entries = Lists.newArrayList(entries);
                Collections.sort(entries, Collections.reverseOrder());

                // пока не достигнутый этот размер, включаем новые элементы в массив
                ArrayList<LogEntryDto> result = Lists.newArrayList();
                // The entry that crosses the limit is still included. For example, with capacity
                // 100 and message lengths 60, 50 and 30, the sizes go 60 then 110, so two entries
                // are returned. Capacity 0 still returns one entry, and an empty group returns an
                // empty list.
                int size = 0;
                // The transform is lazy, so entries after the break are never converted to HTML.
                for (LogEntryDto entry : Collections2.transform(entries, ENTRY_TRANSFORMER))
                {
                    result.add(entry);
                    size += entry.getMessage().length();
                    if (size > capacity)
                    {
                        break;
                    }
                }
                return result;
            }
        };
    }

}
