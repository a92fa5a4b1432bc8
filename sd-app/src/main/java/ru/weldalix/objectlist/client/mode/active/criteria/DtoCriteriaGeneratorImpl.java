/*
 * Base generator that delegates criteria building to DtoCriteriaGeneratorByContent. Page criteria
 * request the attribute keys of the current mode. bind subscribes this object to
 * NextCheckCountChangeEvent on the list widget, and the handler stores the received count in
 * nextCheckCountRequest. The base class never puts that count into criteria; only subclasses apply
 * it.
 */
package ru.weldalix.objectlist.client.mode.active.criteria;

import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.Range;
import com.google.inject.name.Named;

import javax.inject.Inject;

import ru.weldalix.core.client.events.NextCheckCountChangeEvent;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.mode.ObjectListMode;
import ru.weldalix.objectlist.client.mode.active.criteria.content.DtoCriteriaGeneratorByContent;

/**
 * Реализация интерфейса генератора запроса к бэку
 */
public class DtoCriteriaGeneratorImpl implements DtoCriteriaGenerator
{
    @Inject
    protected DtoCriteriaGeneratorByContent criteriaGenerator;
    @Inject
    private ObjectListMode mode;
    /**
     * bind casts this to Widget, so the bound implementation must be a widget or bind throws
     * ClassCastException.
     */
    @Inject
    @Named("listHasData")
    private HasData<DtObject> hasData;
    /**
     * Stays zero until a subclass's bind or an event sets it.
     */
    protected int nextCheckCountRequest;

    /**
     * Связывает с внешними источниками
     */
    @Override
    public void bind()
    {
        ((Widget)hasData).addHandler(this, NextCheckCountChangeEvent.getType());
    }

    /**
     * Генерирует критерии low-level для расчета количества
     *
     * @return
     * объект-критерий
     */
    @Override
    public DtoCriteria generateCountCriteria()
    {
        return criteriaGenerator.generateCountCriteria();
    }

    /**
     * Генерирует критерии low-level
     *
     * @param range
     * интервал
     *
     * @return
     * объект-критерий
     */
    @Override
    public DtoCriteria generateCriteria(Range range)
    {
        // Takes the key set of the mode's attribute map on each call, so the attributes in force
        // at request time are used.
        return criteriaGenerator.generateCriteria(range, mode.getAttributes().keySet());
    }

    @Override
    public void onNextPageCountChanged(NextCheckCountChangeEvent e)
    {
        // Replaces any default set in bind.
        nextCheckCountRequest = e.getNextCheckCount();
    }
}
