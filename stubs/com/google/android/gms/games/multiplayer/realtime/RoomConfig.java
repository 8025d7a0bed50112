package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for Google Play game services' room configuration (a device gets the real one). The
 * stand-in service has no strangers to match and no peers to send from, so the message and status
 * listeners and the auto-match criteria are taken and left unused.
 */
public final class RoomConfig {
	private final RoomUpdateListener roomUpdateListener;
	private final String invitationId;
	private final ArrayList<String> invitedPlayerIds;

	private RoomConfig(Builder builder) {
		roomUpdateListener = builder.roomUpdateListener;
		invitationId = builder.invitationId;
		invitedPlayerIds = builder.invitedPlayerIds;
	}

	public static Builder builder(RoomUpdateListener listener) {
		return new Builder(listener);
	}

	public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers,
			long exclusiveBitMask) {
		Bundle criteria = new Bundle();
		criteria.putInt("min_automatch_players", minAutoMatchPlayers);
		criteria.putInt("max_automatch_players", maxAutoMatchPlayers);
		criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
		return criteria;
	}

	public RoomUpdateListener getRoomUpdateListener() {
		return roomUpdateListener;
	}

	public String getInvitationId() {
		return invitationId;
	}

	public ArrayList<String> getInvitedPlayerIds() {
		return invitedPlayerIds;
	}

	public static final class Builder {
		private final RoomUpdateListener roomUpdateListener;
		private String invitationId;
		private final ArrayList<String> invitedPlayerIds = new ArrayList<String>();

		private Builder(RoomUpdateListener listener) {
			roomUpdateListener = listener;
		}

		public Builder setInvitationIdToAccept(String invitationId) {
			this.invitationId = invitationId;
			return this;
		}

		public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
			return this;
		}

		public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
			return this;
		}

		public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
			return this;
		}

		public Builder addPlayersToInvite(ArrayList<String> playerIds) {
			invitedPlayerIds.addAll(playerIds);
			return this;
		}

		public RoomConfig build() {
			return new RoomConfig(this);
		}
	}
}
