/*
 * Checks, before an action on services, which agreements would lose their only service and which
 * call cases are tied to the service. Agreements are resolved one object per link by the
 * object-to-object processor. Call cases are resolved as a set by the object-to-metaclass
 * processor. Each non-empty result becomes a message that names the service and the linked titles.
 */
package ru.weldalix.dynaform.client.toolbar.multi.linkcheck;

import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Singleton;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Проверка на связанность услуги
 * 
 */
@Singleton
public class LinkCheckSlmService extends LinkCheckBase
{

    public LinkCheckSlmService()
    {
        super(Constants.SlmService.FQN);
    }
    
    @Override
    protected List<LinkInfo> generateLinkInfo()
    {
        List<LinkInfo> result = Lists.newArrayList();
        result.add(generateAgreementLinkInfo());
        result.add(generateCallCasesLinkInfo());
        return result;
    }

    @Override
    protected String getDialogText(String titles, String BOLinkCode, ClassFqn fqn, String objectTitle)
    {
        // Putting the constant first keeps a null code from throwing. Both messages take the
        // service title first, then the linked titles.
        if("services".equals(BOLinkCode) && Constants.Agreement.FQN.isSomeClass(fqn))
            return messages.serviceIsTheOnlyServiceOfAgreement(objectTitle, titles);
        if("callCases".equals(BOLinkCode) && Constants.SlmService.FQN.isSomeClass(fqn))
            return messages.serviceIsTheOnlyServiceOfServiceCall(objectTitle, titles);
        return "";
    }

	private LinkInfo generateAgreementLinkInfo() 
	{
	    LinkInfo linkInfo = new LinkInfo();
	    linkInfo.linkCode = "agreements";
	    linkInfo.returnLinkCode = "services";
	    linkInfo.returnLinkOwnerFqn = Constants.Agreement.FQN;
	    linkInfo.linkProcessor = object2object;
	    return linkInfo;
	}

    private LinkInfo generateCallCasesLinkInfo() 
    {
        LinkInfo linkInfo = new LinkInfo();
        linkInfo.linkCode = "callCases";
        linkInfo.returnLinkCode = "callCases";
        linkInfo.returnLinkOwnerFqn = Constants.SlmService.FQN;
        // Call cases come back as a set of objects, so this descriptor uses the metaclass
        // processor rather than object2object.
        linkInfo.linkProcessor = object2metaclass;
        return linkInfo;
    }
}
