/*
 * Maps File entities to DTOs and checks FileView permission through the file's source. Files whose
 * source starts with tempUuid or reportTemplate always pass. Files whose source object is found
 * pass when they have a relation or the source permission check passes. Files whose source cannot
 * be found are visible only to holders of ROLE_ADMIN.
 */
package ru.weldalix.core.server.filestorage.spi;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.server.bo.DefaultMetaObjectToDtObjectMapper;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class FileDtoMapper extends DefaultMetaObjectToDtObjectMapper<File>
{
    public FileDtoMapper()
    {
        super(File.class, new DefaultMetaObjectToDtObjectMapper.SourcePermissionChecker("FileView")
        {
            @Override
            public boolean check(Object obj)
            {
                File file = (File)obj;

                String source = file.getSource();

                if (source.startsWith("tempUuid") || source.startsWith("reportTemplate"))
                    return true;

                if (null != getSource(file.getSource()))
                    return !StringUtilities.isEmpty(file.getRelation()) || super.checkPermission((IHasMetaInfo)obj);

                return authorizationService.hasRole("ROLE_ADMIN");
            }
        });
    }

    @Override
    protected boolean getAttrPermission(SimpleAuthorizationContext ctx, Attribute attr, boolean edit)
    {
        // Any attribute may be read; editing is allowed only for attributes marked
        // system-editable.
        return edit ? attr.isSystemEditable() : true;
    }
}
