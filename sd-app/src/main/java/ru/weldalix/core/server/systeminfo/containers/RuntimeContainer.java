/*
 * Reports live JVM figures as a fixed list of six "property" elements: uptime, launch arguments,
 * processor count and three heap figures. Each value is read from the platform MXBean or from
 * Runtime at the moment of marshalling. Memory and time values are formatted by the injected
 * FormattersImpl.
 */
package ru.weldalix.core.server.systeminfo.containers;

import com.google.common.collect.Lists;

import java.lang.management.ManagementFactory;
import java.util.List;

import javax.inject.Inject;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.common.FormattersImpl;
import ru.weldalix.core.server.systeminfo.Property;

@XmlAccessorType(XmlAccessType.PROPERTY)
@Component
public class RuntimeContainer extends AbstractContainer
{
    @Inject
    FormattersImpl formatters;

    @XmlElement(name = "property")
    List<Property> getRuntimeInfo()
    {
        return buildRuntimeInfo();
    }

    private List<Property> buildRuntimeInfo()
    {
        // The order here is the order of the output elements. Values are gathered fresh on each
        // call, so two marshals give different memory and uptime figures.
        return Lists.newArrayList(
                Property.create("system.uptime", getUptime()),
                Property.create("system.args", getArguments()),
                Property.create("system.processor", getProcessors()),
                Property.create("memory.total", getMemoryTotal()),
                Property.create("memory.used", getMemoryUsed()),
                Property.create("memory.free", getMemoryFree())
        );
    }

    private Object getArguments()
    {
        // Joins the JVM input arguments with single spaces, so [-Xmx512m, -Dfoo=1] becomes
        // "-Xmx512m -Dfoo=1". An empty argument list gives an empty string.
        StringBuffer result = new StringBuffer("");
        for (String argument : ManagementFactory.getRuntimeMXBean().getInputArguments())
        {
            // A space goes only before arguments after the first, so there is no leading or
            // trailing separator.
            if (result.length() > 0) result.append(' ');
            result.append(argument);
        }
        return result.toString();
    }

    private Object getMemoryFree()
    {
        return formatters.formatLongToMemory(Runtime.getRuntime().freeMemory());
    }

    private Object getMemoryTotal()
    {
        return formatters.formatLongToMemory(Runtime.getRuntime().totalMemory());
    }
    private Object getMemoryUsed()
    {
        // Used memory is total minus free, so 512 MB total and 200 MB free gives 312 MB. The two
        // Runtime reads are separate calls, so the figures can shift slightly between them.
        return formatters.formatLongToMemory(
                Runtime.getRuntime().totalMemory() -
                Runtime.getRuntime().freeMemory()
        );
    }

    private Object getProcessors()
    {
        // Returned unformatted as an Integer, unlike the memory and time values.
        return Runtime.getRuntime().availableProcessors();
    }

    private Object getUptime()
    {
        // Uptime in milliseconds since JVM start, passed to formatLongToTime with false and
        // rendered through asString.
        return formatters.formatLongToTime(ManagementFactory.getRuntimeMXBean().getUptime(), false).asString();
    }

}
