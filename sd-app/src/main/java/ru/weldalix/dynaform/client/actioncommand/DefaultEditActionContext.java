package ru.weldalix.dynaform.client.actioncommand;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.Form;

/**
 * Контекст для окна редактирования
 *
 */
public class DefaultEditActionContext extends AbstractFormContext implements EditActionContext
{
    /**
     * Форма открытая в окне редактирования
     */
    @CheckForNull
    protected Form form;
    
    /**
     * Признак того, что право на редактирование предоставлено
     */
    protected boolean permissionGranted;

    /**
     * @param parent !: контекст в котором открывается форма
     * @param form !: описание формы
     * @param v !: значение объекта
     * @param permissionGranted !: разрешение на редактирование
     */
    public DefaultEditActionContext(DynaContext parent, Form form, DtObject v, boolean permissionGranted)
    {
        // The edit form uses the parent's class, so it edits an object of the same class as the
        // parent.
        super(parent.getMetainfo(), parent, v);
        this.form = form;
        this.permissionGranted = permissionGranted;
    }

    /**
     * @param parent !:  родительский контекст
     * @param form !:  описание формы
     * @param v !:  объект на который открывается контекст
     * @param errorMessageHandler обработчик сообщений об ошибках и предупреждениях
     */
    public DefaultEditActionContext(DynaContext parent, @Nullable Form form, DtObject v, ErrorAndAttentionMessageHandler errorMessageHandler)
    {
        super(parent.getMetainfo(), parent, v, errorMessageHandler);
        // permissionGranted keeps its default of false here, so permission checks are passed to
        // the parent.
        this.form = form;
    }

    @Override
    @CheckForNull
    public Form getForm()
    {
        return form;
    }
    
    @Override
    public boolean hasPermission(Content content, String permissionKey)
    {
        // A granted flag allows every content and key and skips the parent check.
        if (permissionGranted) {
            return true;
        }

        DynaContext parent = getParentContext();
        if (null == parent) {
            // With no parent context nothing limits the form, so access is allowed.
            return true;
        }

        return parent.hasPermission(content, permissionKey);
    }
}
