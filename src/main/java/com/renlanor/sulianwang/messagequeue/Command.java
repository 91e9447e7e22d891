/*
 * Message object carried by MessageManager: an id saying what it is about, plus optional data of
 * any type.
 */
package com.renlanor.sulianwang.messagequeue;

/**
 * MessageManager 传递的消息。commandType 默认为 MessageClient.UICLIENT，现有的客户端都是这一类型。
 */
public class Command {

	private int commandId;
	private Object commandData;
	/**
	 * There is no setter, so every Command keeps this default type.
	 */
	private int commandType = MessageClient.UICLIENT;

	public int getCommandId() {
		return commandId;
	}

	public void setCommandId(int commandId) {
		this.commandId = commandId;
	}

	public Object getCommandData() {
		return commandData;
	}

	public void setCommandData(Object commandData) {
		this.commandData = commandData;
	}

	public int getCommandType() {
		return commandType;
	}
}
