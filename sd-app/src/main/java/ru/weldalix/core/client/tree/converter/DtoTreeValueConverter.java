/*
 * Translates between null in code and the injected emptyOption DtObject in the tree selection:
 * toSelection(null) gives emptyDto, and fromSelection of anything equal to it gives null.
 */
package ru.weldalix.core.client.tree.converter;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import ru.weldalix.core.shared.dto.DtObject;

@Singleton
public class DtoTreeValueConverter implements TreeValueConverter<DtObject>
{
    @Inject
    @Named("emptyOption")
    DtObject emptyDto;

    @Override
    public DtObject fromSelection(DtObject value)
    {
        return emptyDto.equals(value) ? null : value;
    }

    @Override
    public DtObject toSelection(DtObject value)
    {
        return value == null ? emptyDto : value;
    }

}
