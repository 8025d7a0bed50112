package com.google.android.gms.games.multiplayer.realtime;

import android.net.Uri;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Play game services' real-time room (a device gets the real one). */
public interface Room {
	String getRoomId();

	String getParticipantId(String playerId);

	ArrayList<Participant> getParticipants();

	/**
	 * Stand-in only: a room as the stand-in service makes it, its creator joined and its invitees
	 * invited; a player's participant id is "p_" and the player's id, and the name is the player's id.
	 */
	final class StandIn implements Room {
		private final String roomId;
		private final ArrayList<Participant> participants = new ArrayList<Participant>();

		public StandIn(String roomId, String creatorId, List<String> inviteeIds) {
			this.roomId = roomId;
			participants.add(new Member(creatorId, 2));
			for (String inviteeId : inviteeIds) {
				participants.add(new Member(inviteeId, 1));
			}
		}

		@Override
		public String getRoomId() {
			return roomId;
		}

		@Override
		public String getParticipantId(String playerId) {
			for (Participant participant : participants) {
				if (participant.getDisplayName().equals(playerId)) {
					return participant.getParticipantId();
				}
			}
			return null;
		}

		@Override
		public ArrayList<Participant> getParticipants() {
			return participants;
		}

		private static final class Member implements Participant {
			private final String playerId;
			private final int status;

			Member(String playerId, int status) {
				this.playerId = playerId;
				this.status = status;
			}

			@Override
			public String getParticipantId() {
				return "p_" + playerId;
			}

			@Override
			public String getDisplayName() {
				return playerId;
			}

			@Override
			public Uri getHiResImageUri() {
				return null;
			}

			@Override
			public Uri getIconImageUri() {
				return null;
			}

			@Override
			public int getStatus() {
				return status;
			}
		}
	}
}
