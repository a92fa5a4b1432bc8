/*
 * Builds display captions for objects. A card caption is the object's "card_caption" property when
 * it is non-empty; otherwise it is a type title: the metaclass title followed by the object title
 * in double quotes, or the bare title for objects of the root class or with no known metaclass.
 */
package ru.weldalix.dynaform.client;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;

@Singleton
@SuppressWarnings("nls")
public class DynaformUtils
{
    @Inject
    MetainfoServiceAsync metainfoService;

    public String getObjectCardCaption(DtObject dto)
    {
        String cardCaption = (String)dto.getProperty("card_caption");
        return StringUtilities.isEmpty(cardCaption) ? getObjectTypeTitle(dto) : cardCaption;
    }

    public String getObjectCardCaption(DtObject dto, ClassFqn metaClass)
    {
        String cardCaption = (String)dto.getProperty("card_caption");
        return StringUtilities.isEmpty(cardCaption) ? getObjectTypeTitle(dto, metaClass) : cardCaption;
    }

    public String getObjectTypeTitle(DtObject dto)
    {
        return getObjectTypeTitle(dto, dto.getMetaClass());
    }

    public String getObjectTypeTitle(DtObject dto, ClassFqn metaClass)
    {
        String objTitle = dto.getTitle();
        // The object's own metaclass wins; the argument is used only when the object has none.
        metaClass = dto.getMetaClass() != null ? dto.getMetaClass() : metaClass;
        // Example: metaclass title Request and object title Printer give Request "Printer"; for
        // the root class the result is just Printer.
        return (metaClass == null || Constants.Root.FQN.equals(metaClass)) ? objTitle : metainfoService
                .getMetaClassTitle(metaClass) + " \"" + objTitle + "\"";
    }
}
