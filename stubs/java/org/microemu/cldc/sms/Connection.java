/*
 * Stand-in for the phone's SMS sending, which the emulator lacks: the emulator's Connector loads
 * this class for "sms://" addresses. It sends nothing and reports on the console the number and
 * the text that it would send.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {

	private String number;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
			throws IOException {
		number = name.substring("sms://".length());
		return this;
	}

	public Message newMessage(String type) {
		return new Text();
	}

	public void send(Message message) throws IOException {
		System.out.println("SMS to " + number + ": " + ((Text) message).text);
	}

	public void close() {
	}

	private static final class Text implements TextMessage {

		private String text;

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}
