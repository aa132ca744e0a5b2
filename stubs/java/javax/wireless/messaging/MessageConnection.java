/*
 * Stand-in for the phone's messaging API (WMA), which no served package has: only the types and
 * members that the game calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * A connection that Connector.open("sms://NUMBER") gives, to send messages to that number.
 */
public interface MessageConnection extends Connection {

	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message message) throws IOException;
}
