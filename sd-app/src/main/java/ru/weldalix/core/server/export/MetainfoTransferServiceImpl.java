/*
 * Collects every MetainfoTransfer bean once after construction, keyed by its value class. Export
 * gathers the objects of all transfers that report one, and import routes each value to the
 * transfer registered for its exact runtime class.
 */
package ru.weldalix.core.server.export;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;

/**
 * Реализация сервиса {@link MetainfoTransferService}.
 */
@Component
public class MetainfoTransferServiceImpl implements MetainfoTransferService
{
    /**
     * Кэшированные объекты импорта/экспорта значений. Используется, чтобы для каждого класса значения иметь
     * уникальный, стабильный источник.
     */
    @SuppressWarnings("unchecked")
    private final Map<Class<?>, MetainfoTransfer<Object>> transfers = Maps.newHashMap();

    @Override
    public ArrayList<Object> getValues()
    {
        ArrayList<Object> values = Lists.newArrayList();
        for (MetainfoTransfer<?> transfer : transfers.values())
        {
            if (transfer.hasExportObject())
            {
                // Each export gets the same empty settings string, and transfers with nothing to
                // export are skipped, so the list can be shorter than the map.
                values.add(transfer.exportObject(""));
            }
        }
        return values;
    }

    @Override
    public void importValues(ArrayList<Object> values)
    {
        for (Object value : values)
        {
            // The lookup uses the exact class, so a value of a subclass finds no transfer and the
            // check below throws.
            MetainfoTransfer<Object> transfer = transfers.get(value.getClass());
            Preconditions.checkNotNull(transfer);
            transfer.importObject(value);
        }
    }

    /**
     * Найти все переносчики данных и закэшировать их.
     */
    @PostConstruct
    @SuppressWarnings("unchecked")
    protected void init()
    {
        Collection<MetainfoTransfer> transfers =
                SpringContext.getInstance().getBeans(MetainfoTransfer.class).values();
        for (MetainfoTransfer<Object> transfer : transfers)
        {
            // When two beans report the same value class, the one put last replaces the earlier
            // one.
            this.transfers.put(transfer.getValueClass(), transfer);
        }
    }

}
