/*
 * A command that downloads a server log file. It reads the path property of the row object and
 * asks the server, through SaveLogFileAction, to prepare that file. It then passes the returned id
 * to LogUtils.saveLog, which opens the download URL. The command is offered only for rows that
 * have a path, and its image code exportLog matches the key it is registered under.
 */
package ru.weldalix.admin.client.log;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.dispatch.SaveLogFileAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;

/** Позволяет выгрузить лог сервера */
public class ExportLogCommand extends BaseCommandImpl<DtObject, Void>
{
    @Inject
    private DispatchAsync dispatch;

    @Inject
    public ExportLogCommand(@Assisted CommandParam<DtObject, Void> param)
    {
        super(param);
    }

    @Override
    public void execute(CommandParam<DtObject, Void> param)
    {
        // Takes the row's path property as a String for the server request.
        dispatch.execute(new SaveLogFileAction((String)param.getValue().getProperty("path")),
            new BasicCallback<SimpleResult<Long>>()
            {
                @Override
                protected void handleSuccess(SimpleResult<Long> id)
                {
                    LogUtils.saveLog(id.get());
                }
            });
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.expIcon();
    }

    @Override
    public boolean isPossible(Object input)
    {
        // A DtObject with no path property cannot be exported; any other input falls through to
        // the base check.
        if(input instanceof DtObject && ((DtObject)input).getProperty("path") == null)
            return false;
        return super.isPossible(input);
    }

    @Override
    protected String getMultiImageCode()
    {
        return "exportLog";
    }

}
