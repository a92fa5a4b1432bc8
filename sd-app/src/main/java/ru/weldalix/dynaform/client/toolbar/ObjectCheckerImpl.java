/*
 * Adapts any DtObject predicate into an ObjectChecker for action type T, so a plain predicate can
 * be supplied where a typed checker is injected.
 */
package ru.weldalix.dynaform.client.toolbar;

import com.google.common.base.Predicate;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Реализация предиката, через абстракцию, для возможности подставлять новый функционал.
 *
 * @param <T>
 */
public class ObjectCheckerImpl<T extends ToolBarAction> implements ObjectChecker<T>
{
    /**
     * apply returns exactly what this predicate returns for the same object.
     */
    private final Predicate<DtObject> predicate;

    public ObjectCheckerImpl(Predicate<DtObject> predicate)
    {
        this.predicate = predicate;
    }

    /**
     * @see ru.weldalix.dynaform.client.toolbar.ObjectChecker#apply(ru.weldalix.core.shared.dto.DtObject)
     */
    @Override
    public boolean apply(DtObject input)
    {
        return predicate.apply(input);
    }
}
