/*
 * Stand-in for the GeTui push SDK's GTTransmitMessage (com.igexin.sdk.message), which no registry
 * serves: one pushed pass-through message (the receiving client id and the payload bytes).
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {

	private final String clientId;
	private final byte[] payload;

	public GTTransmitMessage(String clientId, byte[] payload) {
		this.clientId = clientId;
		this.payload = payload;
	}

	public String getClientId() {
		return clientId;
	}

	public byte[] getPayload() {
		return payload;
	}
}
