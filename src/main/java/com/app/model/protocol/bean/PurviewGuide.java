/*
 * Adds no members, so an instance carries only what BaseProtocol defines.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class PurviewGuide extends BaseProtocol {

}
