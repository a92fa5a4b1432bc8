/*
 * Declares persistence operations for ReportInstance: creating one from a property bag with or
 * without data bytes, updating metadata, parameters and attached data, listing by template code,
 * and reading attached data as text. It also covers deleting and filling the transient parameter
 * list from its serialized form.
 */
package ru.weldalix.reports.server.objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.reports.shared.ReportParameter;

public interface ReportInstanceDao
{
    public void delete(ReportInstance report);
    
    public void deserializeParameters(Collection<ReportInstance> instances);
    
    public void deserializeParameters(ReportInstance instance);
    
    public String getStringData(ReportInstance report);
    
    public List<ReportInstance> list(String templateCode);
    
    public String save(IProperties properties);
    
    public String save(IProperties properties, byte[] data);

    public void update(ReportInstance report);

    public void update(ReportInstance report, ArrayList<ReportParameter> parameters, byte[] data);

    public void update(ReportInstance report, byte[] data);
}
