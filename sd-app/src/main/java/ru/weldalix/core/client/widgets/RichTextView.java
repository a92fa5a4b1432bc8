package ru.weldalix.core.client.widgets;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.dom.client.AnchorElement;
import com.google.gwt.dom.client.AreaElement;
import com.google.gwt.dom.client.DivElement;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.IFrameElement;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Утилита для отображения RTF данных в iframe и подгонки их размеров
 *
 */
@Singleton
public class RichTextView
{
    /**
     * Implementation for IE8
     *
     */
    public static class ResizeRTFIE8Impl extends ResizeRTFImpl
    {
        @Override
        protected String calculateHeight(Element doc, Element body)
        {
            int height = body.getScrollHeight();
            return String.valueOf(height);
        }
    }

    /**
     * Implementation for other browsers
     *
     */
    public static class ResizeRTFImpl
    {
        public boolean resize(Element iframe)
        {
            return resize(iframe, null);
        }

        public boolean resize(Element el, Map<String, Dimension> lastDimensions)
        {
            Element doc = el;
            Element body = el;
            if (IFrameElement.is(doc))
            {
                Document iframeDoc = getContentDocument(IFrameElement.as(el));
                if (iframeDoc == null)
                {
                    LOG.info("resizeIFrame: doc == null");
                    return false;
                }

                doc = iframeDoc.getDocumentElement();
                body = iframeDoc.getBody();
                if (body == null)
                {
                    LOG.info("resizeIFrame: body == null");
                    return false;
                }
            }

            Dimension lastDimension = lastDimensions != null ? lastDimensions.get(el.getId()) : null;
            String lastWidth = lastDimension == null ? getProperty(el, "width") : lastDimension.width;
            String lastHeight = lastDimension == null ? getProperty(el, "height") : lastDimension.height;
            String width = calculateWidth(el, body);
            String height = calculateHeight(doc, body);

            if (height.equals(lastHeight) && width.equals(lastWidth))
            {
                LOG.info("element '" + el.getId() + "' size: " + width + " x " + height + " unchanged");
                return false;
            }
            LOG.info("Set element '" + el.getId() + "' size = " + width + " x " + height);

            setProperty(el, "height", height);
            setProperty(el, "width", width);

            if (lastDimensions != null)
            {
                height = calculateHeight(doc, body);
                width = calculateWidth(el, body);
                lastDimensions.put(el.getId(), new Dimension(width, height));
            }

            return true;
        }

        protected String calculateHeight(Element doc, Element body)
        {
            int height = body.getOffsetHeight() > 0 ? body.getOffsetHeight() : doc.getOffsetHeight();
            return String.valueOf(height);
        }

        protected String calculateWidth(Element el, Element body)
        {
            int resultWidth = body.getScrollWidth();
            if (isAdvlistColumn(el))
            {
                int offsetWidth = body.getOffsetWidth();
                Element parent = el.getParentElement();
                int clientWidth = getClientWidth(parent);

                offsetWidth = clientWidth > offsetWidth ? clientWidth : offsetWidth;
                offsetWidth = offsetWidth <= DEFAULT_IFRAME_WIDTH ? offsetWidth : DEFAULT_IFRAME_WIDTH;

                if (StringUtilities.isEmptyTrim(body.getInnerText()))
                {
                    resultWidth = -1;
                }
                else if (offsetWidth <= MIN_ADVLIST_IFRAME_WIDTH)
                {
                    resultWidth = MIN_ADVLIST_IFRAME_WIDTH;
                }
                else
                {
                    resultWidth = offsetWidth <= DEFAULT_IFRAME_WIDTH ? offsetWidth : DEFAULT_IFRAME_WIDTH;
                }
            }
            return resultWidth < 0 ? "100%" : String.valueOf(resultWidth);
        }

        protected String getProperty(Element el, String string)
        {
            return IFrameElement.is(el) ? IFrameElement.as(el).getAttribute(string) : el.getStyle().getProperty(string);
        }

        protected void setProperty(Element el, String string, String value)
        {
            if (IFrameElement.is(el))
                IFrameElement.as(el).setAttribute(string, value);
            else
            {
                value = value.indexOf('%') < 0 ? value + "px" : value;
                el.getStyle().setProperty(string, value);
            }
        }
    }

    static class Dimension
    {
        String width;
        String height;

        public Dimension(String width, String height)
        {
            super();
            this.width = width;
            this.height = height;
        }
    }

    class ResizeRTFCommand implements Scheduler.RepeatingCommand
    {
        static final int RESIZE_COUNT = 5;

        private Set<String> ids = Sets.newHashSet();

        public boolean execute()
        {
            Iterator<String> it = ids.iterator();

            for (int i = 0; i < RESIZE_COUNT && it.hasNext(); i++)
            {
                try
                {
                    String id = it.next();
                    Element el = Document.get().getElementById(id);
                    if (el != null && !slowResize(id, el))
                    {
                        resizeImpl.resize(el);
                    }
                    it.remove();
                }
                catch (Throwable t)
                {
                    LOG.info("resize error: " + t.getMessage());
                }
            }

            resizeCommand = it.hasNext() ? resizeCommand : null;
            return resizeCommand != null;
        }

