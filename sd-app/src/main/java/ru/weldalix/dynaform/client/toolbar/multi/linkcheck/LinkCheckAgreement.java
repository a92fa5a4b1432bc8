/*
 * Checks, before a multi-object action on agreements, which linked services, employees, OUs and
 * teams would be left without an agreement. It gives LinkCheckBase four LinkInfo descriptors, all
 * handled by the object-to-object processor. Each non-empty result is turned into a message chosen
 * by the reverse link code and the class of the linked objects.
 */
package ru.weldalix.dynaform.client.toolbar.multi.linkcheck;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Проверка на связанность соглашения
 * 
 */
@Singleton
public class LinkCheckAgreement extends LinkCheckBase
{

    public LinkCheckAgreement()
    {
        // The agreement FQN becomes linkOwnerFqn in the base, and execute passes it to the
        // processor for every request it builds.
        super(Constants.Agreement.FQN);
    }

    @Override
    protected List<LinkInfo> generateLinkInfo()
    {
        // Called once per init; the base walks this list in order for every owner, so this order
        // fixes the order of messages for each agreement.
        List<LinkInfo> result = new ArrayList<LinkInfo>();
        result.add(generateServiceLinkInfo());
        result.add(generateEmployeeLinkInfo());
        result.add(generateOULinkInfo());
        result.add(generateTeamLinkInfo());
        return result;
    }

    @Override
    protected String getDialogText(String titles, String BOLinkCode, ClassFqn fqn, String objectTitle)
    {
        // Matches on reverse link code plus class. For example, the employee descriptor
        // (recipientAgreements, Employee) selects the employee message. Only the team message also
        // receives the agreement's own title.
        if(BOLinkCode.equals("recipientAgreements") && fqn.isSomeClass(Constants.Employee.FQN))
            return messages.agreementIsTheOnlyAgreementOfEmployee(titles);
        if (BOLinkCode.equals("agreements") && fqn.isSomeClass(Constants.SlmService.FQN))
            return messages.agreementIsTheOnlyAgreementOfService(titles);
        if (BOLinkCode.equals("recipientAgreements") && fqn.isSomeClass(Constants.OU.FQN))
            return messages.agreementIsTheOnlyAgreementOfOU(titles);
        if (BOLinkCode.equals("recipientAgreements") && fqn.isSomeClass(Constants.Team.FQN))
            return messages.agreementIsTheOnlyAgreementOfTeam(objectTitle, titles);
           
        // A descriptor that matches no branch gives an empty string.
        return "";
    }

    private LinkInfo generateEmployeeLinkInfo()
    {
        LinkInfo result = new LinkInfo();
        result.linkCode = "recipients";
        result.returnLinkCode = "recipientAgreements";
        result.returnLinkOwnerFqn = Constants.Employee.FQN;
        result.linkProcessor = object2object;
        return result;
    }
    
    private LinkInfo generateOULinkInfo()
    {
        LinkInfo result = new LinkInfo();
        result.linkCode = "recipientsOU";
        result.returnLinkCode = "recipientAgreements";
        result.returnLinkOwnerFqn = Constants.OU.FQN;
        result.linkProcessor = object2object;
        return result;
    }

    private LinkInfo generateServiceLinkInfo()
    {
        LinkInfo result = new LinkInfo();
        result.linkCode = "services";
        result.returnLinkCode = "agreements";
        result.returnLinkOwnerFqn = Constants.SlmService.FQN;
        result.linkProcessor = object2object;
        return result;
    }
    
    private LinkInfo generateTeamLinkInfo()
    {
        LinkInfo result = new LinkInfo();
        result.linkCode = "recipientTeam";
        result.returnLinkCode = "recipientAgreements";
        result.returnLinkOwnerFqn = Constants.Team.FQN;
        result.linkProcessor = object2object;
        return result;
    }
}
