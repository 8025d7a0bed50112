package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for Google Play game services' room listener (a device gets the real one). */
public interface RoomUpdateListener {
	void onJoinedRoom(int statusCode, Room room);

	void onLeftRoom(int statusCode, String roomId);

	void onRoomConnected(int statusCode, Room room);

	void onRoomCreated(int statusCode, Room room);
}
