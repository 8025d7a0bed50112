package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for Google Play game services' received message (a device gets the real one). */
public final class RealTimeMessage {
	private final String senderParticipantId;
	private final byte[] messageData;
	private final boolean reliable;

	public RealTimeMessage(String senderParticipantId, byte[] messageData, boolean reliable) {
		this.senderParticipantId = senderParticipantId;
		this.messageData = messageData;
		this.reliable = reliable;
	}

	public int describeContents() {
		return 0;
	}

	public boolean isReliable() {
		return reliable;
	}

	public byte[] getMessageData() {
		return messageData;
	}

	public String getSenderParticipantId() {
		return senderParticipantId;
	}
}
