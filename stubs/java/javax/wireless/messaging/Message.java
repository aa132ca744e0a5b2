/*
 * Stand-in for the phone's messaging API (WMA), which no served package has: only the types and
 * members that the game calls.
 */
package javax.wireless.messaging;

/**
 * A message that a MessageConnection makes and sends.
 */
public interface Message {
}
