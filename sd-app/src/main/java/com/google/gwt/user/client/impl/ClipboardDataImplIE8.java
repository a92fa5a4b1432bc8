/*
 * Reads a pasted image through a native ActiveX object instead of a FileReader. The object's CAB
 * file is picked by platform, and an <object> tag is injected into the document of the module's
 * iframe. The static ActiveX wrapper is then shared by every call. Injection runs when install
 * finds the paste-support URL parameter, or lazily on the first read. If the object has not
 * reached readyState 4, the read waits for a readystatechange callback. Results reach the handler
 * as a hand-built object shaped like a FileReader event, so FileReaderEvent's getters work on it
 * unchanged.
 */
package com.google.gwt.user.client.impl;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.IFrameElement;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.DataResource;
import com.google.gwt.user.client.ClipboardData;
import com.google.gwt.user.client.FileReaderHandler;
import com.google.gwt.user.client.Window;

public class ClipboardDataImplIE8 extends ClipboardDataImpl {
    
    /**
     * URL query parameter whose presence turns on injection of the native object.
     */
    public static final String INSTALL_PARAM = "paste-support";
    
    /**
     * Used as both the element id and the classid of the injected object, so isInjected can find
     * it again by id.
     */
    static final String ACTIVEX_UUID = "1781A632-AE53-4c15-89AD-62AE2D94D4A7";
    
    interface ReadyStateChangeHandler 
    {
        void onReadyStateChange();
    }
    
    interface CabResource extends ClientBundle
    {
        @Source("NauClipboardX_x64.cab") @DataResource.DoNotEmbed
        DataResource activeXCab_x64();
        
        @Source("NauClipboardX_x86.cab") @DataResource.DoNotEmbed
        DataResource activeXCab_x86();
    }
    
    /**
     * Thin wrapper over the injected <object> element. Every method reads the element stored at
     * construction.
     */
    public static class ActiveX
    {
        
        private Element element;

        ActiveX(Element el) {
            element = el;
        }

        public native void cleanReadyStateChangeHandler() /*-{
		
		    var object = this.@com.google.gwt.user.client.impl.ClipboardDataImplIE8.ActiveX::element;
		    object.onreadystatechange = null;
				
		}-*/;
        
        public native int getReadyState() /*-{
		
			var object = this.@com.google.gwt.user.client.impl.ClipboardDataImplIE8.ActiveX::element;
			return object.readyState;
            
		}-*/;


        public native boolean isReady() /*-{
			var obj = this.@com.google.gwt.user.client.impl.ClipboardDataImplIE8.ActiveX::element;
			return obj != null && (obj.readyState === 4);
        }-*/;

        public native void setReadyStateChangeHandler(
                ReadyStateChangeHandler handler) /*-{
		
                var object = this.@com.google.gwt.user.client.impl.ClipboardDataImplIE8.ActiveX::element;
                object.onreadystatechange = function() {
                    handler.@com.google.gwt.user.client.impl.ClipboardDataImplIE8.ReadyStateChangeHandler::onReadyStateChange()();
                };
        			}-*/;
					
        /**
         * Reads the clipboard bitmap as a data URL and then empties the object. It wraps the URL
         * and the object's errorCode as target.result and target.error.code, which are the paths
         * FileReaderEvent reads. If the object reports not ready, the handler gets a null event.
         */
        private native String getImageAsDataURL(String imageType,
                FileReaderHandler handler)
        /*-{
            var object = this.@com.google.gwt.user.client.impl.ClipboardDataImplIE8.ActiveX::element;
            if (!object.isReady) { 
            
                handler.@com.google.gwt.user.client.FileReaderHandler::onEvent(Lcom/google/gwt/user/client/FileReaderEvent;)(null);    
                return;
                    
            }
            var dataURL = object.getBMPAsDataURL(imageType);
            object.empty();
            var event = { target: {result: dataURL, error: {code: object.errorCode, message: "error", PERMISSION_DENIED: 1} } };
                handler.@com.google.gwt.user.client.FileReaderHandler::onEvent(Lcom/google/gwt/user/client/FileReaderEvent;)(event);    
            
        }-*/;
        
    }
    
    /**
     * DoNotEmbed keeps the CAB files as separate resources with their own URLs, which become the
     * object's codebase.
     */
    private static CabResource CABRESOURCE = (CabResource) GWT
                             .create(CabResource.class);
    /**
     * Set only by inject and shared by all reads. It stays null until injection has run in this
     * module instance.
     */
    static ActiveX x = null;
    private static ClipboardDataMessage messages = GWT.create(ClipboardDataMessage.class);
    
    public static void enshureInjected()
    {
        if (!isInjected()) 
        {
            inject();
        } 
    }
    
    protected static void inject() 
    {
        DataResource dr = isX64() ? CABRESOURCE.activeXCab_x64() : CABRESOURCE.activeXCab_x86();
        // The codebase points at the platform-specific CAB URL, so the native object can be
        // installed from it.
        String html = "<object id='"+ACTIVEX_UUID+"' classid='clsid:"+ACTIVEX_UUID+"' codebase='"+dr.getSafeUri().asString()+"' />";
        Document document = getDocument();
        Element el = document.createDivElement();
        document.getBody().appendChild(el);
        el.setInnerHTML(html);
        // The element is fetched back by id after setInnerHTML, because the markup string creates
        // it.
        x = new ActiveX(document.getElementById(ACTIVEX_UUID));
    }
    
    protected static boolean isInjected() 
    {
        return getDocument().getElementById(ACTIVEX_UUID) != null;
    }
    
    /**
     * Looks up the iframe whose id is the module name and returns its content document. Both
     * injection and the isInjected check act there, not in the top window document.
     */
    private static Document getDocument() 
    {
        IFrameElement ife = (IFrameElement) Document.get().getElementById(GWT.getModuleName()).cast();
        return ife.getContentDocument();
    }
    
    /**
     * Only a platform string of exactly "Win64" selects the x64 CAB. Any other value falls back to
     * x86.
     */
    private static native boolean isX64() /*-{
        return navigator.platform == "Win64";
    }-*/;
    
    @Override
    public void install() 
    {
        super.install();
        
        // Without the parameter, install does nothing beyond the base behaviour, and injection
        // waits for the first read.
        String paramValue = Window.Location.getParameter(INSTALL_PARAM);
        if (paramValue == null) return;
        enshureInjected();
    }
    
    @Override
    public void readImageAsDataURL(ClipboardData ev, final FileReaderHandler handler) 
    {
        // Returns silently unless the user agent carries the expected marker or the URL has the
        // install parameter.
        if (!isInstalled() && Window.Location.getParameter(ClipboardDataImplIE8.INSTALL_PARAM) == null)
            return;
        
        enshureInjected();
            
        // Always asks for PNG output.
        if (x.isReady()) 
        {
            x.getImageAsDataURL("image/png", handler);
        } 
        else 
        {
            // Waits for readyState 4. The callback clears itself before reading, so further state
            // changes cannot trigger a second read.
            x.setReadyStateChangeHandler(new ReadyStateChangeHandler() {
                @Override
                public void onReadyStateChange() {
                    if (x.isReady()) 
                    {
                        x.cleanReadyStateChangeHandler();
                        x.getImageAsDataURL("image/png", handler);
                    } 
                }
            });
        }
    }
    
    private native boolean isInstalled() /*-{
        return navigator.userAgent.indexOf("NAClipboard") != -1;
    }-*/;
    

}
