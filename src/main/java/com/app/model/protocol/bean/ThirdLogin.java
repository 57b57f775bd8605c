/*
 * Empty class with no fields, no methods and no supertype beyond Object.
 */
package com.app.model.protocol.bean;

public class ThirdLogin {

}
