package ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible;

import com.google.gwt.user.client.Random;
import com.google.inject.Singleton;

/**
 * Идентификатор текущего виджета выбора ответственного: под ним сервер хранит список возможных
 * ответственных, пока виджет не отвяжется. Фабрика виджета генерирует новый идентификатор перед
 * созданием каждого виджета, а источники данных читают текущий.
 */
@Singleton
public class ResponsibleIdentifier
{
    /**
     * Assigned at construction, so getUUID never returns null even before the first
     * generateNextUUID.
     */
    private String uuid = nextUUID();

    /**
     * Сгенерировать новый идентификатор
     */
    public void generateNextUUID()
    {
        uuid = nextUUID();
    }

    public String getUUID()
    {
        return uuid;
    }

    private static String nextUUID()
    {
        // The format is "responsible$<time hex>$<random hex>". For example, time 255 and random -1
        // give "responsible$ff$ffffffff", since negative ints print as eight hex digits.
        return "responsible$" + Long.toHexString(System.currentTimeMillis()) + "$"
                + Integer.toHexString(Random.nextInt());
    }
}