        void ensureId(String id)
        {
            ids.add(id);
        }

        boolean slowResize(String id, Element el)
        {
            boolean firstTime = slowResizeRTFCommand == null;
            if (firstTime)
                slowResizeRTFCommand = (SlowResizeRTFCommand) GWT.create(SlowResizeRTFCommand.class);

            if (!slowResizeRTFCommand.isEnabled(el))
            {
                if (firstTime)
                    slowResizeRTFCommand = null;
                return false;
            }

            slowResizeRTFCommand.ensureId(id);
            if (firstTime)
                Scheduler.get().scheduleFixedDelay(slowResizeRTFCommand, SLOW_RESIZE_RTF_INTERVAL);
            return true;
        }
    }

    static class SlowResizeRTFCommand implements Scheduler.RepeatingCommand
    {
        static final int RESIZE_COUNT = 50;

        private Map<String, Long> ids = Maps.newHashMap();
        private Map<String, Dimension> oldDimensions = Maps.newHashMap();

        public boolean execute()
        {
            Iterator<Map.Entry<String, Long>> it = ids.entrySet().iterator();

            for (int i = 0; i < RESIZE_COUNT && it.hasNext(); i++)
            {
                try
                {
                    Map.Entry<String, Long> e = it.next();
                    Element el = Document.get().getElementById(e.getKey());
                    if (el != null)
                    {
                        long diff = System.currentTimeMillis() - e.getValue();
                        if (diff < SLOW_RESIZE_RTF_INTERVAL)
                        {
                            //recently modified elements are not resized again yet
                            continue;
                        }
                        else if (resizeImpl.resize(el, oldDimensions))
                        {
                            e.setValue(System.currentTimeMillis());
                            continue;
                        }
                    }

                    it.remove();
                    oldDimensions.remove(e.getKey());
                }
                catch (Throwable t)
                {
                    LOG.info("resize error: " + t.getMessage());
                }
            }

            if (ids.isEmpty())
            {
                slowResizeRTFCommand = null;
            }
            return !ids.isEmpty();
        }

        void ensureId(String id)
        {
            ids.put(id, System.currentTimeMillis());
        }

        boolean isEnabled(Element el)
        {
            return isAdvlistColumn(el);
        }
    }

    static class SlowResizeRTFCommandSafari extends SlowResizeRTFCommand
    {
        @Override
        boolean isEnabled(Element el)
        {
            return true;
        }
    }

    class WriteIFrameCommand implements Scheduler.ScheduledCommand
    {
        private Map<String, String> content = Maps.newHashMap();

        @Override
        public void execute()
        {
            for (Map.Entry<String, String> e : content.entrySet())
            {
                try
                {
                    Element el = Document.get().getElementById(e.getKey());
                    if (IFrameElement.is(el))
                    {
                        if (isAdvlistColumn(el))
                        {
                            int parentClientWidth = getClientWidth(el.getParentElement());
                            IFrameElement.as(el).setAttribute("width",
                                    String.valueOf(parentClientWidth > DEFAULT_IFRAME_WIDTH ? DEFAULT_IFRAME_WIDTH : parentClientWidth));
                        }
                        Document doc = getContentDocument(IFrameElement.as(el));
                        if (doc != null)
                            writeHtml(doc, preprocess(e.getValue()));
                    }
                }
                catch (Throwable t)
                {
                    LOG.info("write html error: " + t.getMessage());
                }
            }

            writeCommand = null;
        }

        void ensure(String id, String value)
        {
            content.put(id, value);
        }
    }

    static ResizeRTFImpl resizeImpl = (ResizeRTFImpl) GWT.create(ResizeRTFImpl.class);

    static final int BROWSER_TIME_MS = 10;
    static final int SLOW_RESIZE_RTF_INTERVAL = 1000;
    static final int CLEAR_ID_INTERVAL = 5 * 60 * 1000;
    static Logger LOG = Logger.getLogger(RichTextView.class.getName());

    static final int DEFAULT_IFRAME_WIDTH = 300;
    private static final int MIN_ADVLIST_IFRAME_WIDTH = 150;

    private static SlowResizeRTFCommand slowResizeRTFCommand;

    private static int getClientWidth(Element parent)
    {
        //чтобы был горизонтальный скроллинг на IFRAME, если его в advlist недостаточно
        return parent.getClientWidth() - 1;
    }

    private static final Document getContentDocument(IFrameElement el)
    {
        try
        {
            return getContentDocument0(el);
        }
        catch (Throwable t)
        {
            LOG.info(t.getMessage());
            return null;
        }
    }

    private static final native Document getContentDocument0(IFrameElement iframe)
    /*-{
            return iframe.contentDocument;
    }-*/;

    private static boolean isAdvlistColumn(Element element)
    {
        return element.hasAttribute("__isadvl");
    }

    private Map<String, String> contents = Maps.newHashMap();
    private HandlerRegistration resizeMainWindowHR = null;
    private ResizeRTFCommand resizeCommand = null;
    private WriteIFrameCommand writeCommand = null;
    private Timer cleanTimer = new Timer()
    {
        public void run()
        {
            onWindowResize();
        }
    };

