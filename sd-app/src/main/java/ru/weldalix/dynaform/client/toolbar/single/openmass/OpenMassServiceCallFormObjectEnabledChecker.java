package ru.weldalix.dynaform.client.toolbar.single.openmass;

import com.google.common.base.Predicate;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Проверяет, является ли объект массовой или обычной услугой. Инвертированный флаг возвращается,
 * если объект массовый, проверяет, действие для массовых или обычных услуг.
 */
public class OpenMassServiceCallFormObjectEnabledChecker implements Predicate<DtObject>
{
    private final boolean massCall;

    public OpenMassServiceCallFormObjectEnabledChecker(boolean massCall)
    {
        this.massCall = massCall;
    }

    @Override
    public boolean apply(@Nullable DtObject input)
    {
        // A null object never enables the action.
        if (input == null)
        {
            return false;
        }
        Boolean objectMassCall = (Boolean)input.getProperty("massProblem");
        // A missing "massProblem" property counts as not mass.
        objectMassCall = objectMassCall == null ? Boolean.FALSE : objectMassCall;
        // XOR truth table: (mass object, false) gives true, (regular, true) gives true, and equal
        // values give false.
        return objectMassCall ^ massCall;
    }
}
