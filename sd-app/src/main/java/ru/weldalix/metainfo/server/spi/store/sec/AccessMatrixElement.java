/*
 * One access matrix entry that ties a profile and a marker code to an optional allow/deny value
 * and an optional script. Its XML children follow the propOrder sequence, and EXPORT_COMPARATOR
 * can sort entries for export.
 */
package ru.weldalix.metainfo.server.spi.store.sec;

import java.util.Comparator;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "AccessMatrixElement", propOrder = { "profile", "marker", "value", "script", "scriptInfo" } )
public class AccessMatrixElement implements HasProfile
{
	// Orders entries by profile and, when profiles tie, by marker, comparing each through
	// StringUtilities.compareToIgnoreCase.
	@XmlTransient
    public static final Comparator<AccessMatrixElement> EXPORT_COMPARATOR = new Comparator<AccessMatrixElement>()
    {

		@Override
		public int compare( AccessMatrixElement e1, AccessMatrixElement e2 )
		{
			int i = StringUtilities.compareToIgnoreCase( e1.getProfile(), e2.getProfile() );
			return i != 0 ? i : StringUtilities.compareToIgnoreCase( e1.getMarker(), e2.getMarker() );
		}
    };

    // Has three states, where null means no decision is recorded. NullableBooleanAdapter writes
    // null as an empty attribute and reads an empty attribute back as null.
    @XmlAttribute
    @CheckForNull
    @XmlJavaTypeAdapter( NullableBooleanAdapter.class )
    protected Boolean value;

    @XmlAttribute( required = true )
    protected String marker;

    @XmlAttribute( required = true )
    protected String profile;

    @XmlElement
    protected Script script;

    // May be null, and setScriptInfo accepts null to clear it.
    @XmlElement
    @CheckForNull
    protected ScriptInfo scriptInfo;

    public String getMarker()
    {
        return marker;
    }

    @Override
    public String getProfile()
    {
        return profile;
    }

    public Script getScript()
    {
        return script;
    }

    public ScriptInfo getScriptInfo()
    {
        return scriptInfo;
    }

    // Returns null when the entry carries no explicit value, so callers must not unbox the result
    // directly.
    @CheckForNull
    public Boolean getValue()
    {
        return value;
    }

    public void setMarker( String marker )
    {
        this.marker = marker;
    }

    public void setProfile( String profile )
    {
        this.profile = profile;
    }

    public void setScript( Script script )
    {
        this.script = script;
    }

    public void setScriptInfo( @Nullable ScriptInfo scriptInfo )
    {
        this.scriptInfo = scriptInfo;
    }

    // Accepts null, which restores the undecided state.
    public void setValue( @Nullable Boolean value )
    {
        this.value = value;
    }
}