    public void defferedIFrameResize(String id)
    {
        if (resizeCommand == null)
        {
            resizeCommand = new ResizeRTFCommand();
            Scheduler.get().scheduleFixedDelay(resizeCommand, BROWSER_TIME_MS);
        }
        resizeCommand.ensureId(id);
    }

    public void enshureInstalled()
    {
        if (!isInstalled())
        {
            initWindowHandler();
            cleanTimer.scheduleRepeating(CLEAR_ID_INTERVAL);
        }

        if (resizeMainWindowHR == null)
            resizeMainWindowHR = Window.addResizeHandler(new ResizeHandler()
            {
                @Override
                public void onResize(ResizeEvent event)
                {
                    LOG.info("Window onResize");
                    onWindowResize();
                }
            });
    }

    /**
     * Remembers RTF content to be written to the iframe with id when it loads
     *
     * @param id
     * @param content
     * @return previous content value
     */
    public String setContent(String id, String content)
    {
        return contents.put(id, content);
    }

    protected void defferedIFrameWrite(String id, String value)
    {
        if (writeCommand == null)
        {
            writeCommand = new WriteIFrameCommand();
            Scheduler.get().scheduleDeferred(writeCommand);
        }

        writeCommand.ensure(id, value);
    }

    protected void onLoadRtf(JavaScriptObject object)
    {
        if (!Element.is(object)) return;

        Element el = Element.as(object);
        String id = el.getId();

        if (IFrameElement.is(object))
        {
            IFrameElement ifrel = IFrameElement.as(el);
            LOG.info("onload iframe '" + id + '\'');
            String value = contents.put(id, null);
            if (null != value)
            {
                defferedIFrameWrite(id, value);
            }
            else
            {
                defferedIFrameResize(id);
            }

            adjustIFrameStyles(ifrel);
        }
        else
        {
            LOG.info("onload element '" + id + '\'');
            defferedIFrameResize(id);
        }
    }

    protected void onWindowResize()
    {
        Iterator<String> it = contents.keySet().iterator();

        while (it.hasNext())
        {
            String id = it.next();
            Element el = Document.get().getElementById(id);
            if (el != null)
            {
                defferedIFrameResize(id);
            }
            else
            {
                it.remove();
            }
        }
    }

    private void adjustIFrameStyles(IFrameElement el)
    {
        Document doc = getContentDocument(el);
        if (doc != null)
            setBodyStyle(doc);
    }

    private native void initWindowHandler()
    /*-{
            var self = this;
            $wnd._rtfresize = $entry(function(el) {
                    self.@ru.weldalix.core.client.widgets.RichTextView::onLoadRtf(Lcom/google/gwt/core/client/JavaScriptObject;)(el);
            });
    }-*/;

    private native boolean isInstalled()
    /*-{
            if ($wnd._rtfresize == undefined) {
                    return false;
            }
            return true;
    }-*/;

    private String preprocess(String s)
    {
        DivElement el = createInertDocument().createDivElement();
        el.setInnerHTML(s);
        removeUnsafeAttributes(el);
        NodeList<Element> lst = el.getElementsByTagName("script");

        // the list is live, so remove from the end to not skip elements
        for (int i = lst.getLength() - 1; i >= 0; i--)
        {
            lst.getItem(i).removeFromParent();
        }

        lst = el.getElementsByTagName("a");

        for (int i = 0; i < lst.getLength(); i++)
        {
            AnchorElement.as(lst.getItem(i)).setTarget("_top");
        }

        lst = el.getElementsByTagName("area");

        for (int i = 0; i < lst.getLength(); i++)
        {
            AreaElement.as(lst.getItem(i)).setTarget("_top");
        }

        return el.getInnerHTML();
    }

    private static native Document createInertDocument()
    /*-{
            if ($doc.implementation && $doc.implementation.createHTMLDocument) {
                    return $doc.implementation.createHTMLDocument("");
            }
            return $doc;
    }-*/;

    private static native void removeUnsafeAttributes(Element root)
    /*-{
            var all = root.getElementsByTagName("*");
            for (var i = 0; i < all.length; i++) {
                    var attrs = all[i].attributes;
                    for (var j = attrs.length - 1; j >= 0; j--) {
                            var name = String(attrs[j].name).toLowerCase();
                            var value = String(attrs[j].value || "").replace(/[\s\u0000-\u001f]/g, "").toLowerCase();
                            if (name.indexOf("on") == 0 || value.indexOf("javascript:") == 0 || value.indexOf("vbscript:") == 0) {
                                    all[i].removeAttribute(attrs[j].name);
                            }
                    }
            }
    }-*/;

    private native void setBodyStyle(Document doc)
    /*-{
            if (doc.body) {
                    if(doc.body.className.indexOf("rich-text-knowledge") < 0) {
                        doc.body.className += " rich-text-knowledge";
                    }
            }
    }-*/;

    private native void writeHtml(Document doc, String html)
    /*-{
            doc.open();
            doc.write(html);
            doc.close();
    }-*/;
}
