/*
 * A subclass of BaseProtocol that adds no fields or methods of its own.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Ring extends BaseProtocol {

}
