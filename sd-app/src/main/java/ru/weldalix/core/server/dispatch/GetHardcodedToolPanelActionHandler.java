/*
 * Finds the default tool panel for a class by searching resources named "<class id>.window.xml",
 * climbing the metaclass parents until one matches. The matched file is parsed into a Window and
 * its tool panel is returned. An IOException from reading is rethrown as FxException.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.ResourceUtils;
import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.shared.dispatch.GetHardcodedToolPanelAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.metainfo.shared.ui.Window;

/**
 * Получение панели инструментов по умолчанию для указанного класса из файла описания окна
 * класса или ближайшего из его родителей
 * 
 */
@Component
public class GetHardcodedToolPanelActionHandler extends TransactionalReadActionHandler<GetHardcodedToolPanelAction, SimpleResult<ToolPanel> >
{

    @Inject
    private ResourceUtils resourceUtils;
    @Inject
    private XmlUtils xmlUtils;
    @Inject
    private MetainfoService metainfoService;
    
    /**
     * фильтр для получения файла с дефолтным описанием окна класса
     * 
     */
    private static class ResourceFilter implements Predicate<Resource>
    {
        /**
         * For example, an fqn with id "serviceCall" matches only a resource whose file name is
         * "serviceCall.window.xml".
         */
        private final String fileName;
        
        public ResourceFilter(ClassFqn fqn)
        {
            this.fileName = fqn.getId()+".window.xml";
        }
        
        @Override
        public boolean apply(Resource input)
        {
            // Compares the bare file name only, so the resource's directory does not matter.
            return fileName.equals(input.getFilename());
        }
    }

    @Override
    public SimpleResult<ToolPanel> executeInTransaction(GetHardcodedToolPanelAction action, ExecutionContext context)
            throws DispatchException
    {
        try
        {
            Window content = getHardcodedWindowContent(action.getFqn());
            return new SimpleResult<ToolPanel>(content.getToolPanel());
        }
        catch (IOException e)
        {
            // Keeps the original IOException as the cause.
            throw new FxException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * считывает структуру дефолтного окна
     */
    private Window getHardcodedWindowContent(ClassFqn fqn) throws IOException
    {
        Resource resource = null;
        // Example: class C has no file but its parent P does; the first pass finds nothing and
        // moves fqn to P, and the second pass matches P's file and stops.
        do 
        {
            // The candidate list is fetched again on every pass up the hierarchy.
            List<Resource> resources = resourceUtils.findFilesWithExtension("window.xml");
            // tryFind returns the first matching resource in list order.
            resource = Iterables.tryFind(resources, new ResourceFilter(fqn)).orNull();
            // fqn advances after every attempt, including a successful one; the loop ends once a
            // file is found or there is no parent.
            fqn = metainfoService.getMetaClass(fqn).getParent();
        }
        while(resource == null && fqn!=null);
        
        // Window's package name is used as the XML parsing context.
        return (Window)xmlUtils.parseXml(resource.getInputStream(), Window.class.getPackage().getName());
    }

}
