/*
 * Server answer with no fields beyond the inherited error part and user_id.
 */
package com.app.model.protocol;

public class UpdateP extends BaseProtocol {
}
