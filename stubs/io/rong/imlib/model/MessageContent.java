/*
 * Stand-in for RongCloud IM (a chat service, not rebuilt here): the body of a message.
 */
package io.rong.imlib.model;

public abstract class MessageContent {
}
