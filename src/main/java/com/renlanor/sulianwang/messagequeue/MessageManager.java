/*
 * Keeps a static list of MessageClient objects and delivers Command objects to them in
 * registration order. postMessage offers a command only to clients whose type equals the command's
 * type, while revocationMessage offers it to every client. Both stop at the first client that
 * returns COMMAND_SUCESS. Registration skips a client already present by equals, and the register,
 * remove and dispatch methods all hold the class lock.
 */
package com.renlanor.sulianwang.messagequeue;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MessageManager {
	public final static int COMMAND_CONTINUE = 0;
	public final static int COMMAND_SUCESS = 1;

	/**
	 * getClientList hands out this list itself, so changes made through it bypass the lock.
	 */
	private static List<MessageClient> clientList = new ArrayList<MessageClient>();

	public static List<MessageClient> getClientList() {
		return clientList;
	}

	public static synchronized void registerClient(MessageClient client) {
		Log.i("MessageManager ", Thread.currentThread().getName()
				+ " registerClient");
		if (!clientList.contains(client)) {
			clientList.add(client);
		}
	}

	/**
	 * 注销客户端
	 * 
	 * @param client
	 */
	public static synchronized void removeClient(MessageClient client) {
		if (clientList != null) {
			if (clientList.contains(client)) {
				clientList.remove(client);
			}
		}
	}

	public static void postMessage(Command msg) {
		try {
			synchronized (MessageManager.class) {
				// Iterating a copy lets a handler register or remove clients. The lock is
				// reentrant on the same thread, and changing clientList while iterating it
				// directly would throw ConcurrentModificationException.
				List<MessageClient> temp = new ArrayList<MessageClient>(
						clientList);
				for (MessageClient client : temp) {
					if (client != null) {
						if (client.getClientType() == msg.getCommandType()) {
							int flag = client.postMessage(msg);
							// Delivery stops here: if clients A and B both match and A returns
							// COMMAND_SUCESS, B is not called.
							if (flag == COMMAND_SUCESS) {
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// An exception from one client ends the loop, so later clients miss this command; the
			// exception is logged, not rethrown.
			Log.e("MessageManager.postMessage", e.toString());
			e.printStackTrace();
		}
	}

	public static synchronized void revocationMessage(Command msg) {
		try {

			// Unlike postMessage, this ignores client type.
			for (MessageClient client : new ArrayList<MessageClient>(clientList)) {
				if (client != null) {
					int flag = client.revocationMessage(msg);
					if (flag == COMMAND_SUCESS) {
						break;
					}
				}
			}
		} catch (Exception e) {
			Log.e("MessageManager.revocationMessage", e.toString());
		}
	}

}
