/*
 * Base receiver for MessageManager: clientType picks which commands it is offered, and both
 * default handlers return COMMAND_CONTINUE so dispatch moves on.
 */
package com.renlanor.sulianwang.messagequeue;

public class MessageClient {

	public final static int UICLIENT = 0;
	public final static int LOGICCLIENT = 1;

	private int clientType;

	public MessageClient(int clientType) {
		this.clientType = clientType;
	}

	public int getClientType() {
		return clientType;
	}

	public int postMessage(Command msgCommand) {
		return MessageManager.COMMAND_CONTINUE;
	}

	public int revocationMessage(Command msgCommand) {
		return MessageManager.COMMAND_CONTINUE;
	}

}
