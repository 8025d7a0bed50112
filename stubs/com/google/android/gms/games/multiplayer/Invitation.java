package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for Google Play game services' invitation (a device gets the real one). */
public interface Invitation extends Parcelable {
	String getInvitationId();

	/** Stand-in only: an invitation as the stand-in service hands it to a screen's result or a listener. */
	final class StandIn implements Invitation {
		private final String invitationId;

		public StandIn(String invitationId) {
			this.invitationId = invitationId;
		}

		@Override
		public String getInvitationId() {
			return invitationId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(invitationId);
		}
	}
}
