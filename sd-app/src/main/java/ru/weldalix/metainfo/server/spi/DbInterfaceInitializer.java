/*
 * Loads the stored UI form descriptions of the "metaWindow" type into the metainfo service at
 * start. Each container is checked in turn: its FQN must be set and name an existing metaclass,
 * its code must be neither null nor blank, and its content must be present. The content is then
 * validated against the metaclass and registered as a form under that FQN and code. The first
 * failed check throws ClassMetainfoServiceException with a localized message, which stops the
 * load.
 */
package ru.weldalix.metainfo.server.spi;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.UIContainer;

/**
 * Загрузчик описаний интерфейсных форм.
 */
@Component
public class DbInterfaceInitializer implements IServiceInitializer<MetainfoServiceBean>
{
    @Inject
    MetaStorageService metaStorage;

    @Inject
    XmlUtils xmlUtils;

    @Inject
    UIValidator uiValidator;

    @Inject
    MessageFacade messages;

    /** {@inheritDoc} */
    @Override
    public void initialize(MetainfoServiceBean service)
    {
        Collection<UIContainer> collection = metaStorage.get("metaWindow");
        for (UIContainer cnt : collection)
        {
            ClassFqn fqn = cnt.getFqn();
            String code = cnt.getCode();
            Content content = cnt.getContent();
            // throwError always throws, so later checks can rely on earlier ones; for example, the
            // metaclass existence check never sees a null FQN.
            if (null == fqn)
            {
                throwError("metainfoValidation.uiFqnEmptyError");
            }
            if (!service.isMetaclassExists(fqn))
            {
                throwError("metainfoValidation.uiFqnError", fqn);
            }
            // Null and blank codes get separate messages; a code made only of spaces passes this
            // check and fails the next one.
            if (null == code)
            {
                throwError("metainfoValidation.uiCodeEmptyError", fqn);
            }
            if (StringUtilities.isEmptyTrim(code))
            {
                throwError("metainfoValidation.uiCodeError", fqn, code);
            }
            if (null == content)
            {
                throwError("metainfoValidation.uiContentError", fqn, code);
            }
            // Validation runs before registration, so a form that fails validation is not stored.
            uiValidator.validateOnLoad(service.getMetaClass(fqn), content);
            service.setUIForm(fqn, code, content, false, false);
        }
    }

    /**
     * Throws an exception with the localized message found by the given message key.
     *
     * @param message
     *            - message key
     * @param param
     *            - message parameters
     */
    protected void throwError(String message, Object... param)
    {
        // The parameters are passed through as the localized message's arguments.
        throw new ClassMetainfoServiceException(messages.getMessage(message, param));
    }
}
