/*
 * Reply that maps UUID strings to CanTakeResponsiblePermission records, each holding two flags and
 * a team DtObject that may be null. The map is stored as passed in, and getCanTakes returns that
 * same instance typed as a Map. toString walks its entries to render every record.
 */
package ru.weldalix.core.shared.dispatch;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.HashMap;
import java.util.Map;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.dto.DtObject;

public class CheckTakeResponsiblePermissionResponse implements Result
{
	private HashMap<String, CanTakeResponsiblePermission> canTakes;

	public static class CanTakeResponsiblePermission implements IsSerializable
	{
		private boolean canTake;
		private boolean canTakeTeam;
		private DtObject team;

		/**
		 * The Boolean arguments are unboxed into primitive fields, so neither flag may be null.
		 */
		public CanTakeResponsiblePermission(Boolean canTake, Boolean canTakeTeam, DtObject team)
		{
			this.canTake = canTake;
			this.canTakeTeam = canTakeTeam;
			this.team = team;
		}

		/**
		 * No-argument constructor for GWT serialization of this IsSerializable type; it leaves
		 * both flags false and the team null.
		 */
		protected CanTakeResponsiblePermission()
		{
		}

		public boolean getCanTake()
		{
			return canTake;
		}

		public boolean getCanTakeTeam()
		{
			return canTakeTeam;
		}

		public DtObject getTeam()
		{
			return team;
		}
	}

	public CheckTakeResponsiblePermissionResponse(HashMap<String, CanTakeResponsiblePermission> canTakes)
	{
		this.canTakes = canTakes;
	}

	protected CheckTakeResponsiblePermissionResponse()
	{

	}

    public Map<String, CanTakeResponsiblePermission> getCanTakes()
    {
		return canTakes;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("CheckTakeResponsiblePermissionResponse [");
		// Entries follow HashMap iteration order with no separator between them; for example "u1"
		// with (true, false, null) gives "CheckTakeResponsiblePermissionResponse [[uuid=u1,
		// take=true, takeTeam=false, Team=null]]".
		for (Map.Entry<String, CanTakeResponsiblePermission> entry : canTakes.entrySet())
		{
			sb.append("[uuid=").append(entry.getKey());
			sb.append(", take=").append(entry.getValue().getCanTake());
			sb.append(", takeTeam=").append(entry.getValue().getCanTakeTeam());
			// Appends the team as an object, so an entry with a null team is written as "null".
			sb.append(", Team=").append(entry.getValue().getTeam());
			sb.append(']');
		}
		sb.append(']');
		return sb.toString();
	}



}
