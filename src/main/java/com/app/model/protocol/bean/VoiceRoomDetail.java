/*
 * A room-detail answer that adds nothing to VoiceRoomBaseP.
 */
package com.app.model.protocol.bean;

public class VoiceRoomDetail extends VoiceRoomBaseP {

}
