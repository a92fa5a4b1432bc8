/*
 * Export source named "systemInfo" that always exports the injected SystemInfo bean, whatever
 * option is given.
 */
package ru.weldalix.core.server.systeminfo;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.export.ExportSource;

@Component("systemInfo")
public class SystemInfoExportSource implements ExportSource<SystemInfo>
{
    @Inject
    SystemInfo systemInfo;

    @Override
    public SystemInfo exportObject(@Nullable String exportOption)
    {
        return systemInfo;
    }

    @Override
    public boolean hasExportObject()
    {
        // The bean is injected, so an export object is always reported as present.
        return true;
    }
}
