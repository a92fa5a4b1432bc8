package ru.weldalix.admin.client.metainfo.transfer;

import com.google.gwt.user.client.Window;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dispatch.HasExportObjectAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Starts a file download by sending the browser to the export URL under the current page path,
 * optionally after asking the server whether there is anything to export.
 */
public class MetainfoTransferExecuter
{
    @Inject
    private DispatchAsync service;

    /**
     * метод скачивает или выводит ошибку
     * @param beanName
     * @param message
     * @param display
     * @param uuid - если выбрана частичная выгрузка
     */
    public void execute(final String beanName, final String message, final MetainfoTransferDisplay display,
            String uuid)
    {
        // An empty message means no existence check is wanted, so the browser goes straight to the
        // export URL. Example: path /admin/, bean systemInfo and a null uuid give
        // /admin/export?name=systemInfo&options=null, since Java writes null as text.
        if(StringUtilities.isEmpty(message))
        {
        	String path = Window.Location.getPath() + "export?name=" + beanName + "&options=" + uuid;
            Window.Location.assign(path);
        }
        else
        {
            // Otherwise the server is asked whether an object for beanName exists; false puts the
            // message into the display's error widget, true navigates to the URL without an
            // options parameter.
            service.execute(new HasExportObjectAction(beanName),
                    new BasicCallback<SimpleResult<Boolean>>()
                    {
                        public void onSuccess(SimpleResult<Boolean> hasBean)
                        {
                            if(!hasBean.get())
                            {
                                display.getError().setText(message);
                            }
                            else
                            {
                            	String path = Window.Location.getPath() + "export?name=" + beanName;
                                Window.Location.assign(path);
                            }
                        }
                    });
        }
    }
}
