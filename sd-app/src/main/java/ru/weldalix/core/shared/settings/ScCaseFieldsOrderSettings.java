package ru.weldalix.core.shared.settings;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.HasTitleCode;

/**
 * Sets which field comes first on the service call form: agreement/service or case.
 */
public enum ScCaseFieldsOrderSettings implements HasCode, Serializable, IsSerializable, HasTitleCode
{
    /** На первом месте соглашение/услуга, на втором обращение. */
    AgreementService("SCParametersMessages.agreementService"),

    /** На первом месте обращение, на втором соглашение/услуга. */
    Case("SCParametersMessages.caseServiceCall");

    @Override
    public String getCode()
    {
        // The code is the constant name and is stored in the XML fields-order attribute, so do not
        // rename constants.
        return this.name();
    }

    private String titleCode;

    private ScCaseFieldsOrderSettings(String titleCode)
    {
        this.titleCode = titleCode;
    }

    @Override
    public String getTitleCode()
    {
        return titleCode;
    }

    /**
     * Возвращает индекс поля Обращение: 0, если обращение на первом месте, иначе 1.
     */
    public int getCaseIndex()
    {
        // For example, Case gives 0 and AgreementService gives 1.
        return isCaseMain() ? 0 : 1;
    }

    public boolean isAgsMain()
    {
        // With only two constants, exactly one of isAgsMain and isCaseMain is true.
        return !isCaseMain();
    }

    public boolean isCaseMain()
    {
        return Case == this;
    }
}
