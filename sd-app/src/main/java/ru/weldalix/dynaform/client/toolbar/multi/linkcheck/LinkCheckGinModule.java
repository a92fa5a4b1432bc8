/*
 * Registers the link checks, their factory and both link processors with the GIN injector;
 * LinkCheckFactory is bound to LinkCheckFactoryImpl, which LinkChecker then receives.
 */
package ru.weldalix.dynaform.client.toolbar.multi.linkcheck;

import com.google.gwt.inject.client.AbstractGinModule;

public class LinkCheckGinModule extends AbstractGinModule 
{
    @Override
    protected void configure() 
    {
        bind(LinkChecker.class);
        bind(LinkCheckAgreement.class);
        bind(LinkCheckDefault.class);
        bind(LinkCheckSlmService.class);
        bind(LinkCheckFactory.class).to(LinkCheckFactoryImpl.class);
        
        bind(LinkProcessorObject2Object.class);
        bind(LinkProcessorObject2Metaclass.class);
    }
}
