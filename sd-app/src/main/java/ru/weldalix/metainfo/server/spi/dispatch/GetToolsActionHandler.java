/*
 * Collects the action tools from the window toolbars of the requested classes, keyed by action,
 * together with all toolbar features. For each class, the window form is read and every toolbar's
 * features are gathered into one set. Each ActionTool is recorded under its action name.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.LinkedHashMap;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.dispatch2.GetToolsAction;
import ru.weldalix.metainfo.shared.dispatch2.GetToolsActionResponse;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.metainfo.shared.ui.ToolBar;
import ru.weldalix.metainfo.shared.ui.Window;

/**
 *
 * Получение всех {@link ActionTool}, из всех кнопок для указанных классов
 *
 */
@Component
public class GetToolsActionHandler
        extends
        AbstractActionHandler<GetToolsAction, GetToolsActionResponse>
{
    @Inject
    MetainfoService metainfoService;

    @Override
    public GetToolsActionResponse execute(GetToolsAction action, ExecutionContext context) throws DispatchException
    {
        try
        {
            // Keyed by action, so a later tool with the same action replaces the earlier one but
            // keeps the position of the first insertion: tools x, y, x' give the order x', y.
            LinkedHashMap<String, ActionTool> tools = Maps.newLinkedHashMap();
            // Все названия фич с панелей кнопок класса
            Set<String> toolBarFeatures = Sets.newHashSet();
            for (ClassFqn fqn : action.getFqns())
            {
                // Takes the window form. Its content is cast to Window without a check, so other
                // content throws ClassCastException, which the catch below does not handle.
                ContentInfo uiForm = metainfoService.getUiForm(fqn, "__window__");
                // Обход всех actionTool
                for (ToolBar tb : ((Window)uiForm.getContent()).getToolPanel().getToolBars())
                {
                    // Сбор всех фичей со всех наборов кнопок
                    toolBarFeatures.addAll(tb.getFeatures());
                    for (Tool tool : tb.getTools())
                    {
                        // Only ActionTool entries are collected, and other tool kinds on the same
                        // toolbar are skipped.
                        if (!(tool instanceof ActionTool))
                            continue;
                        ActionTool actionTool = (ActionTool)tool;
                        tools.put(actionTool.getAction(), actionTool);
                    }
                }
            }
            return new GetToolsActionResponse(tools, toolBarFeatures);
        }
        // При ошибке получения метаинформации класса возвращается пустой ответ
        catch(ClassMetainfoServiceException e)
        {
            // Both the tool map and the feature set are null here, not empty collections.
            return new GetToolsActionResponse(null, null);
        }
    }
}
